package io.confluent.kafka.serializers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;
import org.junit.jupiter.api.Test;

import br.tordenor.tecgraf.soma.job.JobHistoryEvent;
import br.tordenor.tecgraf.soma.job.JobStageInEvent;

class KafkaAvroDeserializerTest {

  @Test
  void returnsTheGeneratedClassOnlyWithSpecificReader() {
    JobHistoryEvent event = new JobHistoryEvent("JobStageInEvent", new JobStageInEvent("e1", 10L, "job1", "projA"));
    byte[] payload = new KafkaAvroSerializer().serialize("job-events", event);

    KafkaAvroDeserializer specific = new KafkaAvroDeserializer();
    specific.configure(Map.of("schema.registry.url", "http://localhost:8081", "specific.avro.reader", "true"), false);
    assertEquals(event, specific.deserialize("job-events", payload));

    KafkaAvroDeserializer generic = new KafkaAvroDeserializer();
    generic.configure(Map.of("schema.registry.url", "http://localhost:8081"), false);
    Object record = generic.deserialize("job-events", payload);
    assertEquals(GenericData.Record.class, record.getClass());
    assertEquals("job1", ((GenericRecord) ((GenericRecord) record).get("event")).get("jobId").toString());
  }
}
