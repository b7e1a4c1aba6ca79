/*
 * Checks that the status listener publishes one job history event per command status on the
 * job-events topic, keyed by command id, in the order the statuses are sent. The listener gets the
 * command through a lookup lambda that returns an in-memory persistence service. Overriding
 * getProducer swaps in a MockProducer. The test drains the listener's notifier executor before it
 * reads the producer's history, because the sends happen there.
 */
package br.tordenor.tecgraf.soma.job;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.tordenor.tecgraf.soma.job.event.JobHistoryEventFactoryTest;

import csbase.server.plugin.service.commandpersistenceservice.ICommandInfo;
import csbase.server.plugin.service.commandpersistenceservice.ICommandInfo.CommandStatus;
import csbase.server.services.commandpersistenceservice.CommandPersistenceService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.producer.MockProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;

class SomaCommandStatusListenerTest {

    @Test
    void publishesOneEventPerStatusKeyedByCommandIdInOrder() throws Exception {
        // Autocomplete true makes each send complete at once, so history() lists every record. The
        // value serializer returns an empty array because the test inspects the records
        // themselves, not their bytes.
        MockProducer<String, JobHistoryEvent> producer =
                new MockProducer<>(true, new StringSerializer(), (topic, event) -> new byte[0]);
        CommandPersistenceService persistence = new CommandPersistenceService();
        persistence.saveCommandInfo("projA", "cmd-1", JobHistoryEventFactoryTest.algorithmCommand());
        // The lambda ignores its argument and returns this one persistence service, which holds
        // the command saved under cmd-1.
        SomaCommandStatusListener listener = new SomaCommandStatusListener(name -> persistence) {
            @Override
            protected Producer<String, JobHistoryEvent> getProducer() {
                return producer;
            }
        };

        for (CommandStatus status : CommandStatus.values()) {
            listener.statusChanged(JobHistoryEventFactoryTest.status("cmd-1", status));
        }
        // Shutting down and then awaiting the executor lets every queued notification run before
        // the history is read. Without this wait the list could still be incomplete.
        listener.notifierExecutor.shutdown();
        listener.notifierExecutor.awaitTermination(10, TimeUnit.SECONDS);

        List<ProducerRecord<String, JobHistoryEvent>> records = producer.history();
        // Each status sent must yield the event type at the same position, so both the order and
        // the count of records are checked.
        assertEquals(List.of("JobScheduledEvent", "JobStageInEvent", "JobExecutingEvent", "JobStageOutEvent",
                "JobFinishedEvent"), records.stream().map(r -> r.value().getEventType()).toList());
        for (ProducerRecord<String, JobHistoryEvent> record : records) {
            assertEquals("job-events", record.topic());
            assertEquals("cmd-1", record.key());
            // eventType has to equal the simple class name of the wrapped event object.
            assertEquals(record.value().getEventType(), record.value().getEvent().getClass().getSimpleName());
        }
    }
}
