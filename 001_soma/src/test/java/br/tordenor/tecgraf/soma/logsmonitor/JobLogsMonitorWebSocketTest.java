package br.tordenor.tecgraf.soma.logsmonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.tordenor.tecgraf.soma.job.log.monitor.impl.JobLogMonitor;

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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The monitor as a client uses it: a real WebSocket client, log files in a temporary directory and
 * a local permission server that lets token "t" see project "projA" only.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class JobLogsMonitorWebSocketTest {
  static final String PROJ_A = "cHJvakE";
  static final String JOB_1 = "am9iXzE";
  static final ObjectMapper JSON = new ObjectMapper();
  @TempDir
  static Path root;
  static HttpServer permissions;

  @LocalServerPort
  int port;
  @Autowired
  @Qualifier("JobLogsResourceMonitor")
  JobLogMonitor monitor;

  @DynamicPropertySource
  static void settings(DynamicPropertyRegistry registry) throws Exception {
    permissions = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    permissions.createContext("/projects/permissions", exchange -> {
      boolean known = "Bearer t".equals(exchange.getRequestHeaders().getFirst("Authorization"));
      byte[] body = known ? "[\"projA\"]".getBytes(StandardCharsets.UTF_8) : new byte[0];
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(known ? 200 : 401, known ? body.length : -1);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    permissions.start();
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
    Path log = Files.createDirectories(root.resolve("projA/job_1")).resolve("out.log");
    Files.writeString(log, "line1\n");
    Client a = connect("t");
    a.send(subscribe("a", 0, PROJ_A, "out.log"));
    JsonNode event = appendAndAwait(log, "line2\n", a).path("topicEvent");
    assertEquals(0, event.path("offset").asLong());
    assertEquals(12, event.path("seqnum").asLong());
    assertEquals("line1\nline2\n", event.path("chunks").path(0).path("data").asText());

    Client b = connect("t");
    b.send(subscribe("b", 8, PROJ_A, "out.log"));
    b.awaitProcessed();
    event = appendAndAwait(log, "line3\n", a).path("topicEvent");
    assertEquals("line3\n", event.path("chunks").path(0).path("data").asText());
    assertEquals(18, event.path("seqnum").asLong());
    assertEquals("ne2\n", b.next().path("topicEvent").path("chunks").path(0).path("data").asText());
    assertEquals("line3\n", b.next().path("topicEvent").path("chunks").path(0).path("data").asText());

    a.send(message("UNSUBSCRIBE", "a", null, PROJ_A, "out.log"));
    a.awaitProcessed();
    event = appendAndAwait(log, "line4\n", b).path("topicEvent");
    assertEquals(18, event.path("offset").asLong());
    assertNull(a.received.poll(1, TimeUnit.SECONDS));
    // A character written in two parts comes whole with the second part.
    Files.write(log, new byte[] {'o', (byte) 0xC3}, StandardOpenOption.APPEND);
    assertEquals("o", b.next().path("topicEvent").path("chunks").path(0).path("data").asText());
    Files.write(log, new byte[] {(byte) 0xA1, '\n'}, StandardOpenOption.APPEND);
    assertEquals("\u00e1\n", b.next().path("topicEvent").path("chunks").path(0).path("data").asText());

    b.socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
    for (int i = 0; i < 50 && !monitor.isAllListenersWereRemoved(); i++) {
      Thread.sleep(100);
    }
    assertTrue(monitor.isAllListenersWereRemoved());
  }

  @Test
  void refusesBadHandshakesMessagesFieldsProjectsAndFiles() throws Exception {
    CompletionException refused = org.junit.jupiter.api.Assertions.assertThrows(CompletionException.class,
        () -> connect(null));
    assertEquals(401, ((WebSocketHandshakeException) refused.getCause()).getResponse().statusCode());

    Files.createDirectories(root.resolve("projB/job_1"));
    Client c = connect("t");
    c.send("not json");
    assertEquals("INVALID_MESSAGE", c.next().path("errorType").asText());
    c.send(subscribe("e1", 0, "", "out.log"));
    JsonNode error = c.next();
    assertEquals("INVALID_FIELD_VALUE_ERROR", error.path("errorType").asText());
    assertEquals("topic.projectId", error.path("errorEvent").path("fieldName").asText());
    c.send(subscribe("e2", 0, "cHJv+akE", "out.log"));
    assertEquals("Attribute topic.projectId must be encoded in base64.", c.next().path("message").asText());
    c.send(subscribe("e3", 0, "cHJvakI", "out.log"));
    assertEquals("PROJECT_PERMISSION_ERROR", c.next().path("errorType").asText());
    c.send(subscribe("e4", 0, PROJ_A, "missing.log"));
    error = c.next();
    assertEquals("e4", error.path("subscriptionId").asText());
    assertEquals("RESOURCE_ERROR", error.path("errorType").asText());
  }

  /**
   * Appends the text, then touches the file until a notification comes, in case the watcher was
   * not registered yet when the text was written.
   */
  static JsonNode appendAndAwait(Path log, String text, Client client) throws Exception {
    Files.writeString(log, text, StandardOpenOption.APPEND);
    for (int i = 0; i < 20; i++) {
      String frame = client.received.poll(500, TimeUnit.MILLISECONDS);
      if (frame != null) {
        return JSON.readTree(frame);
      }
      File file = log.toFile();
      file.setLastModified(file.lastModified() + 1000);
    }
    throw new AssertionError("no notification");
  }

  static String subscribe(String subscriptionId, long seqnum, String projectId, String logName) {
    return message("SUBSCRIBE", subscriptionId, seqnum, projectId, logName);
  }

  static String message(String command, String subscriptionId, Long seqnum, String projectId, String logName) {
    return """
        {"command":"%s","subscriptionId":"%s","seqnum":%s,"topic":{"topicType":"JOBLOGS","projectId":"%s",
        "jobId":"%s","flowNodeId":0,"logName":"%s"}}""".formatted(command, subscriptionId, seqnum, projectId, JOB_1,
        logName);
  }

  Client connect(String token) {
    Client client = new Client();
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
      webSocket.request(1);
      return null;
    }

    void send(String text) {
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
      String frame = received.poll(10, TimeUnit.SECONDS);
      assertTrue(frame != null, "no frame received");
      return JSON.readTree(frame);
    }
  }
}
