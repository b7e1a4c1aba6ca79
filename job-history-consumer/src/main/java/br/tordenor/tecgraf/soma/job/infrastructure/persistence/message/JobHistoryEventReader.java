package br.tordenor.tecgraf.soma.job.infrastructure.persistence.message;

import br.tordenor.tecgraf.soma.job.JobHistoryEvent;
import br.tordenor.tecgraf.soma.job.SomaJobHistoryConsumer;
import br.tordenor.tecgraf.soma.job.application.appservice.JobHistoryEventService;
import br.tordenor.tecgraf.soma.job.application.appservice.LostEventAppService;
import br.tordenor.tecgraf.soma.job.domain.model.LostEvent;

import io.confluent.kafka.serializers.KafkaAvroDeserializer;

import jakarta.persistence.RollbackException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.hibernate.exception.JDBCConnectionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Consumes job history events from the status and progress topics, committing offsets by hand
 * after each record is handled.
 */
@Service
public class JobHistoryEventReader {

  /**
   * The logger is keyed to SomaJobHistoryConsumer, not this class, so output appears under that
   * name.
   */
  private final Logger logger = LoggerFactory.getLogger(SomaJobHistoryConsumer.class);

  private JobHistoryEventService jobHistoryEventService;

  private LostEventAppService lostEventAppService;

  private RecordReader recordReader;

  @Autowired
  public JobHistoryEventReader(JobHistoryEventService jobHistoryEventService,
      LostEventAppService lostEventAppService) {
    this.jobHistoryEventService = jobHistoryEventService;
    this.lostEventAppService = lostEventAppService;
    this.recordReader = new RecordReader();
  }

  /**
   * The consumer loop.
   *
   * @param kafkaServer the address of the Kafka server
   * @param schemaRegistryUrl the address of the registry of the schemas
   * @param statusTopic the SOMA job status topic
   * @param progressTopic the SOMA job progress topic
   * @param group the group of consumers
   * @throws IOException error in try to process or persist a message.
   * @throws InterruptedException interruption error
   */
  public void run(String kafkaServer, String schemaRegistryUrl, String statusTopic,
      String progressTopic, String group) throws IOException, InterruptedException {
    KafkaConsumer<String, JobHistoryEvent> consumer = buildKafkaConsumer(kafkaServer,
        schemaRegistryUrl, group);

    // Subscribing
    List<String> topics = new ArrayList<>();
    topics.add(statusTopic);
    topics.add(progressTopic);
    consumer.subscribe(topics);

    // Polls until the thread is interrupted; each poll waits at most 100 ms.
    try {
      while (!Thread.currentThread().isInterrupted()) {
        readRecords(consumer, statusTopic);
      }
    } finally {
      consumer.close();
    }
  }

  /**
   * Reads the records from Kafka.
   *
   * @param consumer an instance of a KafkaConsumer
   * @param statusTopic the name of the status topic
   * @throws InterruptedException interruption error
   * @throws IOException error in try to process a message
   */
  protected void readRecords(KafkaConsumer<String, JobHistoryEvent> consumer, String statusTopic)
      throws InterruptedException, IOException {

    // Records are handled partition by partition so each commit applies only to that partition.
    ConsumerRecords<String, JobHistoryEvent> records = consumer.poll(Duration.ofMillis(100));
    logger.debug("Got {} records from Kafka", records.count());

    // If the poll returned nothing, there are no partitions and this call does nothing.
    for (TopicPartition partition : records.partitions()) {

      List<ConsumerRecord<String, JobHistoryEvent>> partitionRecords = records.records(partition);

      for (ConsumerRecord<String, JobHistoryEvent> record : partitionRecords) {
        recordReader.readRecord(consumer, partition, statusTopic, partitionRecords, record);
      }
    }
  }

  /**
   * Creates an instance of a Kafka Consumer.
   *
   * @param kafkaServer the address of the Kafka server
   * @param schemaRegistryUrl the address of the registry of the schemas
   * @param group the group of consumers
   * @return an instance of KafkaConsumer
   */
  protected KafkaConsumer<String, JobHistoryEvent> buildKafkaConsumer(String kafkaServer,
      String schemaRegistryUrl, String group) {
    return new KafkaConsumer<>(buildProperties(kafkaServer, schemaRegistryUrl, group));
  }

