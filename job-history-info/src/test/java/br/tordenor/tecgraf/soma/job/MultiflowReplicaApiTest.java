/*
 * Runs the /api/multiflow and /api/replica endpoints against a started instance, with its own
 * permission-service HttpServer from JobHistoryApiTest. Jobs r1 to r3 are persisted once for the
 * replica tests to point at. Each test creates its own multiflow through create, so tests do not
 * share multiflow rows. replicaFiles reads MultiflowReplicaFile rows straight from the database to
 * check the deleted flag on replaced files. Cleanup removes replicas, then multiflows with their
 * replica files and flows, then the jobs.
 */
package br.tordenor.tecgraf.soma.job;

import static br.tordenor.tecgraf.soma.job.JobHistoryApiTest.P;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.Multiflow;
import br.tordenor.tecgraf.soma.job.domain.model.MultiflowReplicaFile;
import br.tordenor.tecgraf.soma.job.domain.model.Replica;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.message.JobHistoryEventReader;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import jakarta.persistence.EntityManager;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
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
 * The /multiflow and /replica endpoints through the started program, with the permission service
 * of JobHistoryApiTest: "tok" sees project P only, "none" sees no project.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MultiflowReplicaApiTest {

    /**
     * A separate instance whose port the supplier in projectService reads for this class's
     * context.
     */
    static final HttpServer PROJECTS = JobHistoryApiTest.startProjectService();

    @MockitoBean
    JobHistoryEventReader kafkaReader;
    @Autowired
    TestRestTemplate rest;
    @Autowired
    EntityManager em;
    @Autowired
    TransactionTemplate tx;
    final ObjectMapper json = new ObjectMapper();

    @DynamicPropertySource
    static void projectService(DynamicPropertyRegistry registry) {
        registry.add("job.history.services.projectService.clientBaseUrl",
                () -> "http://localhost:" + PROJECTS.getAddress().getPort());
    }

    @BeforeAll
    void jobs() {
        // Three plain jobs in group P plus "r"; replicaRecordsJobsAsVersionsOfTheirMultiflowLine
        // refers to them by id.
        tx.executeWithoutResult(s -> List.of("r1", "r2", "r3").forEach(n -> em.persist(
                JobHistoryApiTest.job(n, P, "r", "replica", 1, 10, StatusType.SCHEDULED, null, "sleep", "Sleep"))));
    }

    @AfterAll
    void cleanUp() {
        tx.executeWithoutResult(s -> {
            // Replicas refer to their multiflow, so they are removed before the multiflows.
            em.createQuery("select r from Replica r where r.multiflow.projectId = :p", Replica.class)
                    .setParameter("p", P).getResultList().forEach(em::remove);
            em.createQuery("select m from Multiflow m where m.projectId = :p", Multiflow.class)
                    .setParameter("p", P).getResultList().forEach(m -> {
                        // Each multiflow is removed together with the ReplicaFile behind every one
                        // of its replica files and its flow, within the same transaction.
                        em.remove(m);
                        m.getMultiflowReplicaFiles().forEach(f -> em.remove(f.getReplicaFile()));
                        em.remove(m.getFlow());
                    });
            em.createQuery("select j from Job j where j.jobId like :p", Job.class)
                    .setParameter("p", P + "-r%").getResultList().forEach(em::remove);
        });
        PROJECTS.stop(0);
    }

    ResponseEntity<String> call(HttpMethod method, String path, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token);
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Only /api is prefixed; each test passes the endpoint path itself.
        return rest.exchange("/api" + path, method, new HttpEntity<>(body, headers), String.class);
    }

    JsonNode ok(HttpMethod method, String path, Object body) throws Exception {
        ResponseEntity<String> response = call(method, path, "tok", body);
        assertEquals(200, response.getStatusCode().value(), response.getBody());
        return json.readTree(response.getBody());
    }

    /**
     * The body gives a name, a flow name, flow and layout JSON objects and project P; the new id
     * is read from the response.
     */
    long create(String name) throws Exception {
        String body = "{\"name\":\"" + name + "\",\"flowName\":\"sleep-flow\",\"flowData\":{\"nodes\":[1,2]},"
                + "\"layoutData\":{\"x\":40},\"projectId\":\"" + P + "\"}";
        return ok(HttpMethod.POST, "/multiflow", body).path("id").asLong();
    }

    List<MultiflowReplicaFile> replicaFiles(long id) {
        // Ordering by id puts the earliest replica file first, which the patch test indexes on.
        return tx.execute(s -> em.createQuery("select f from MultiflowReplicaFile f where f.multiflow.id = :id"
                + " order by f.id", MultiflowReplicaFile.class).setParameter("id", id).getResultList());
    }

    @Test
    void postCreatesAMultiflowInTheTokensProjectsOnly() throws Exception {
        long id = create("Sweep");
        JsonNode created = ok(HttpMethod.GET, "/multiflow/" + id, null);
        assertEquals("Sweep", created.path("name").asText());
        assertEquals("sleep-flow", created.path("flowName").asText());
        // flowData is stored as JSON and comes back as the same object, not as a string.
        assertEquals("{\"nodes\":[1,2]}", created.path("flowData").toString());
        // On creation both timestamps carry the same value.
        assertEquals(created.path("creationTime"), created.path("lastModifiedTime"));
        String other = "{\"flowName\":\"f\",\"flowData\":{},\"projectId\":\"" + P + "-other\"}";
        // The project P-other is not among the token's projects, so creation is refused.
        assertEquals(403, call(HttpMethod.POST, "/multiflow", "tok", other).getStatusCode().value());
    }

    @Test
    void getListsTheProjectsMultiflowsWithTheirCurrentReplicaFile() throws Exception {
        long id = create("Listed");
        // The PATCH with a path gives the multiflow a current replica file and its parameter
        // mapping.
        ok(HttpMethod.PATCH, "/multiflow/" + id, "{\"replicaFilePath\":\"/r/a.csv\",\"parameterMapping\":{\"S\":\"c1\"}}");
        JsonNode listed = null;
        for (JsonNode m : ok(HttpMethod.GET, "/multiflow?projectId=" + P, null)) {
            // The list also holds multiflows made by other tests, so the loop keeps the entry with
            // this id.
            listed = m.path("id").asLong() == id ? m : listed;
        }
        assertEquals("/r/a.csv", listed.path("replicaFilePath").asText());
        assertEquals("c1", listed.at("/parameterMapping/S").asText());
        // The list entry and the single GET carry the same fields and values.
        assertEquals(listed, ok(HttpMethod.GET, "/multiflow/" + id, null));
        assertEquals(404, call(HttpMethod.GET, "/multiflow/0", "tok", null).getStatusCode().value());
    }

    @Test
    void patchWithAPathMakesANewCurrentReplicaFileElseUpdatesTheCurrentOne() throws Exception {
        long id = create("Patched");
        String m = "/multiflow/" + id;
        ok(HttpMethod.PATCH, m, "{\"replicaFilePath\":\"/r/1.csv\",\"replicaFileName\":\"one\",\"parameterMapping\":{\"S\":\"c1\"}}");
        // A new path makes /r/2.csv the current replica file with mapping c2.
        JsonNode second = ok(HttpMethod.PATCH, m, "{\"replicaFilePath\":\"/r/2.csv\",\"parameterMapping\":{\"S\":\"c2\"}}");
        assertEquals("/r/2.csv", second.path("replicaFilePath").asText());
        // Without a path the current file is updated: its name becomes "two", and the c2 mapping
        // is kept.
        JsonNode renamed = ok(HttpMethod.PATCH, m, "{\"multiflowName\":\"New\",\"replicaFileName\":\"two\"}");
        assertEquals("New", renamed.path("name").asText());
        assertEquals("two", renamed.path("replicaFileName").asText());
        assertEquals("c2", renamed.at("/parameterMapping/S").asText());
        // A mapping-only PATCH also updates the current file, replacing c2 with c3.
        assertEquals("c3", ok(HttpMethod.PATCH, m, "{\"parameterMapping\":{\"S\":\"c3\"}}").at("/parameterMapping/S").asText());
        List<MultiflowReplicaFile> files = replicaFiles(id);
        // Two files exist: the replaced one is kept and flagged deleted, still named "one", and
        // the current one holds /r/2.csv.
        assertEquals(2, files.size());
        assertTrue(files.get(0).isDeleted());
        assertEquals("one", files.get(0).getReplicaFile().getName());
        assertFalse(files.get(1).isDeleted());
        assertEquals("/r/2.csv", files.get(1).getReplicaFile().getPath());
    }

    @Test
    void deleteHidesTheMultiflowFromTheListAndPatchBringsItBack() throws Exception {
        long id = create("Deleted");
        String list = "/multiflow?projectId=" + P;
        assertEquals(200, call(HttpMethod.DELETE, "/multiflow/" + id, "tok", null).getStatusCode().value());
        assertFalse(ok(HttpMethod.GET, list, null).findValuesAsText("name").contains("Deleted"));
        // A deleted multiflow is hidden from the project list but can still be read by id.
        assertEquals("Deleted", ok(HttpMethod.GET, "/multiflow/" + id, null).path("name").asText());
        // An empty PATCH is enough to clear the deleted flag.
        ok(HttpMethod.PATCH, "/multiflow/" + id, "{}");
        assertTrue(ok(HttpMethod.GET, list, null).findValuesAsText("name").contains("Deleted"));
    }

    @Test
    void replicaRecordsJobsAsVersionsOfTheirMultiflowLine() throws Exception {
        long id = create("Replicated");
        // Template for a replica body: the job id suffix, the line number and optional extra JSON
        // fields.
        String job = "{\"jobId\":\"" + P + "-%s\",\"multiflowId\":" + id + ",\"lineNumber\":%d%s}";
        JsonNode first = ok(HttpMethod.POST, "/replica", String.format(job, "r1", 1, ""));
        assertEquals(1, first.path("version").asInt());
        assertEquals("Replicated", first.path("multiflowName").asText());
        JsonNode batch = ok(HttpMethod.POST, "/replica/batch", "[" + String.format(job, "r2", 1,
                ",\"replicaDependencyRaw\":\"" + P + "-r1\"") + "," + String.format(job, "r3", 2, "") + "]");
        assertEquals(List.of("2", "1"), batch.findValuesAsText("version"));
        assertEquals(P + "-r1", batch.get(0).path("replicaDependencyRaw").asText());
        assertEquals(Long.valueOf(2), tx.execute(s -> em.createQuery("select count(r) from Replica r where r.multiflow.id = :id",
                Long.class).setParameter("id", id).getSingleResult()));
        JsonNode replica = ok(HttpMethod.GET, "/jobs/history/" + P + "-r2", null).at("/job/replica");
        // The job history of r2 carries its multiflow line, id and name.
        assertEquals("{\"lineNumber\":1,\"multiflowId\":" + id + ",\"multiflowName\":\"Replicated\"}", replica.toString());
    }

    @Test
    void aMultiflowOfAProjectTheTokenMayNotSeeGives403AndAnUnknownOne404() throws Exception {
        long id = create("Guarded");
        String m = "/multiflow/" + id;
        String job = "{\"jobId\":\"" + P + "-x\",\"multiflowId\":%d,\"lineNumber\":1}";
        // "none" has no projects, so every multiflow and replica call on P's multiflow is refused
        // with 403.
        assertEquals(403, call(HttpMethod.GET, "/multiflow?projectId=" + P, "none", null).getStatusCode().value());
        assertEquals(403, call(HttpMethod.GET, m, "none", null).getStatusCode().value());
        assertEquals(403, call(HttpMethod.PATCH, m, "none", "{\"multiflowName\":\"x\"}").getStatusCode().value());
        assertEquals(403, call(HttpMethod.DELETE, m, "none", null).getStatusCode().value());
        assertEquals(403, call(HttpMethod.POST, "/replica", "none", String.format(job, id)).getStatusCode().value());
        assertEquals(403, call(HttpMethod.POST, "/replica/batch", "none", "[" + String.format(job, id) + "]")
                .getStatusCode().value());
        // Multiflow id 0 does not exist, so "tok" gets 404 instead of 403.
        assertEquals(404, call(HttpMethod.POST, "/replica", "tok", String.format(job, 0)).getStatusCode().value());
        // The permission service answers "bad" with 401, which the endpoint passes on.
        assertEquals(401, call(HttpMethod.GET, m, "bad", null).getStatusCode().value());
        // The refused PATCH and DELETE left the multiflow unchanged and still visible.
        assertEquals("Guarded", ok(HttpMethod.GET, m, null).path("name").asText());
    }
}
