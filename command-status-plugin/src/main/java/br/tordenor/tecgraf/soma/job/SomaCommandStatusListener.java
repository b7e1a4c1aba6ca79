/*
 * Publishes job lifecycle changes to Kafka. Each status change is handed to a single background
 * thread, turned into a typed event wrapped in a JobHistoryEvent, and sent to the job-events topic
 * keyed by the command id. The producer, persistence service and event factory are created lazily
 * on first use and then reused. setProperties must therefore run before the first event is sent,
 * because the broker and schema registry addresses are read only when the producer is built.
 * Statuses that yield no event are dropped without sending anything.
 */
package br.tordenor.tecgraf.soma.job;

import br.tordenor.tecgraf.soma.job.event.IJobHistoryEventFactory;
import br.tordenor.tecgraf.soma.job.event.JobHistoryEventFactory;

import csbase.server.plugin.service.IServiceManager;
import csbase.server.plugin.service.commandpersistenceservice.ICommandInfo;
import csbase.server.plugin.service.commandpersistenceservice.ICommandStatusListener;
import csbase.server.services.commandpersistenceservice.CommandPersistenceService;

import io.confluent.kafka.serializers.KafkaAvroSerializer;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

public class SomaCommandStatusListener implements ICommandStatusListener {
    /**
     * The first two constants are keys looked up in the plugin properties; KAFKA_TOPIC is the
     * topic every record is written to.
     */
    public static final String KAFKA_SCHEMA_REGISTRY_URL = "schema_registry_url";
    public static final String KAFKA_SERVER_ADDRESS = "kafka_server_address";
    public static final String KAFKA_TOPIC = "job-events";

    private String kafkaServer;
    private String schemaRegistry;
    private Properties pluginProperties;
    private CommandPersistenceService persistenceService;
    private IJobHistoryEventFactory eventFactory;
    private IServiceManager serviceManager;
    private Producer<String, JobHistoryEvent> producer;
    /**
     * Runs one worker thread, so events are built and sent one at a time, in the order
     * statusChanged submitted them, and the caller does not wait on persistence or Kafka calls.
     */
    protected ExecutorService notifierExecutor;

    public SomaCommandStatusListener(IServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        notifierExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void statusChanged(ICommandInfo commandInfo) {
        // Clear the calling thread's context class loader
        Thread.currentThread().setContextClassLoader(null);

        // The factory's persistence lookups happen inside this task, so persisted data is read
        // when the task runs on the worker thread, not when statusChanged was called.
        notifierExecutor.execute(() -> {
            JobHistoryEvent jobHistoryEvent = createJobHistoryEvent(commandInfo);
            if (jobHistoryEvent != null) {
                // The command id is the record key, so Kafka's default partitioner puts all events
                // of one command on the same partition and keeps their order; send returns without
                // waiting for the broker's acknowledgement.
                getProducer().send(new ProducerRecord<>(KAFKA_TOPIC,
                        commandInfo.getCommandId(), jobHistoryEvent));
            }

        });

    }

    @Override
    public void setProperties(Properties properties) {
        // Only stores the values; a producer that was already built keeps the addresses it was
        // created with.
        this.pluginProperties = properties;
        kafkaServer = pluginProperties.getProperty(KAFKA_SERVER_ADDRESS);
        schemaRegistry = pluginProperties.getProperty(KAFKA_SCHEMA_REGISTRY_URL);
    }

    /**
     * Maps a status to its event, whose type name is the payload's simple class name, e.g.
     * "JobStageInEvent" for UPLOADING. INIT and RESCHEDULED return null, so nothing is sent for
     * them. Any unlisted status throws on the worker thread, and no record is produced for that
     * change.
     */
    private JobHistoryEvent createJobHistoryEvent(ICommandInfo commandInfo) {
        JobHistoryEvent jobHistoryEvent = null;
        switch (commandInfo.getStatus()) {
        case UPLOADING:
            JobStageInEvent stageInEvent = getEventFactory().buildStageInEvent(commandInfo);
            jobHistoryEvent = new JobHistoryEvent(stageInEvent.getClass().getSimpleName(), stageInEvent);
            break;
        case DOWNLOADING:
            JobStageOutEvent stageOutEvent = getEventFactory().buildStageOutEvent(commandInfo);
            jobHistoryEvent = new JobHistoryEvent(stageOutEvent.getClass().getSimpleName(), stageOutEvent);
            break;
        case EXECUTING:
            JobExecutingEvent executingEvent = getEventFactory().buildExecutingEvent(commandInfo);
            jobHistoryEvent = new JobHistoryEvent(executingEvent.getClass().getSimpleName(), executingEvent);
            break;
        case SCHEDULED:
            JobScheduledEvent scheduledEvent = getEventFactory().buildScheduledEvent(commandInfo);
            jobHistoryEvent = new JobHistoryEvent(scheduledEvent.getClass().getSimpleName(), scheduledEvent);
            break;
        case INIT:
            // Ignore job initialization
            break;
        case FINISHED:
            JobFinishedEvent finishedEvent = getEventFactory().buildFinishedEvent(commandInfo);
            jobHistoryEvent = new JobHistoryEvent(finishedEvent.getClass().getSimpleName(), finishedEvent);
            break;
        case RESCHEDULED:
            // No event is published for rescheduling
            break;
        default:
            throw new IllegalArgumentException("Unsupported ICommandInfo status");
        }

        return jobHistoryEvent;
    }

    /**
     * Built on first use with the addresses from setProperties. Within this class it is reached
     * only from tasks on the single worker thread, which is why the unsynchronized null check sees
     * one caller.
     */
    protected Producer<String, JobHistoryEvent> getProducer() {
        if (producer == null) {
            Properties properties = new Properties();
            properties.setProperty("bootstrap.servers", kafkaServer);
            properties.setProperty("schema.registry.url", schemaRegistry);
            properties.setProperty("key.serializer", StringSerializer.class.getName());
            properties.setProperty("value.serializer", KafkaAvroSerializer.class.getName());
            // With acks=1 a send succeeds once the partition leader has written it. retries=3
            // resends a failed request up to three times, and linger.ms=1 lets records arriving
            // within one millisecond share a batch.
            properties.setProperty("acks", "1");
            properties.setProperty("retries", "3");
            properties.setProperty("linger.ms", "1");

            producer = new KafkaProducer<String, JobHistoryEvent>(properties);
        }

        return producer;
    }

    protected CommandPersistenceService getPersistenceService() {
        if (persistenceService == null) {
            // Looked up by service name and cast; if the registered service is not a
            // CommandPersistenceService the cast throws ClassCastException. A null result is not
            // cached, so the lookup repeats next time.
            persistenceService = (CommandPersistenceService) serviceManager.getService("CommandPersistenceService");
        }

        return persistenceService;
    }

    protected IJobHistoryEventFactory getEventFactory() {
        if (eventFactory == null) {
            // Created once over the persistence service, so every event built afterwards reads
            // from that same service.
            eventFactory = new JobHistoryEventFactory(getPersistenceService());
        }

        return eventFactory;
    }

}
