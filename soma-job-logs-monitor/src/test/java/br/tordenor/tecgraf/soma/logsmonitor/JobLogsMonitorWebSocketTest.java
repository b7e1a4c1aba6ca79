/*
 * Runs the application on a random port and drives it through a real WebSocket client. settings
 * runs before the Spring context is built: it starts an HTTP permission stub and points the log
 * root and the project service at it. The first test streams appended bytes to two clients, the
 * second walks each rejection path, and the third drives its own JobLogMonitor through a captured
 * watcher listener. Every received text frame is queued on the client; next and appendAndAwait
 * poll that queue, and awaitProcessed uses an invalid message as a barrier. The static stub is
 * shared by all tests and stopped once after them.
 */
package br.tordenor.tecgraf.soma.logsmonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.tordenor.tecgraf.soma.job.log.monitor.event.FileChunk;
import br.tordenor.tecgraf.soma.job.log.monitor.impl.JobLogMonitor;
import br.tordenor.tecgraf.soma.job.log.reader.FileReader;
import br.tordenor.tecgraf.soma.job.log.watcher.event.FileEvent;
import br.tordenor.tecgraf.soma.job.log.watcher.impl.JobLogFileWatcher;
import br.tordenor.tecgraf.soma.job.log.watcher.impl.PollingFileWatcher;
import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IFileWatchEventListener;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorListener;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.net.http.WebSocketHandshakeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Flow;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.core.task.SyncTaskExecutor;
import org.springframework.core.task.support.ExecutorServiceAdapter;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The monitor as a client uses it: a real WebSocket client, log files in a temporary directory and
 * a local permission server that lets token "t" see project "projA" only.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class JobLogsMonitorWebSocketTest {
  /**
   * Encoded ids placed in each subscription's topic. Subscriptions with PROJ_A are expected to
   * succeed; the other project ids in the rejection test are not.
   */
  static final String PROJ_A = "cHJvakE";
  static final String JOB_1 = "am9iXzE";
  static final ObjectMapper JSON = new ObjectMapper();
  /**
   * Static, so the directory exists when settings registers it, before the context is built.
   */
  @TempDir
  static Path root;
  static HttpServer permissions;

  @LocalServerPort
  int port;
  @Autowired
  @Qualifier("JobLogsResourceMonitor")
  JobLogMonitor monitor;

  /**
   * Runs before the context exists, so the stub has to be started here for its port to be known.
   */
  @DynamicPropertySource
  static void settings(DynamicPropertyRegistry registry) throws Exception {
    permissions = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    permissions.createContext("/projects/permissions", exchange -> {
      // Only the exact header "Bearer t" is granted. Any other token, or none, gets 401, and the
      // -1 length means no body.
      boolean known = "Bearer t".equals(exchange.getRequestHeaders().getFirst("Authorization"));
      byte[] body = known ? "[\"projA\"]".getBytes(StandardCharsets.UTF_8) : new byte[0];
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(known ? 200 : 401, known ? body.length : -1);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    permissions.start();
    // Suppliers are read when Spring resolves the properties, by which time root and the started
    // stub both exist.
    registry.add("job.logs.monitor.rootdir", root::toString);
    registry.add("job.logs.monitor.services.projectService.clientBaseUrl",
        () -> "http://localhost:" + permissions.getAddress().getPort());
  }

  @AfterAll
  static void stopPermissions() {
    permissions.stop(0);
  }

  @Test
  void streamsAppendedBytesReplaysFromSeqnumAndStopsOnUnsubscribe() throws Exception {
    // The log sits under root/projA/job_1, where a subscription with PROJ_A and JOB_1 is expected
    // to find it.
    Path log = Files.createDirectories(root.resolve("projA/job_1")).resolve("out.log");
    Files.writeString(log, "line1\n");
    Client a = connect("t");
    // Subscribing from 0 replays the existing "line1\n" together with the appended line, so the
    // event starts at offset 0 and ends at seqnum 12 (6 + 6 bytes).
    a.send(subscribe("a", 0, PROJ_A, "out.log"));
    JsonNode event = appendAndAwait(log, "line2\n", a).path("topicEvent");
    assertEquals(0, event.path("offset").asLong());
    assertEquals(12, event.path("seqnum").asLong());
    assertEquals("line1\nline2\n", event.path("chunks").path(0).path("data").asText());

    Client b = connect("t");
    // Seqnum 8 falls inside line2 (bytes 6 to 11), so b's replay begins mid-line with "ne2\n", and
    // line3 arrives as a separate event.
    b.send(subscribe("b", 8, PROJ_A, "out.log"));
    // Makes sure b's subscription is in place before line3 is written.
    b.awaitProcessed();
    event = appendAndAwait(log, "line3\n", a).path("topicEvent");
    assertEquals("line3\n", event.path("chunks").path(0).path("data").asText());
    // a's next event continues where the last one ended, 12, and ends 6 bytes later at 18.
    assertEquals(18, event.path("seqnum").asLong());
    assertEquals("ne2\n", b.next().path("topicEvent").path("chunks").path(0).path("data").asText());
    assertEquals("line3\n", b.next().path("topicEvent").path("chunks").path(0).path("data").asText());

    // UNSUBSCRIBE still names the topic; its seqnum is JSON null, which the validator allows for
    // this command.
    a.send(message("UNSUBSCRIBE", "a", null, PROJ_A, "out.log"));
    a.awaitProcessed();
    event = appendAndAwait(log, "line4\n", b).path("topicEvent");
    assertEquals(18, event.path("offset").asLong());
    // b's event starts at 18, where the previous content ended, while a gets nothing within a
    // second.
    assertNull(a.received.poll(1, TimeUnit.SECONDS));
    // A character written in two parts comes whole with the second part.
    Files.write(log, new byte[] {'o', (byte) 0xC3}, StandardOpenOption.APPEND);
    // Only 'o' arrives; the lone lead byte 0xC3 is held back until the byte that completes it is
    // written.
    assertEquals("o", b.next().path("topicEvent").path("chunks").path(0).path("data").asText());
    Files.write(log, new byte[] {(byte) 0xA1, '\n'}, StandardOpenOption.APPEND);
    // The held-back byte and 0xA1 arrive together as one character, followed by the newline.
    assertEquals("\u00e1\n", b.next().path("topicEvent").path("chunks").path(0).path("data").asText());

    // Closing the last session should remove its listener. The loop polls up to 50 times at 100 ms
    // (5 s), since removal may come after sendClose returns.
    b.socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
    for (int i = 0; i < 50 && !monitor.isAllListenersWereRemoved(); i++) {
      Thread.sleep(100);
    }
    assertTrue(monitor.isAllListenersWereRemoved());
  }

  @Test
  void refusesBadHandshakesMessagesFieldsProjectsAndFiles() throws Exception {
    // connect(null) sends no token parameter, so the handshake is refused; join wraps the failure
    // in a CompletionException.
    CompletionException refused = org.junit.jupiter.api.Assertions.assertThrows(CompletionException.class,
        () -> connect(null));
    assertEquals(401, ((WebSocketHandshakeException) refused.getCause()).getResponse().statusCode());

    Files.createDirectories(root.resolve("projB/job_1"));
    Client c = connect("t");
    // Text that is not JSON gets INVALID_MESSAGE, and the session stays open for the next
    // messages.
    c.send("not json");
    assertEquals("INVALID_MESSAGE", c.next().path("errorType").asText());
    // An empty projectId is present but fails the empty check, so the error names topic.projectId.
    c.send(subscribe("e1", 0, "", "out.log"));
    JsonNode error = c.next();
    assertEquals("INVALID_FIELD_VALUE_ERROR", error.path("errorType").asText());
    assertEquals("topic.projectId", error.path("errorEvent").path("fieldName").asText());
    c.send(subscribe("e2", 0, "cHJv+akE", "out.log"));
    // '+' is not in the URL-safe alphabet, so the trial decode fails, and the message sent names
    // the field.
    assertEquals("Attribute topic.projectId must be encoded in base64.", c.next().path("message").asText());
    c.send(subscribe("e3", 0, "cHJvakI", "out.log"));
    // A well-formed project id that the stub does not grant gives PROJECT_PERMISSION_ERROR.
    assertEquals("PROJECT_PERMISSION_ERROR", c.next().path("errorType").asText());
    // The project is granted but the file does not exist: RESOURCE_ERROR, tagged with the
    // subscription id e4.
    c.send(subscribe("e4", 0, PROJ_A, "missing.log"));
    error = c.next();
    assertEquals("e4", error.path("subscriptionId").asText());
    assertEquals("RESOURCE_ERROR", error.path("errorType").asText());
    // No topic key at all: the error event names the missing field "topic".
    c.send("{\"command\":\"SUBSCRIBE\",\"subscriptionId\":\"e5\",\"seqnum\":0}");
    assertEquals("topic", c.next().path("errorEvent").path("fieldName").asText());
  }

  /**
   * A monitor whose pool runs each task at once, so listeners that leave while an event is
   * dispatched do so on the watcher's thread, as another thread may do at the same time.
   */
  @Test
  void listenersLeaveDuringAnEventAndAPathWithoutListenersStillReads() throws Exception {
    String path = Files.writeString(Files.createDirectories(root.resolve("projA/job_2")).resolve("out.log"), "abc\n")
        .toString();
    // Holds the listener the monitor registers with its watcher, so the test can fire file events
    // by hand.
    IFileWatchEventListener[] watch = new IFileWatchEventListener[1];
    // SyncTaskExecutor runs each task on the calling thread, so dispatch to the listeners happens
    // inside onFileModified.
    JobLogMonitor inline = new JobLogMonitor(new ExecutorServiceAdapter(new SyncTaskExecutor()),
        new FileReader(100, StandardCharsets.UTF_8, false), true, 1, 100, new ConcurrentHashMap<>(),
        new ConcurrentHashMap<>(), new ConcurrentHashMap<>()) {
      @Override
      protected JobLogFileWatcher createJobLogFileWatcher() {
        // A watcher that only records the listener and never starts, so no real file event
        // interleaves with the ones fired here.
        return new JobLogFileWatcher(new PollingFileWatcher(100)) {
          @Override
          public void addFileWatchEventListener(IFileWatchEventListener listener) {
            watch[0] = listener;
          }

          @Override
          public void startWatch() {
          }
        };
      }
    };
    Leaver a = new Leaver();
    Leaver b = new Leaver();
    // Both start from 0, so the first event carries the whole file, and each listener cancels on
    // that event.
    inline.addListener(path, a, Map.of(JobLogMonitor.TIMESTAMP_PARAMETER, 0L));
    inline.addListener(path, b, Map.of(JobLogMonitor.TIMESTAMP_PARAMETER, 0L));
    FileEvent modified = new FileEvent(new File(path));
    // One modification delivers "abc\n" to both listeners; each cancels inside onNext, and none is
    // left afterwards.
    watch[0].onFileModified(modified);
    assertTrue(inline.isAllListenersWereRemoved());
    // A second cancel, after the listener is already gone, is expected to pass without error.
    a.subscription.cancel();
    // A modification of a path that has no listeners must not reach the leavers, so each still
    // holds only its first chunk.
    watch[0].onFileModified(modified);
    assertEquals(List.of("abc\n"), a.received);
    assertEquals(List.of("abc\n"), b.received);
    // getEvents still reads the file after every listener has left.
    assertEquals("abc\n", ((FileChunk) inline.getEvents(path, 0L, 4L).get(0).getData()).getData());
  }

  /**
   * Cancels its subscription at its first event.
   */
  static class Leaver implements ResourceMonitorListener<ResourceMonitorEvent> {
    final List<String> received = new ArrayList<>();
    Flow.Subscription subscription;

    @Override
    public void onSubscribe(Flow.Subscription subscription) {
      this.subscription = subscription;
    }

    @Override
    public void onNext(ResourceMonitorEvent event) {
      received.add(((FileChunk) event.getData()).getData());
      // Cancelling inside onNext is the case under test: the listener leaves while the monitor is
      // dispatching to it.
      subscription.cancel();
    }

    @Override
    public void onError(Throwable throwable) {
      // Recorded as text, so an unexpected error shows up in the received-list assertions.
      received.add(throwable.toString());
    }

    @Override
    public void onComplete() {
    }
  }

  /**
   * Appends the text, then touches the file until a notification comes, in case the watcher was
   * not registered yet when the text was written.
   */
  static JsonNode appendAndAwait(Path log, String text, Client client) throws Exception {
    Files.writeString(log, text, StandardOpenOption.APPEND);
    // Up to 20 polls of 500 ms, about 10 s in all.
    for (int i = 0; i < 20; i++) {
      String frame = client.received.poll(500, TimeUnit.MILLISECONDS);
      if (frame != null) {
        return JSON.readTree(frame);
      }
      File file = log.toFile();
      // Moving the modification time a second forward gives the watcher a fresh change to see, in
      // case the append was missed.
      file.setLastModified(file.lastModified() + 1000);
    }
    throw new AssertionError("no notification");
  }

  static String subscribe(String subscriptionId, long seqnum, String projectId, String logName) {
    return message("SUBSCRIBE", subscriptionId, seqnum, projectId, logName);
  }

  static String message(String command, String subscriptionId, Long seqnum, String projectId, String logName) {
    // seqnum goes in through %s, so a null becomes JSON null; flowNodeId is fixed at 0 and jobId
    // at JOB_1.
    return """
        {"command":"%s","subscriptionId":"%s","seqnum":%s,"topic":{"topicType":"JOBLOGS","projectId":"%s",
        "jobId":"%s","flowNodeId":0,"logName":"%s"}}""".formatted(command, subscriptionId, seqnum, projectId, JOB_1,
        logName);
  }

  Client connect(String token) {
    Client client = new Client();
    // A null token leaves the query out, which the handshake refuses.
    String query = token == null ? "" : "?token=" + token;
    client.socket = HttpClient.newHttpClient().newWebSocketBuilder()
        .buildAsync(URI.create("ws://localhost:" + port + "/job_logs_monitor" + query), client).join();
    return client;
  }

  static class Client implements WebSocket.Listener {
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    WebSocket socket;

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
      received.add(data.toString());
      // Asks for the next message; the JDK WebSocket delivers only as many messages as were
      // requested.
      webSocket.request(1);
      // Returning null tells the WebSocket that the data has been handled at once.
      return null;
    }

    void send(String text) {
      // join keeps sends sequential, since the JDK WebSocket allows only one outstanding send at a
      // time.
      socket.sendText(text, true).join();
    }

    /**
     * A session's messages are handled in order, so the answer to an invalid one shows that the
     * ones before it were handled.
     */
    void awaitProcessed() throws Exception {
      send("not json");
      assertEquals("INVALID_MESSAGE", next().path("errorType").asText());
    }

    JsonNode next() throws Exception {
      // Waits up to 10 s, then fails with a clear message rather than with an exception inside
      // readTree.
      String frame = received.poll(10, TimeUnit.SECONDS);
      assertTrue(frame != null, "no frame received");
      return JSON.readTree(frame);
    }
  }
}
