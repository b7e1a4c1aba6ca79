/*
 * Runs the log service over HTTP against log files on disk and a local stub of the
 * project-permission service, which the test resource starts before the application and points the
 * REST client at. writeLogs creates the files once before any test; the tests then cover ranged
 * reads split into chunks, whole-file download, token and project checks, refused ids and missing
 * files, and the health endpoints.
 */
package br.tordenor.tecgraf.soma.logservice;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.tordenor.tecgraf.soma.logservice.health.ReadnessProbeHealthCheck;

import com.sun.net.httpserver.HttpServer;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.common.QuarkusTestResourceLifecycleManager;
import io.quarkus.test.junit.QuarkusTest;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.eclipse.microprofile.health.HealthCheckResponse;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(JobLogControllerTest.PermissionServer.class)
class JobLogControllerTest {

    // "lab/p~q" is "bGFiL3B-cQ==" in URL-safe base64 and "bGFiL3B+cQ==" in the standard alphabet.
    static final String PROJECT = b64("lab/p~q");
    /**
     * Path template for the logs of job "job/7"; in these tests node 0 maps to out.log and node 2
     * to out2.log.
     */
    static final String LOGS = "/jobs/" + b64("job/7") + "/{node}/logs";

    /** Answers like the project-permission service: token t1 may see lab/p~q only. */
    public static class PermissionServer implements QuarkusTestResourceLifecycleManager {
        HttpServer server;

        @Override
        public Map<String, String> start() {
            try {
                // Port 0 lets the operating system choose a free port, which start then reports in
                // the returned configuration.
                server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/projects/permissions", exchange -> {
                // Only the exact header value "Bearer t1" is known; any other value, or no header,
                // gets 401.
                boolean known = "Bearer t1".equals(exchange.getRequestHeaders().getFirst("Authorization"));
                byte[] body = "[\"lab/p~q\"]".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // A length of -1 tells HttpServer that the 401 reply has no body.
                exchange.sendResponseHeaders(known ? 200 : 401, known ? body.length : -1);
                exchange.getResponseBody().write(known ? body : new byte[0]);
                exchange.close();
            });
            server.start();
            // Quarkus applies the returned map as configuration, so the application's
            // project-permission REST client calls this stub.
            return Map.of("quarkus.rest-client.project-permission-client.url",
                    "http://localhost:" + server.getAddress().getPort());
        }

        @Override
        public void stop() {
            server.stop(0);
        }
    }

    static String b64(String s) {
        return Base64.getUrlEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeAll
    static void writeLogs() throws Exception {
        // job_7 is what FileUtils.fixDirectoryName makes of "job/7", while the project id lab/p~q
        // stays as two nested directories.
        Path jobDir = Files.createDirectories(Path.of("target/test-projects/lab/p~q/job_7"));
        Files.writeString(jobDir.resolve("out.log"), "0123456789abcdefghij");
        Files.writeString(jobDir.resolve("out2.log"), "node 2\n");
    }

    @Test
    void logsReturnsTheRequestedRangeInChunks() {
        // Offset 2 and length 10 select bytes 2 to 11, "23456789ab"; chunkLength 4 cuts them into
        // "2345" at 2, "6789" at 6 and "ab" at 10. totalSize and seqnum are both expected to be
        // 20, the file's size.
        given().queryParam("projectId", PROJECT).queryParam("token", "t1")
                .queryParam("offset", 2).queryParam("length", 10).queryParam("chunkLength", 4)
                .queryParam("encoding", "ISO-8859-1")
                .get(LOGS, 0).then().statusCode(200)
                .body("fileEncoding", equalTo("ISO-8859-1"), "seqnum", equalTo(20),
                        "pagination.offset", equalTo(2), "pagination.length", equalTo(10),
                        "pagination.totalSize", equalTo(20),
                        "chunks.data", contains("2345", "6789", "ab"), "chunks.offset", contains(2, 6, 10));

        given().queryParam("projectId", PROJECT).queryParam("token", "t1")
                .get(LOGS, 2).then().statusCode(200).body("chunks[0].data", equalTo("node 2\n"));
    }

    @Test
    void downloadReturnsTheWholeFile() {
        // Download sends the raw bytes, with the file name and byte count in headers instead of
        // JSON chunks.
        given().queryParam("projectId", PROJECT).queryParam("token", "t1")
                .get(LOGS + "/download", 0).then().statusCode(200)
                .header("Content-Disposition", "attachment; filename=out.log")
                .header("Content-Length", "20")
                .body(equalTo("0123456789abcdefghij"));
    }

    @Test
    void authFilterChecksTokenAndProject() {
        // A missing token is expected to give code 6 and a missing projectId code 4; a projectId
        // in the standard base64 alphabet ('+' where URL-safe has '-') is refused with code 4 as
        // well.
        given().queryParam("projectId", PROJECT).get(LOGS, 0)
                .then().statusCode(400).body("code", equalTo(6));
        given().queryParam("token", "t1").get(LOGS, 0)
                .then().statusCode(400).body("code", equalTo(4));
        given().queryParam("token", "t1").queryParam("projectId", "bGFiL3B+cQ==").get(LOGS, 0)
                .then().statusCode(400).body("code", equalTo(4));
        // A valid token for a project that is not in the stub's list gets 401.
        given().queryParam("token", "t1").queryParam("projectId", b64("other")).get(LOGS, 0)
                .then().statusCode(401);
        // The token may come as a Bearer header instead of the query parameter.
        given().header("Authorization", "Bearer t1").queryParam("projectId", PROJECT).get(LOGS, 0)
                .then().statusCode(200);
    }

    @Test
    void badIdsAndMissingFilesAreRefused() {
        given().queryParam("projectId", PROJECT).queryParam("token", "t1").get(LOGS, 5)
                .then().statusCode(404);
        // A logName that climbs out of the job directory with ".." is refused with code 3.
        given().queryParam("projectId", PROJECT).queryParam("token", "t1")
                .queryParam("logName", b64("../job_8/out.log")).get(LOGS + "/download", 0)
                .then().statusCode(400).body("code", equalTo(3));
        // '*' is not a base64 character, so this job id is refused with code 5.
        given().queryParam("projectId", PROJECT).queryParam("token", "t1")
                .get("/jobs/***/0/logs").then().statusCode(400).body("code", equalTo(5));
    }

    @Test
    void healthChecks() {
        given().get("/q/health/live").then().statusCode(200).body("status", equalTo("UP"));
        given().get("/q/health/ready").then().statusCode(200).body("status", equalTo("UP"));

        // Built with new, outside CDI, so nothing is injected and baseDir is set by hand; a
        // directory that does not exist makes the probe report DOWN.
        ReadnessProbeHealthCheck missingDir = new ReadnessProbeHealthCheck();
        missingDir.baseDir = "target/no-such-dir";
        assertEquals(HealthCheckResponse.Status.DOWN, missingDir.call().getStatus());
    }
}
