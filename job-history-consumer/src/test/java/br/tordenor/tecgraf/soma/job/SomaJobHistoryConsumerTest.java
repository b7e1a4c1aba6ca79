/*
 * Runs the consumer's main on a daemon thread against an embedded KRaft broker and a local
 * PostgreSQL schema named after the test process. It then publishes events and polls the database
 * until the consumer has written them. The outer test creates the schema and drops it in a finally
 * block whether or not the checks pass. The inner method owns the broker and destroys it in its
 * own finally block. Every read goes through rows, which binds one string parameter and collects
 * the first column of each row.
 */
package br.tordenor.tecgraf.soma.job;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.confluent.kafka.serializers.KafkaAvroSerializer;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;

/**
 * The consumer as it is started: its main reads a job's lifecycle from an embedded broker and
 * writes it to the local PostgreSQL database test, in a schema of its own that is dropped at the
 * end; an event for an unknown job becomes a LostEvent.
 */
class SomaJobHistoryConsumerTest {

  /**
   * A random suffix keeps this run's job rows and its consumer group, named "test-" plus this id,
   * apart from those of any earlier run against the same database.
   */
  private final String jobId = "consumer-" + UUID.randomUUID();
  /**
   * Base epoch time in milliseconds; the lifecycle events use t, t+1 up to t+5, so their status
   * timestamps sort in the order they are sent.
   */
  private final long t = 1_700_000_000_000L;
  /**
   * Naming the schema after the process id lets test JVMs that run at the same time on one
   * database work in separate schemas.
   */
  private final String schema = "consumer_test_" + ProcessHandle.current().pid();
  /**
   * currentSchema makes unqualified table names resolve in the per-run schema, both for the test's
   * own connections and for the consumer, which receives this URL through its -c option.
   */
  private final String url = "jdbc:postgresql://localhost:5432/test?currentSchema=" + schema;

  /**
   * The schema has to exist before the consumer starts, because the consumer creates its tables
   * inside it.
   */
  @Test
  void persistsAJobLifecycleAndKeepsAFailedStatusEventAsLost() throws Exception {
    try (Connection admin = DriverManager.getConnection(url, "postgres", "")) {
      admin.createStatement().execute("CREATE SCHEMA " + schema);
      try {
        persistsTheLifecycle();
      } finally {
        // CASCADE also removes the tables the consumer created, so the drop succeeds even though
        // the schema is no longer empty.
        admin.createStatement().execute("DROP SCHEMA " + schema + " CASCADE");
      }
    }
  }

