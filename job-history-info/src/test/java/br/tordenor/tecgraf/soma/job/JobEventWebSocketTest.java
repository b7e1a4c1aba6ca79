/*
 * Boots the whole application on a random port against an embedded single-broker Kafka and a local
 * HTTP permission server. Both are created in static initializers, so their addresses exist before
 * DynamicPropertySource points the application at them. One test publishes Avro job events and
 * checks the JSON frames each project's WebSocket client receives. Another calls the socket
 * handler directly with a mocked session whose send fails. The third checks how unauthorized
 * connections are closed. Kafka and the permission server are shared by all tests and stopped
 * after the last one.
 */
package br.tordenor.tecgraf.soma.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import br.tordenor.tecgraf.soma.job.application.configuration.SocketHandler;
import br.tordenor.tecgraf.soma.job.domain.JobEventVO;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import io.confluent.kafka.serializers.KafkaAvroSerializer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketSession;

/**
 * The job-event WebSocket through the started program, fed by an embedded Kafka broker. The
 * project-permission service is a local HTTP server: token "projX" sees project projX, "none" sees
 * no project, any other token gets 401.
 */
// The Kafka reader's task only ends when interrupted, which happens after the shutdown phase timeout.
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.lifecycle.timeout-per-shutdown-phase=1s")
@DirtiesContext
class JobEventWebSocketTest {

    /**
     * One broker and one partition for the job-events topic, so records keep the order in which
     * they were sent.
     */
    static final EmbeddedKafkaKraftBroker KAFKA = new EmbeddedKafkaKraftBroker(1, 1, "job-events");
    /**
     * Must stay declared after KAFKA: static fields initialize in order, and startProjectService
     * starts the broker, which would still be null if this field came first.
     */
    static final HttpServer PROJECTS = startProjectService();

    @LocalServerPort
    int port;
    @Autowired
    SocketHandler sockets;
    final ObjectMapper json = new ObjectMapper();