  /**
   * Builds a property used in the creation of the Kafka Consumer.
   *
   * @param kafkaServer the address of the Kafka server
   * @param schemaRegistryUrl the address of the registry of the schemas
   * @param group the group of consumers
   * @return a Properties instance
   */
  private Properties buildProperties(String kafkaServer, String schemaRegistryUrl, String group) {

    Properties properties = new Properties();
    properties.setProperty("bootstrap.servers", kafkaServer);
    properties.setProperty("key.deserializer", StringDeserializer.class.getName());
    properties.setProperty("value.deserializer", KafkaAvroDeserializer.class.getName());
    properties.setProperty("schema.registry.url", schemaRegistryUrl);
    // Makes the Avro deserializer return generated JobHistoryEvent classes instead of generic
    // records.
    properties.setProperty("specific.avro.reader", "true");
    properties.setProperty("group.id", group);
    // Offsets are committed only in readRecord, after processing or after a failure has been
    // logged or saved.
    properties.setProperty("enable.auto.commit", "false");
    // A group with no committed offset starts from the oldest available records.
    properties.setProperty("auto.offset.reset", "earliest");

    return properties;
  }

  /**
   * Handles one record and retries it while the database connection is down.
   */
  private class RecordReader {

    public void readRecord(KafkaConsumer<String, JobHistoryEvent> consumer, TopicPartition partition,

        String statusTopic, List<ConsumerRecord<String, JobHistoryEvent>> partitionRecords,
        ConsumerRecord<String, JobHistoryEvent> record) throws InterruptedException, IOException {

      // The loop runs more than once only after a JDBCConnectionException; every other path breaks
      // out.
      while (!Thread.currentThread().isInterrupted()) {
        try {

          long lastOffset = record.offset();
          int partitionId = partition.partition();
          logger.info("Job {} at Kafka topic {}:{}:{}", record.key(), record.topic(), partitionId,
              lastOffset);

          jobHistoryEventService.process(record.value(), partitionId, lastOffset);

          // Sends an acknowledgment to Kafka
          consumer.commitSync(Collections.singletonMap(partition,
              new OffsetAndMetadata(lastOffset + 1)));

        } catch (JDBCConnectionException ce) {
          // Interrupt process for period of time for giving chance the database to be restored.
          long waitingTime = 300000;
          // 300000 ms is 300 seconds, so the same record is retried every five minutes until the
          // database is reachable or the thread is interrupted.
          logger.warn("No DB connection. Retrying in {} seconds.", waitingTime / 1000);
          // An interrupt during the sleep throws InterruptedException out of this method.
          Thread.sleep(waitingTime);
          // Go back to beginning of the loop.
          continue;
        } catch (IOException | RollbackException ex) {
          // The current event was not saved. For status events, a record holding the
          // JobHistoryEvent and the Kafka partition and offset is inserted in the database,
          // so that the admin can reprocess it.
          long lastOffset = record.offset();
          int partitionId = partition.partition();
          // Only status-topic events are kept as LostEvent rows; progress events that fail are
          // just logged.
          if (record.topic().equals(statusTopic)) {
            // The event id can be null when the event has no public getEventId method or the call
            // fails.
            String eventId = getEventId(record.value().getEvent());
            LostEvent lostEvent = new LostEvent(eventId, partitionId, lastOffset,
                record.value().toString());
            // If this save throws, it is not caught by the catch clauses above, so the commit
            // below is skipped and the exception leaves readRecord.
            lostEventAppService.saveLostEvent(lostEvent, partitionId, lastOffset);
            logger.error(
                "Error trying to process a kafka message. A lost event with id {} was persisted in the database for further inspection.",
                lostEvent.getId(), ex);
          } else {
            logger.error(
                "Error trying to process a kafka message. The event was not persisted.", ex);
          }
          // Sends an acknowledgment to Kafka
          consumer.commitSync(Collections.singletonMap(partition,
              new OffsetAndMetadata(lastOffset + 1)));
        } catch (Exception e) { // NOSONAR
          // Unrecoverable exception.
          logger.error("Unrecoverable error.", e);
          // On any other exception the record is skipped with no commit. The offset advances only
          // when a later record in the same partition is committed.
          break;
        }
        break;
      }
    }

    /**
     * Reads the event id by reflection; returns null if it cannot be obtained.
     */
    private String getEventId(Object event) {
      // The event type is only known at run time, so getEventId is looked up by reflection.
      final Method method;
      try {
        // Get reference to the public getEventId method
        method = event.getClass().getMethod("getEventId");
      } catch (SecurityException | NoSuchMethodException e) {
        return null;
      }
      // Return the result of the invoked method
      try {
        // The cast throws ClassCastException if getEventId returns something that is not a String;
        // that exception is not caught here.
        return (String) method.invoke(event);
      } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
        return null;
      }
    }
  }
}