  private void persistsTheLifecycle() throws Exception {
    // One broker, with one partition for each of the two topics. Every status event therefore
    // lands in partition 0, and the lost-event check relies on that.
    EmbeddedKafkaKraftBroker broker = new EmbeddedKafkaKraftBroker(1, 1, "status", "progress");
    // afterPropertiesSet starts the broker; getBrokersAsString gives usable addresses only after
    // this call.
    broker.afterPropertiesSet();
    // main runs on its own thread so the test can keep producing and polling while it consumes.
    // The -c option overrides the Hibernate connection URL with the per-run schema URL.
    Thread consumer = new Thread(() -> SomaJobHistoryConsumer.main(new String[] {
        "-s", broker.getBrokersAsString(), "-r", "http://localhost:8081", "-t", "status",
        "-p", "progress", "-g", "test-" + jobId, "-c", "hibernate.connection.url=" + url}));
    // As a daemon, the consumer thread, which is never stopped, does not keep the JVM alive once
    // the tests end.
    consumer.setDaemon(true);
    consumer.start();

    // Node 1 carries one FILE parameter whose value is the JSON text ["a.txt"]; node 200 has none.
    // The single raw flow byte 7 is read back later through get_byte(flow_raw, 0).
    Algorithm sort = new Algorithm("sort", "1.0", "Sort", 1,
        List.of(new AlgorithmParameter("in", "Input", "FILE", "[\"a.txt\"]")));
    Algorithm merge = new Algorithm("merge", "2.1", "Merge", 200, List.of());
    Flow flow = new Flow("f1", "3", "Sort and merge", List.of(sort, merge),
        ByteBuffer.wrap(new byte[] {7}));
    // Keys are plain strings and values go through the Avro serializer built by serializer(). The
    // same try block opens the connection used for polling and assertions.
    try (KafkaProducer<String, Object> producer = new KafkaProducer<>(Map.of(
        "bootstrap.servers", broker.getBrokersAsString(), "schema.registry.url", "unused"),
        new StringSerializer(), serializer());
        Connection db = DriverManager.getConnection(url, "postgres", "")) {
      // The dependency list names "nope", which matches no job; the last assertion expects it to
      // be kept only as raw text.
      send(producer, "status", new JobScheduledEvent("e1", t, jobId, "projA", "g1", "alice", "d",
          false, List.of("m1"), 2, 1, 3, false, t, SpecificationType.FLOW, flow, List.of("nope")));
      send(producer, "status", new JobStageInEvent("e2", t + 1, jobId, "projA"));
      send(producer, "status", new JobExecutingEvent("e3", t + 2, jobId, "projA", "m1"));
      send(producer, "status", new JobStageOutEvent("e4", t + 3, jobId, "projA"));
      send(producer, "status", new JobFinishedEvent("e5", t + 4, jobId, "projA", 0,
          ExitStatus.SUCCESS, null, 120L, 90L, t + 4,
          List.of(new FlowNodeExitCode(1, 0), new FlowNodeExitCode(200, 3))));
      // The sixth record on the status topic refers to a job that was never scheduled. With e1 to
      // e5 at offsets 0 to 4 of partition 0, it sits at offset 5, so the lost-event row must read
      // "0:5".
      send(producer, "status", new JobStageInEvent("lost-" + jobId, t, "unknown-" + jobId, "p"));
      // Blocks until the lost event has been stored before the progress event is sent.
      awaitRows(db, "SELECT kafka_partition || ':' || kafka_offset FROM lost_events WHERE event_id = ?", List.of("0:5"), "lost-" + jobId);
      // Overall progress "75%" for the job and "50%" for flow node 200; the algorithm assertion
      // expects 50% on merge and nothing on sort.
      send(producer, "progress", new JobProgressEvent("e6", t + 5, jobId, "projA", "75%",
          List.of(new NodeProgress(200, "50%"))));
      // Subquery that turns the external job id into the row id; every query built with it binds
      // exactly one parameter, the job id.
      String id = "(SELECT id FROM jobs WHERE job_id = ?)";
      // The progress event is the last one sent, so once progress reads 75% the remaining
      // assertions query a settled state.
      awaitRows(db, "SELECT progress FROM jobs WHERE id = " + id, List.of("75%"), jobId);

      // Concatenates one row: the execution machine m1 comes from the executing event, exit code
      // 0, wall clock 120 and the byte 7 come from the finished event and the flow, and f1 is the
      // flow id.
      assertEquals(List.of("FLOW|alice|m1|SUCCESS|0|120|f1|7"), rows(db, "SELECT job_type || '|' || user_id || '|' || execution_machine || '|' || exit_status || '|' || exit_code || '|' || wall_clock_time || '|' || flow_id || '|' || get_byte(flow_raw, 0) FROM jobs WHERE id = " + id, jobId));
      // Ordering by timestamp and then id yields the five statuses in send order: stage-in is
      // stored as UPLOADING and stage-out as DOWNLOADING.
      assertEquals(List.of("SCHEDULED", "UPLOADING", "EXECUTING", "DOWNLOADING", "FINISHED"), rows(db, "SELECT job_status FROM job_status_history WHERE job_id = " + id + " ORDER BY status_timestamp, id", jobId));
      // The finished event's node exit codes land on the matching algorithm rows (node 1 gets 0,
      // node 200 gets 3). coalesce turns sort's missing progress into an empty string, hence the
      // trailing bar in "sort|1|0|".
      assertEquals(List.of("sort|1|0|", "merge|200|3|50%"), rows(db, "SELECT algo_id || '|' || flow_node_id || '|' || flow_node_exit_code || '|' || coalesce(flow_node_progress, '') FROM job_algorithms WHERE job_id = " + id + " ORDER BY id", jobId));
      // Joins each parameter to its values through the algorithm that owns it; the JSON text of
      // the value is stored unchanged.
      assertEquals(List.of("in|[\"a.txt\"]"), rows(db, "SELECT p.param_id || '|' || v.value FROM job_algo_params p JOIN job_param_values v ON v.job_algo_param_id = p.id JOIN job_algorithms a ON a.id = p.job_algo_id WHERE a.job_id = " + id, jobId));
      // A dependency that matches no job keeps its raw text and a NULL job_dependency_id.
      assertEquals(List.of("nope"), rows(db, "SELECT job_dependency_raw FROM job_dependencies WHERE job_dependency_id IS NULL AND job_id = " + id, jobId));
    } finally {
      // The broker is destroyed even when an assertion fails; the consumer thread is left running.
      broker.destroy();
    }
  }

  /**
   * Polls up to 240 times, sleeping 500 ms after each attempt, which is roughly two minutes. It
   * then asserts once more, so a timeout fails showing the last rows seen rather than silently
   * passing.
   */
  private static void awaitRows(Connection db, String sql, List<String> expected,
      String parameter) throws Exception {
    for (int i = 0; i < 240; i++) {
      try {
        if (rows(db, sql, parameter).equals(expected)) {
          break;
        }
      } catch (SQLException tablesNotCreatedYet) {
        // The consumer creates the schema's tables as it starts.
      }
      Thread.sleep(500);
    }
    // Reached both after a match and after the attempts run out; in the first case it passes at
    // once.
    assertEquals(expected, rows(db, sql, parameter));
  }

  /**
   * Configured as a value serializer (the false argument means it is not used for keys).
   */
  private static KafkaAvroSerializer serializer() {
    KafkaAvroSerializer serializer = new KafkaAvroSerializer();
    // The serializer is given only this registry URL setting.
    serializer.configure(Map.of("schema.registry.url", "unused"), false);
    return serializer;
  }

  /**
   * Wraps each event in a JobHistoryEvent named after its simple class name, for example
   * "JobStageInEvent". Every record is keyed by this test's job id, the lost event included. get()
   * blocks until the broker acknowledges, so send order equals offset order.
   */
  private void send(KafkaProducer<String, Object> producer, String topic, Object event)
      throws Exception {
    producer.send(new ProducerRecord<>(topic, jobId,
        new JobHistoryEvent(event.getClass().getSimpleName(), event))).get();
  }

  /**
   * Each query passed here must contain exactly one placeholder. The result holds the first column
   * of each row as a string, and is empty when no row matches. The result set is closed together
   * with the statement.
   */
  private static List<String> rows(Connection db, String sql, String parameter)
      throws Exception {
    List<String> rows = new ArrayList<>();
    try (PreparedStatement statement = db.prepareStatement(sql)) {
      statement.setString(1, parameter);
      ResultSet resultSet = statement.executeQuery();
      while (resultSet.next()) {
        rows.add(resultSet.getString(1));
      }
    }
    return rows;
  }
}