    static HttpServer startProjectService() {
        try {
            // The broker is no Spring bean here, so it is started by hand before any property
            // reads its address.
            KAFKA.afterPropertiesSet();
            // Port 0 lets the system pick a free port, which is read back later through
            // getAddress.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/projects/permissions", exchange -> {
                // Drops the 7 characters of "Bearer ", which ProjectService puts before a bare
                // token; a client query "?projA" thus arrives here as token "projA".
                String token = exchange.getRequestHeaders().getFirst("Authorization").substring(7);
                // For example, "none" gives "[]", "projB" gives ["projB"], and "unknown" gives
                // null, which is answered below as 401.
                String body = token.equals("none") ? "[]" : token.startsWith("proj") ? "[\"" + token + "\"]" : null;
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // Length -1 sends the 401 with no body; a 200 declares the exact byte count.
                exchange.sendResponseHeaders(body == null ? 401 : 200, body == null ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) {
        registry.add("kafka-server-address", KAFKA::getBrokersAsString);
        // Only the base URL is overridden; the configured permission path must begin with
        // /projects/permissions, since contexts match by path prefix.
        registry.add("job.history.services.projectService.clientBaseUrl",
                () -> "http://localhost:" + PROJECTS.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        PROJECTS.stop(0);
        KAFKA.destroy();
    }

    record Client(BlockingQueue<String> frames, CompletableFuture<Integer> closeCode) {}

    /**
     * The query string is the client's token; the returned client collects text frames and the
     * close code.
     */
    Client connect(String query) {
        Client client = new Client(new LinkedBlockingQueue<>(), new CompletableFuture<>());
        HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(
                URI.create("ws://localhost:" + port + "/topic/jobs" + query), new WebSocket.Listener() {
                    public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
                        client.frames().add(data.toString());
                        // The JDK WebSocket delivers one more message per request, so without this
                        // call the listener would stop after the first frame.
                        socket.request(1);
                        return null;
                    }

                    public CompletionStage<?> onClose(WebSocket socket, int code, String reason) {
                        client.closeCode().complete(code);
                        return null;
                    }
                }).join();
        return client;
    }

    @Test
    void pushesEachClientTheStatusEventsOfItsOwnProjects() throws Exception {
        Client a = connect("?projA");
        Client b = connect("?projB");
        try (KafkaProducer<String, Object> producer = new KafkaProducer<>(
                Map.of("bootstrap.servers", KAFKA.getBrokersAsString()), new StringSerializer(), new KafkaAvroSerializer())) {
            // The reader starts at the newest record once it has the partition: probe until both clients hear.
            for (int i = 0; i < 120 && (a.frames().isEmpty() || b.frames().isEmpty()); i++) {
                send(producer, new JobStageInEvent("p", 0L, "probe", "projA"));
                send(producer, new JobStageInEvent("p", 0L, "probe", "projB"));
                Thread.sleep(500);
            }
            // The expected frames show the third constructor argument becoming algorithmName and
            // the second becoming algorithmVersion.
            Algorithm sleep = new Algorithm("sleep", "1.0", "Sleep", 0, List.of());
            Flow flow = new Flow("f", "1", "F", List.of(new Algorithm("sort", "1.0", "Sort", 1, List.of()),
                    new Algorithm("merge", "2.1", "Merge", 2, List.of())), null);
            send(producer, new JobScheduledEvent("e1", 1L, "a1", "projA", "g", "alice", "d", false, List.of("m1"), 1, 1,
                    2, false, 1L, SpecificationType.ALGORITHM, sleep, null));
            // This job has a null group and an empty description and machine list: its frame drops
            // groupId but keeps "" and [].
            send(producer, new JobScheduledEvent("e2", 2L, "b1", "projB", null, "bob", "", true, List.of(), 1, 1,
                    1, false, 2L, SpecificationType.FLOW, flow, null));
            send(producer, new JobStageInEvent("e3", 3L, "b1", "projB"));
            send(producer, new JobExecutingEvent("e4", 4L, "a1", "projA", "m1"));
            // Neither client follows projC, and frames fails on any leftover frame, so this shows
            // the event reaches no one.
            send(producer, new JobRescheduledEvent("e5", 5L, "c1", "projC", 1));
            // Progress events produce no frame: none appears in client a's expected list.
            send(producer, new JobProgressEvent("e6", 6L, "a1", "projA", "50%", List.of()));
            send(producer, new JobStageOutEvent("e7", 7L, "a1", "projA"));
            // The null exit code is left out of the FINISHED frame, while the zero times are still
            // sent.
            send(producer, new JobFinishedEvent("e8", 8L, "b1", "projB", null, ExitStatus.EXECUTION_ERROR, "2", 0L, 0L, 8L, List.of()));
            // Per the expected frame, 120 becomes wallclockTime and 90 becomes cpuTime.
            send(producer, new JobFinishedEvent("e9", 9L, "a1", "projA", 0, ExitStatus.SUCCESS, null, 120L, 90L, 9L, List.of()));
        }
        assertEquals(List.of(
                "{'type':'CREATE','state':'SCHEDULED','jobId':'a1','projectId':'projA','groupId':'g','timestamp':1,"
                        + "'algorithms':[{'algorithmName':'Sleep','algorithmVersion':'1.0'}],'description':'d',"
                        + "'priority':2,'selectedMachines':['m1'],'submissionTime':1}",
                "{'type':'UPDATE','state':'EXECUTING','jobId':'a1','projectId':'projA','timestamp':4,'executionMachine':'m1'}",
                "{'type':'UPDATE','state':'DOWNLOADING','jobId':'a1','projectId':'projA','timestamp':7}",
                "{'type':'UPDATE','state':'FINISHED','jobId':'a1','projectId':'projA','timestamp':9,'exitCode':0,"
                        + "'exitStatus':'SUCCESS','cpuTime':90,'wallclockTime':120}"), frames(a, 4));
        assertEquals(List.of(
                "{'type':'CREATE','state':'SCHEDULED','jobId':'b1','projectId':'projB','timestamp':2,'algorithms':"
                        + "[{'algorithmName':'Sort','algorithmVersion':'1.0'},{'algorithmName':'Merge','algorithmVersion':'2.1'}],"
                        + "'description':'','priority':1,'selectedMachines':[],'submissionTime':2}",
                "{'type':'UPDATE','state':'UPLOADING','jobId':'b1','projectId':'projB','timestamp':3}",
                "{'type':'UPDATE','state':'FINISHED','jobId':'b1','projectId':'projB','timestamp':8,"
                        + "'exitStatus':'EXECUTION_ERROR','cpuTime':0,'wallclockTime':0}"), frames(b, 3));
    }

    @Test
    void aSessionThatFailsToSendDoesNotKeepTheEventFromTheSessionsAfterIt() throws Exception {
        WebSocketSession dropped = mock(WebSocketSession.class);
        when(dropped.getId()).thenReturn("dropped");
        when(dropped.getUri()).thenReturn(URI.create("ws://localhost/topic/jobs?projD"));
        when(dropped.isOpen()).thenReturn(true);
        // Every send to this session fails, as it would with a peer that went away without
        // closing.
        doThrow(new IOException("Broken pipe")).when(dropped).sendMessage(any());
        // Registers the failing session with the handler directly, before the real client
        // connects.
        sockets.afterConnectionEstablished(dropped);
        Client d = connect("?projD");
        JobEventVO event = new JobEventVO();
        event.setJobId("d1");
        event.setProjectId("projD");
        // The client's session is added once the handshake is over: send until it hears.
        String frame = null;
        for (int i = 0; i < 20 && frame == null; i++) {
            // The handler still passes the IOException to its caller, yet the frame check below
            // shows the real session received the event.
            assertThrows(IOException.class, () -> sockets.sendMessage(event));
            // Up to 20 rounds of 500 ms, about 10 seconds, before giving up with frame still null.
            frame = d.frames().poll(500, TimeUnit.MILLISECONDS);
        }
        // The application context is shared with the other tests of this class, so the failing
        // session is removed before they run.
        sockets.afterConnectionClosed(dropped, CloseStatus.GOING_AWAY);
        // Only jobId and projectId were set, so they are the only keys.
        assertEquals("{\"jobId\":\"d1\",\"projectId\":\"projD\"}", frame);
    }

    @ParameterizedTest
    @ValueSource(strings = {"", "?none", "?unknown"})
    void closesAConnectionWithoutTokenOrProjects(String query) throws Exception {
        // 1011 is the WebSocket close code for a server-side error. The three cases are no token,
        // a token with no projects, and a token the permission service refuses with 401.
        assertEquals(1011, connect(query).closeCode().get(30, TimeUnit.SECONDS));
    }

    static void send(KafkaProducer<String, Object> producer, Object event) throws Exception {
        // Waiting on get makes each send complete before the next starts, which keeps the order
        // the tests assert; the wrapper gets the event's simple class name beside the event.
        producer.send(new ProducerRecord<>("job-events", "k", new JobHistoryEvent(event.getClass().getSimpleName(), event))).get();
    }

    /**
     * The next n frames that are not probes, with ' for ", and nothing else left after them.
     */
    List<String> frames(Client client, int n) throws Exception {
        List<String> frames = new ArrayList<>();
        while (frames.size() < n) {
            // After 30 seconds without a frame, poll returns null and readTree throws, failing the
            // test.
            String frame = client.frames().poll(30, TimeUnit.SECONDS);
            JsonNode node = json.readTree(frame);
            if (!node.get("jobId").asText().equals("probe")) {
                // Re-serializing and swapping double quotes for single quotes lets the expected
                // strings be written without escapes.
                frames.add(node.toString().replace('"', '\''));
            }
        }
        client.frames().removeIf(frame -> frame.contains("\"probe\""));
        // Any leftover frame is appended as received, so an unexpected extra frame makes the list
        // comparison fail.
        frames.addAll(client.frames());
        return frames;
    }
}
