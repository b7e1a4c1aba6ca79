/*
 * Consumes JobHistoryEvent Avro records from one Kafka topic and hands each one to its Observers,
 * including the WebSocket endpoint. run starts on a task thread once the application is ready. It
 * builds a subscribed consumer from the four settings read at construction, then polls in rounds
 * of up to 100 ms until interrupted. Each record is logged, announced with setChanged then
 * notifyObservers, and followed by a synchronous commit, because auto-commit is off. Observers run
 * on this same thread, so a slow observer delays the next poll.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.message;

import br.tordenor.tecgraf.soma.job.JobHistoryEvent;
import br.tordenor.tecgraf.soma.job.SomaJobHistoryInfo;
import br.tordenor.tecgraf.soma.job.application.configuration.Constants;
import br.tordenor.tecgraf.soma.serviceapi.configuration.ServiceConfiguration;

import io.confluent.kafka.serializers.KafkaAvroDeserializer;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Properties;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.messaging.MessagingException;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class JobHistoryEventReader extends Observable {

    private final Logger logger = LoggerFactory.getLogger(SomaJobHistoryInfo.class);

    /**
     * These are read once, at construction; run uses them only to build the consumer.
     */
    private final String KAFKA_SERVER;
    private final String KAFKA_SCHEMA_REGISTRY_URL;
    private final String KAFKA_TOPIC;
    private final String KAFKA_GROUP;

    @Autowired
    public JobHistoryEventReader(ServiceConfiguration serviceConfiguration) {
    	KAFKA_SERVER = serviceConfiguration.getValue(Constants.Config.KAFKA_SERVER_ADDRESS.option.getLongName());
    	KAFKA_SCHEMA_REGISTRY_URL = serviceConfiguration.getValue(Constants.Config.KAFKA_SCHEMA_REGISTRY_URL.option.getLongName());
    	KAFKA_TOPIC = serviceConfiguration.getValue(Constants.Config.KAFKA_TOPIC.option.getLongName());
    	KAFKA_GROUP = serviceConfiguration.getValue(Constants.Config.KAFKA_CONSUMER_GROUP.option.getLongName());
    }

    /**
     * Starts after the application is ready and loops on a task thread of its own until it is
     * interrupted (the task executor interrupts it when the program stops); the consumer is then
     * closed, as it is when a poll throws.
     */
    @Async
    @EventListener({ApplicationReadyEvent.class})
    public void run() throws IOException, InterruptedException {

        // A KafkaConsumer must not be shared between threads, so it is created, polled and closed
        // only inside this method.
        Consumer<String, JobHistoryEvent> consumer = buildKafkaConsumer(KAFKA_SERVER, KAFKA_SCHEMA_REGISTRY_URL,
                KAFKA_TOPIC, KAFKA_GROUP);

        try {
            // The flag is checked once per round, so stopping takes at most one poll of up to 100
            // ms plus the handling of the records it returned.
            while (!Thread.currentThread().isInterrupted()) {
                readRecords(consumer);
            }
        } finally {
            consumer.close();
        }
    }

    protected void readRecords(Consumer<String, JobHistoryEvent> consumer)
            throws InterruptedException, IOException {

        // The poll waits at most 100 ms. An empty result still returns, which lets the loop
        // recheck the interrupt flag.
        ConsumerRecords<String, JobHistoryEvent> records = consumer.poll(Duration.ofMillis(100));

        logger.debug("readRecords Got {} records from Kafka", records.count());
        // Records are handled partition by partition, and within each partition in the offset
        // order Kafka returns them.
        for (TopicPartition partition : records.partitions()) {

            List<ConsumerRecord<String, JobHistoryEvent>> partitionRecords = records.records(partition);
            for (ConsumerRecord<String, JobHistoryEvent> record : partitionRecords) {
                readRecord(consumer, partition, partitionRecords, record);
            }
        }
    }

    private void readRecord(Consumer<String, JobHistoryEvent> consumer,
                                   TopicPartition partition,
                                   List<ConsumerRecord<String, JobHistoryEvent>> partitionRecords,
                                   ConsumerRecord<String, JobHistoryEvent> record)
            throws InterruptedException, IOException {
        try {
            logger.info("readRecord got Job {} at Kafka topic {}:{}:{}:{}", record.key(),
                    record.topic(), record.value(),
                    partition.partition(), record.offset());
            
            // Observable notifies only while its changed flag is set, and notifyObservers clears
            // that flag, so setChanged is needed before every record.
            setChanged();
            // Observers run synchronously here. Anything they throw is caught below and logged, so
            // one failing record does not end the polling loop.
            notifyObservers(record.value());

        } catch (MessagingException me) {
            logger.error("Error trying send message to job-info", me);

        } catch (Exception e) {
            logger.error("Unrecoverable error.", e);

        } finally {
            // This runs even when handling threw, so a failed record is not read again. commitSync
            // with no arguments commits the positions from the last poll, which already cover
            // every record of the current batch.
            consumer.commitSync();
        }
    }

    protected Consumer<String, JobHistoryEvent> buildKafkaConsumer(String kafkaServer,
                                                                   String schemaRegistryUrl,
                                                                   String topic,
                                                                   String group) {
        // cria instancia so consumidor e associa a um group (que sera associado ao kafka topic)
        Consumer<String, JobHistoryEvent> consumer;
        // subscribe joins the configured group, and partitions are assigned during the first poll.
        consumer = new KafkaConsumer<>(buildProperties(kafkaServer, schemaRegistryUrl, topic, group));
        consumer.subscribe(Collections.singletonList(topic));

        return consumer;
    }

    protected Properties buildProperties(String kafkaServer,
                                         String schemaRegistryUrl,
                                         String topic, String group) {
        Properties properties = new Properties();
        properties.setProperty("bootstrap.servers", kafkaServer); // obrigatorio
        properties.setProperty("key.deserializer", StringDeserializer.class.getName());
        properties.setProperty("value.deserializer", KafkaAvroDeserializer.class.getName());
        properties.setProperty("schema.registry.url", schemaRegistryUrl);
        // This makes the Avro deserializer return generated classes such as JobHistoryEvent
        // instead of generic records, which the typed consumer and the observers' casts rely on.
        properties.setProperty("specific.avro.reader", "true");
        properties.setProperty("group.id", group);
        // Offsets are committed explicitly by readRecord instead.
        properties.setProperty("enable.auto.commit", "false");
        // A group with no committed offset starts at the end of the topic, so events published
        // before its first run are not delivered.
        properties.setProperty("auto.offset.reset", "latest"); // default latest (mensagens novas)

        return properties;
    }
}
