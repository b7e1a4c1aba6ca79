/*
 * Runs the job-history REST endpoints end to end against a Spring Boot instance on a random port,
 * with the Kafka event reader replaced by a Mockito mock. A local JDK HttpServer answers the
 * project-permission calls, and its port is written into the client property before the context
 * starts. Five jobs are persisted once per class in one transaction. Tests read them over HTTP
 * through call and get, and jobIds strips the P- prefix so assertions compare short ids. Cleanup
 * removes the jobs of both projects and then stops the server.
 */
package br.tordenor.tecgraf.soma.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithm;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithmParameter;
import br.tordenor.tecgraf.soma.job.domain.model.JobSpecificationType;
import br.tordenor.tecgraf.soma.job.domain.model.JobStatusHistory;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.message.JobHistoryEventReader;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import jakarta.persistence.EntityManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The /jobs/history endpoints through the started program, on the local PostgreSQL, with the
 * project-permission service answered by a local HTTP server: the token "tok" sees project P only.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class JobHistoryApiTest {

    /**
     * An eight-character UUID slice makes the project, group and job ids differ per run, so
     * filters on P see only rows created by these tests.
     */
    static final String P = "P" + UUID.randomUUID().toString().substring(0, 8);
    /**
     * A project the "tok" token is not granted; job 4 lives here and must never appear in results
     * or accept changes.
     */
    static final String OTHER = P + "-other";
    static final HttpServer PROJECTS = startProjectService();
    /**
     * Stored as the raw flow of job 3; oneJobComesWithItsFlowLayout expects it parsed into nodes
     * (label Sleep, point x 40) and links (output OUT, point y 6).
     */
    static final String FLOW = "<flow><node id='1' label='Sleep' width='120' height='50'><point x='40' y='30'/></node>"
            + "<link id='7'><output nodeId='1' name='OUT'/><input nodeId='2' name='IN'/><point x='5' y='6'/></link></flow>";

    /**
     * Replacing the bean with a mock means no Kafka messages are read while the tests run.
     */
    @MockitoBean
    JobHistoryEventReader kafkaReader;
    @Autowired
    TestRestTemplate rest;
    @Autowired
    EntityManager em;
    @Autowired
    TransactionTemplate tx;
    final ObjectMapper json = new ObjectMapper();

    static HttpServer startProjectService() {
        try {
            // Port 0 lets the operating system pick a free port, which is read back later through
            // getAddress.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/projects/permissions", exchange -> {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                // "Bearer tok" gets a JSON array holding P, "Bearer none" gets an empty array, and
                // any other header gets no body, which becomes a 401 below.
                String body = "Bearer tok".equals(auth) ? "[\"" + P + "\"]" : "Bearer none".equals(auth) ? "[]" : null;
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpServer that no body follows; for a 200 the exact byte
                // count is sent.
                exchange.sendResponseHeaders(body == null ? 401 : 200, body == null ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            return server;
        } catch (Exception e) {
            // HttpServer.create throws a checked IOException, which a static field initializer
            // cannot pass on, so it is wrapped.
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void projectService(DynamicPropertyRegistry registry) {
        // The supplier is evaluated when the context is built, after PROJECTS has bound its port.
        registry.add("job.history.services.projectService.clientBaseUrl",
                () -> "http://localhost:" + PROJECTS.getAddress().getPort());
    }

    /**
     * PER_CLASS lifecycle lets this non-static method use the autowired beans. Job 1 is scheduled
     * at priority 1 and hour 10. Job 2 is finished with exit code 0 at priority 2 and hour 11, and
     * depends on job 1. Job 3 is an executing flow. Job 4 belongs to OTHER, and job 5 is deleted.
     */
    @BeforeAll
    void jobs() {
        tx.executeWithoutResult(s -> {
            em.persist(job("1", P, "g1", "Alpha run", 1, 10, StatusType.SCHEDULED, null, "sleep", "Sleep"));
            Job dependent = job("2", P, "g1", "beta run", 2, 11, StatusType.FINISHED, 0, "echo", "Echo");
            // The dependency on P-1 is what the jobDependency query in the algorithms test selects
            // on.
            dependent.addDependency(P + "-1", null);
            em.persist(dependent);
            Job flow = job("3", P, "g2", "alpha flow", 1, 12, StatusType.EXECUTING, null, "sleep", "Sleep");
            flow.setJobType(JobSpecificationType.FLOW);
            flow.setFlowRaw(FLOW.getBytes(StandardCharsets.UTF_8));
            em.persist(flow);
            em.persist(job("4", OTHER, "g3", "other", 1, 13, StatusType.SCHEDULED, null, "other", "Other"));
            Job deleted = job("5", P, "g4", "gone", 1, 14, StatusType.SCHEDULED, null, "gone", "Gone");
            deleted.setDeleted(true);
            em.persist(deleted);
        });
    }

    @AfterAll
    void cleanUp() {
        // Also removes jobs 6 and 7 added by deleteHidesTheJobs, since they belong to project P.
        tx.executeWithoutResult(s -> em.createQuery("select j from Job j where j.projectId in (:p, :o)", Job.class)
                .setParameter("p", P).setParameter("o", OTHER).getResultList().forEach(em::remove));
        PROJECTS.stop(0);
    }

    /**
     * Each job gets id P-n, group P plus group, owner alice, submission and last-modified time
     * 2024-01-01 at the given hour, and one status entry. It also gets one algorithm at version
     * 1.0 whose SECONDS parameter holds n followed by "0". For n "2" that value is "20", which
     * paramValue==20 matches.
     */
    static Job job(String n, String project, String group, String description, int priority, int hour,
            StatusType status, Integer exitCode, String algorithmId, String algorithmName) {
        Job job = new Job();
        job.setJobId(P + "-" + n);
        job.setProjectId(project);
        job.setGroupId(P + group);
        job.setJobOwner("alice");
        job.setAutomaticallyMachineSelection(true);
        job.setDescription(description);
        job.setPriority(priority);
        job.setExitCode(exitCode);
        job.setSubmissionTime(LocalDateTime.of(2024, 1, 1, hour, 0));
        job.setLastModifiedTime(job.getSubmissionTime());
        job.addStatusHistory(new JobStatusHistory(status, job.getSubmissionTime()));
        JobAlgorithm algorithm = new JobAlgorithm(algorithmId, algorithmName);
        algorithm.setAlgorithmVersion("1.0");
        JobAlgorithmParameter parameter = new JobAlgorithmParameter();
        parameter.setParameterId("SECONDS");
        parameter.setValue(new ArrayList<>(List.of(n + "0")));
        algorithm.addParameter(parameter);
        job.addAlgorithm(algorithm);
        return job;
    }

    /**
     * Every call sends the bearer token and a JSON content type under /api/jobs/history.
     * TestRestTemplate returns error statuses as responses instead of throwing, so tests can
     * assert 4xx and 5xx codes.
     */
    ResponseEntity<String> call(HttpMethod method, String path, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token);
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange("/api/jobs/history" + path, method, new HttpEntity<>(body, headers), String.class);
    }

    JsonNode get(String path) throws Exception {
        ResponseEntity<String> response = call(HttpMethod.GET, path, "tok", null);
        // The body is passed as the failure message so a non-200 shows the server's error text.
        assertEquals(200, response.getStatusCode().value(), response.getBody());
        return json.readTree(response.getBody());
    }

    List<String> jobIds(JsonNode page) {
        List<String> ids = new ArrayList<>();
        // path() yields a missing node rather than null, so a body without data.jobs gives an
        // empty list instead of an exception.
        page.path("data").path("jobs").forEach(j -> ids.add(j.path("jobId").asText().replace(P + "-", "")));
        return ids;
    }

    @Test
    void listsTheTokensProjectsJobsThatAreNotDeleted() throws Exception {
        // Descending jobId order gives 3, 2, 1. Job 4 is left out by project and job 5 by its
        // deleted flag, so the total is 3.
        JsonNode page = get("?attr=jobId&asc=false");
        assertEquals(List.of("3", "2", "1"), jobIds(page));
        assertEquals(3, page.path("pagination").path("total").asInt());
        // A deleted job is returned only when the query asks for isDeleted==true.
        assertEquals(List.of("5"), jobIds(get("?q=isDeleted==true;description==gone")));
    }

    @Test
    void anOffsetPastTheEndMovesBackToTheLastPage() throws Exception {
        // With 3 jobs and limit 2, offset 7 is past the end. It is moved to 2, the start of the
        // last page, which holds only job 3.
        JsonNode page = get("?attr=jobId&limit=2&offset=7");
        assertEquals(List.of("3"), jobIds(page));
        assertEquals(2, page.path("pagination").path("offset").asInt());
        // Offset counts rows and not pages: offset 1 with limit 2 returns jobs 2 and 3.
        assertEquals(List.of("2", "3"), jobIds(get("?attr=jobId&limit=2&offset=1")));
    }

    @Test
    void groupedGivesOneEntryPerGroup() throws Exception {
        // Group g1 holds jobs 1 and 2, and g2 holds only job 3, so there are two entries.
        JsonNode jobs = get("?grouped=true&attr=submissionTime").path("data").path("jobs");
        assertEquals(2, jobs.size());
        JsonNode group = jobs.get(0);
        assertTrue(group.path("isGroup").asBoolean());
        assertFalse(group.has("jobId") || group.has("description") || group.has("algorithms"));
        // 11:00 is job 2's time, the later of the two jobs in g1.
        assertEquals("2024-01-01T11:00", group.path("lastModifiedTime").asText());
        // A group with a single job comes back as that job itself, with its jobId.
        assertEquals(P + "-3", jobs.get(1).path("jobId").asText());
    }

    @Test
    void oneJobComesWithItsFlowLayout() throws Exception {
        JsonNode full = get("/" + P + "-3");
        assertEquals("alpha flow", full.path("job").path("description").asText());
        assertEquals("Sleep", full.at("/flow_layout/nodes/0/label").asText());
        assertEquals(40, full.at("/flow_layout/nodes/0/point/x").asInt());
        assertEquals("OUT", full.at("/flow_layout/links/0/output/name").asText());
        // Link points are read from a "points" array, so y 6 is the first link's first point.
        assertEquals(6, full.at("/flow_layout/links/0/points/0/y").asInt());
        // Job 1 has no raw flow, so flow_layout is present but null.
        assertTrue(get("/" + P + "-1").path("flow_layout").isNull());
        assertEquals(404, call(HttpMethod.GET, "/" + P + "-none", "tok", null).getStatusCode().value());
    }

    @Test
    void commentChangesTheDescriptionOfTheUsersJobsOnly() throws Exception {
        String comment = "{\"comment\":\"new words\"}";
        // Job 3 is in project P, which "tok" may see, so the comment replaces its description.
        assertEquals(200, call(HttpMethod.PUT, "/" + P + "-3/comment", "tok", comment).getStatusCode().value());
        assertEquals("new words", get("/" + P + "-3").path("job").path("description").asText());
        // Restores the original description, because the RSQL cases and the algorithms test expect
        // "alpha flow" in whatever order the tests run.
        call(HttpMethod.PUT, "/" + P + "-3/comment", "tok", "{\"comment\":\"alpha flow\"}");
        // Job 4 exists but belongs to OTHER, so the change is refused with 403 rather than 404.
        assertEquals(403, call(HttpMethod.PUT, "/" + P + "-4/comment", "tok", comment).getStatusCode().value());
        assertEquals(404, call(HttpMethod.PUT, "/" + P + "-none/comment", "tok", comment).getStatusCode().value());
    }

    @Test
    void deleteHidesTheJobs() throws Exception {
        tx.executeWithoutResult(s -> {
            em.persist(job("6", P, "g6", "to delete", 1, 20, StatusType.SCHEDULED, null, "sleep", "Sleep"));
            em.persist(job("7", P, "g7", "to delete", 1, 21, StatusType.SCHEDULED, null, "sleep", "Sleep"));
        });
        // "to*" matches only the two descriptions "to delete", so the other jobs of P are not in
        // the way.
        assertEquals(List.of("6", "7"), jobIds(get("?q=description==to*&attr=jobId")));
        // An unknown id in the list does not make the whole delete fail; the call still answers
        // 200.
        String ids = "?jobIds=" + P + "-6&jobIds=" + P + "-7&jobIds=unknown";
        assertEquals(200, call(HttpMethod.DELETE, ids, "tok", null).getStatusCode().value());
        assertEquals(List.of(), jobIds(get("?q=description==to*")));
    }

    @Test
    void algorithmsListsTheDistinctAlgorithmsOfTheUsersJobs() throws Exception {
        JsonNode algorithms = get("/algorithms");
        // Distinct names in order: Sleep appears once although jobs 1 and 3 both use it. Gone
        // comes from deleted job 5, and Other from project OTHER is absent.
        assertEquals("[\"Echo\",\"Gone\",\"Sleep\"]", json.writeValueAsString(algorithms.findValuesAsText("algorithmName")));
        assertEquals("echo", get("/algorithms?q=algorithmName==E*").get(0).path("algorithmId").asText());
        assertEquals(1, get("/algorithms?q=jobStatus==FINISHED").size());
        // Only job 2 depends on P-1, so its algorithm echo is the first result.
        assertEquals("echo", get("/algorithms?q=jobDependency==" + P + "-1").get(0).path("algorithmId").asText());
    }

    @Test
    void aTokenWithNoProjectsGets404AndAnUnknownToken401() {
        ResponseEntity<String> response = call(HttpMethod.GET, "", "none", null);
        // The service answers "none" with an empty project list, which the endpoint turns into a
        // 404 with this message.
        assertEquals(404, response.getStatusCode().value());
        assertTrue(response.getBody().contains("User has access to no projects"));
        // The service answers "bad" with 401, and that status reaches the caller.
        assertEquals(401, call(HttpMethod.GET, "", "bad", null).getStatusCode().value());
    }

    /**
     * The parenthesis closed early would leave the first branch outside the added filters: job 5
     * is deleted, job 4 of project OTHER.
     */
    @ParameterizedTest
    @ValueSource(strings = {"?", "?grouped=true&", "/algorithms?"})
    void aQueryThatIsNotOneWholeExpressionIsRefused(String path) {
        // The same malformed q goes to the plain list, the grouped list and the algorithms list.
        String q = path + "q=jobStatus==SCHEDULED),(jobStatus==FINISHED";
        assertEquals(500, call(HttpMethod.GET, q, "tok", null).getStatusCode().value());
    }

    /**
     * Descriptions match case-insensitively with * as wildcard, ";" joins terms with AND, ","
     * joins them with OR, and exitCode==null selects jobs with no exit code.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "jobOwner==alice | 1,2,3",
            "description==*ALPHA* | 1,3",
            "description!=alpha* | 2",
            "priority=gt=1 | 2",
            "priority=le=1 | 1,3",
            "submissionTime=ge=2024-01-01T11:00:00 | 2,3",
            "submissionTime=lt=2024-01-01T11:00:00 | 1",
            "priority=in=(2,3) | 2",
            "priority=out=(2) | 1,3",
            "exitCode==null | 1,3",
            "jobStatus==FINISHED | 2",
            "algorithmName==Sleep | 1,3",
            "paramValue==20 | 2",
            "priority==1;description==*flow | 3",
            "priority==2,description==*run | 1,2",
            "(priority==2,jobStatus==EXECUTING);description==*flow* | 3" })
    void rsqlQueriesSelectTheMatchingJobs(String q, String expected) throws Exception {
        // Without asc the ids come back in ascending order, which the comma-split expected lists
        // rely on.
        assertEquals(List.of(expected.split(",")), jobIds(get("?attr=jobId&q=" + q)));
    }
}
