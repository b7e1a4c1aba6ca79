/*
 * Runs GET /api/jobsview, which returns flat view rows, one per combination of status entry,
 * machine, algorithm, parameter and value. With showParam=true it returns jobs folded back from
 * those rows. It reuses the job builder and the permission-service handler of JobHistoryApiTest,
 * with its own HttpServer instance. The get helper prepends the P-v* filter unless the query
 * already starts with q=. One test calls JobViewRepository directly with an RSQL specification and
 * sort array instead of going over HTTP.
 */
package br.tordenor.tecgraf.soma.job;

import static br.tordenor.tecgraf.soma.job.JobHistoryApiTest.P;
import static br.tordenor.tecgraf.soma.job.JobHistoryApiTest.job;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithm;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithmParameter;
import br.tordenor.tecgraf.soma.job.domain.model.JobStatusHistory;
import br.tordenor.tecgraf.soma.job.domain.model.JobView;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.message.JobHistoryEventReader;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository.JobViewRepository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Sort;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.RSQLSpecFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.tennaito.rsql.misc.SimpleMapper;
import com.sun.net.httpserver.HttpServer;

import jakarta.persistence.EntityManager;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * GET /jobsview through the started program, with the permission service of JobHistoryApiTest:
 * "tok" sees project P only, "none" sees no project. Queries keep to this class's jobs (P-v*).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class JobsViewApiTest {

    /**
     * A separate instance on its own free port, because this class's context reads the port from
     * this field.
     */
    static final HttpServer PROJECTS = JobHistoryApiTest.startProjectService();
    /**
     * Prefix filter on this class's v jobs; w1 is left out so its extra rows do not change the
     * counts.
     */
    static final String MINE = "q=jobId==" + P + "-v*";

    @MockitoBean
    JobHistoryEventReader kafkaReader;
    @Autowired
    JobViewRepository views;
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

    /**
     * v1: machine m1, statuses SCHEDULED, RESCHEDULED, SCHEDULED again, FINISHED; two algorithms
     * that both have the parameter SECONDS (values 10 and 2). v2: one status and algorithm. v3 is
     * deleted. A query that names no q keeps to P-v*. w1, out of P-v*: machines m1 and m2, and
     * an algorithm whose SECONDS has the values 10 and 11, and whose A and B have none.
     */
    @BeforeAll
    void jobs() {
        tx.executeWithoutResult(s -> {
            // Starts from the builder's single SCHEDULED entry and its sleep 1.0 algorithm with
            // SECONDS v10, then adds three more status entries and a second algorithm.
            Job v1 = job("v1", P, "gv", "view one", 1, 10, StatusType.SCHEDULED, 0, "sleep", "Sleep");
            v1.setAutomaticallyMachineSelection(false);
            v1.getSelectedMachines().add("m1");
            v1.addStatusHistory(new JobStatusHistory(StatusType.RESCHEDULED, LocalDateTime.of(2024, 1, 1, 10, 1)));
            v1.addStatusHistory(new JobStatusHistory(StatusType.SCHEDULED, LocalDateTime.of(2024, 1, 1, 10, 2)));
            v1.addStatusHistory(new JobStatusHistory(StatusType.FINISHED, LocalDateTime.of(2024, 1, 1, 10, 3)));
            JobAlgorithm second = new JobAlgorithm("sleep", "Sleep");
            second.setAlgorithmVersion("2.0");
            JobAlgorithmParameter seconds = new JobAlgorithmParameter();
            seconds.setParameterId("SECONDS");
            seconds.setValue(new ArrayList<>(List.of("2")));
            second.addParameter(seconds);
            v1.addAlgorithm(second);
            em.persist(v1);
            em.persist(job("v2", P, "gv", "view two", 2, 11, StatusType.EXECUTING, null, "echo", "Echo"));
            Job v3 = job("v3", P, "gv", "view gone", 1, 12, StatusType.SCHEDULED, null, "echo", "Echo");
            v3.setDeleted(true);
            em.persist(v3);
            // w1 has 2 machines and 4 parameter values (SECONDS w10 and 11, A and B with none),
            // which gives the 8 rows expected in eachMachineParameterAndValueKeepsItsRow.
            Job w1 = job("w1", P, "gw", "view machines", 1, 13, StatusType.SCHEDULED, null, "sleep", "Sleep");
            w1.setAutomaticallyMachineSelection(false);
            w1.getSelectedMachines().addAll(List.of("m1", "m2"));
            JobAlgorithm sleep = w1.getAlgorithms().get(0);
            // The builder puts values in an ArrayList, so appending a second value works.
            sleep.getParameters().get(0).getValue().add("11");
            for (String id : List.of("A", "B")) {
                JobAlgorithmParameter noValue = new JobAlgorithmParameter();
                noValue.setParameterId(id);
                sleep.addParameter(noValue);
            }
            em.persist(w1);
        });
    }

    @AfterAll
    void cleanUp() {
        // The like pattern removes every job whose id starts with P-.
        tx.executeWithoutResult(s -> em.createQuery("select j from Job j where j.jobId like :p", Job.class)
                .setParameter("p", P + "-%").getResultList().forEach(em::remove));
        PROJECTS.stop(0);
    }

    ResponseEntity<String> call(String query, String token) {
        HttpHeaders headers = new HttpHeaders();
        // A null token sends no Authorization header at all, which the 401 case relies on.
        if (token != null) {
            headers.setBearerAuth(token);
        }
        return rest.exchange("/api/jobsview?" + query, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    JsonNode get(String query) throws Exception {
        // A query starting with q= is sent as it is, so such callers must add the P-v* filter
        // themselves, as the filtered tests do.
        ResponseEntity<String> response = call(query.startsWith("q=") ? query : MINE + "&" + query, "tok");
        assertEquals(200, response.getStatusCode().value(), response.getBody());
        return json.readTree(response.getBody());
    }

    List<String> jobIds(JsonNode page) {
        List<String> ids = new ArrayList<>();
        page.path("data").path("jobs").forEach(j -> ids.add(j.path("jobId").asText().replace(P + "-", "")));
        return ids;
    }

    @Test
    void listsTheViewRowsOrTheJobsFoldedFromThem() throws Exception {
        JsonNode rows = get("attr=jobId");
        // v1 has 4 status entries times 2 algorithms with one value each, so 8 rows, and v2 has 1.
        // Deleted v3 is left out.
        assertEquals(List.of("v1", "v1", "v1", "v1", "v1", "v1", "v1", "v1", "v2"), jobIds(rows));
        // The total counts jobs, not rows: 2, although 9 rows are returned.
        assertEquals(2, rows.path("pagination").path("total").asInt());
        JsonNode row = rows.at("/data/jobs/8");
        assertEquals("EXECUTING", row.path("jobStatus").asText());
        assertEquals("Echo", row.path("algorithmName").asText());
        // v20 is the builder's SECONDS value for n "v2".
        assertEquals("v20", row.path("paramValue").asText());
        assertEquals("ALGORITHM", row.path("jobType").asText());

        JsonNode jobs = get("attr=jobId&showParam=true").path("data").path("jobs");
        assertEquals(2, jobs.size());
        JsonNode v1 = jobs.get(0);
        assertEquals("[\"m1\"]", v1.path("submissionMachines").toString());
        // v2 keeps automatic machine selection, so it has no machine list at all.
        assertTrue(jobs.get(1).path("submissionMachines").isNull());
        // The two SCHEDULED entries fold into one that keeps 10:00, which puts FINISHED at index 2
        // with 10:03.
        assertEquals("[\"SCHEDULED\",\"RESCHEDULED\",\"FINISHED\"]",
                json.writeValueAsString(v1.path("statusHistory").findValuesAsText("status")));
        assertEquals("2024-01-01T10:00", v1.at("/statusHistory/0/timestamp").asText());
        assertEquals("2024-01-01T10:03", v1.at("/statusHistory/2/timestamp").asText());
        assertEquals(2, v1.path("algorithms").size());
        assertEquals("2.0", v1.at("/algorithms/1/algorithmVersion").asText());
        // The first algorithm is the builder's sleep 1.0, whose SECONDS value is v10.
        assertEquals("[\"v10\"]", v1.at("/algorithms/0/parameters/0/value").toString());
        assertEquals("[\"2\"]", v1.at("/algorithms/1/parameters/0/value").toString());
    }

    @Test
    void qLimitOffsetAscAndAttrSelectAndOrderTheJobs() throws Exception {
        // Descending submission time puts v2 (hour 11) before v1 (hour 10).
        assertEquals(List.of("v2", "v1"), jobIds(get("attr=submissionTime&asc=false&showParam=true")));
        assertEquals(List.of("v2"), jobIds(get("attr=jobId&limit=1&offset=1&showParam=true")));
        // With showParam the offset counts jobs. Offset 9 is past the 2 jobs, so it moves back to
        // 1, the last page.
        JsonNode last = get("attr=jobId&limit=1&offset=9&showParam=true");
        assertEquals(List.of("v2"), jobIds(last));
        assertEquals(1, last.path("pagination").path("offset").asInt());
        assertEquals(List.of("v1"), jobIds(get("q=jobStatus==FINISHED;jobId==" + P + "-v*&showParam=true")));
        // Deleted v3 appears only when the query asks for isDeleted==true.
        assertEquals(List.of("v3"), jobIds(get("q=isDeleted==true;jobId==" + P + "-v*&showParam=true")));
    }

    @Test
    void eachMachineParameterAndValueKeepsItsRow() throws Exception {
        String w1 = "q=jobId==" + P + "-w1&attr=jobId";
        // A set is used because only the combinations are asserted, not the order of the rows.
        Set<String> rows = new HashSet<>();
        get(w1).path("data").path("jobs").forEach(row -> rows.add(row.path("selectedMachine").asText() + " "
                + row.path("parameterId").asText() + " " + row.path("paramValue").asText()));
        assertEquals(Set.of("m1 SECONDS w10", "m1 SECONDS 11", "m1 A null", "m1 B null",
                "m2 SECONDS w10", "m2 SECONDS 11", "m2 A null", "m2 B null"), rows);
        JsonNode job = get(w1 + "&showParam=true").at("/data/jobs/0");
        assertEquals(2, job.path("submissionMachines").size());
        Set<String> parameters = new HashSet<>();
        // Each id is joined to its value count. SECONDS folds to its two values, while A and B,
        // which have no value, fold to one element each.
        job.at("/algorithms/0/parameters").forEach(p -> parameters.add(p.path("parameterId").asText() + p.path("value").size()));
        assertEquals(Set.of("SECONDS2", "A1", "B1"), parameters);
    }

    @Test
    void everySortOrdersTheJobsInTurn() {
        // Calls the repository directly, so no deleted-job filter is added and v3 is included.
        JPASpecification<JobView> mine = new RSQLSpecFactory<JobView>(em, new SimpleMapper()).create("jobId==" + P + "-v*");
        // Descending priority puts v2 (2) first; v1 and v3 share priority 1 and are then ordered
        // by ascending jobId.
        Sort[] sorts = { new Sort("priority", false), new Sort("jobId", true) };
        assertEquals(List.of(P + "-v2", P + "-v1", P + "-v3"),
                views.find(mine, null, null, sorts).stream().map(JobView::getJobId).distinct().toList());
        // With the numeric arguments 1 and 0 the first row returned is still v2.
        assertEquals(P + "-v2", views.find(mine, 1, 0, sorts).get(0).getJobId());
    }

    /**
     * An empty token column reaches the method as null, so that case sends no Authorization header
     * and gets 401.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "q=jobId==x),(jobId==y | tok | 500 | Internal Server Error",
            "limit=0 | tok | 400 | Limit must be a positive number",
            "limit=1&offset=-1 | tok | 400 | Offset must be a positive number or zero",
            "offset=1 | tok | 400 | Limit is mandatory using offset",
            "limit=1 | | 401 | Unauthorized",
            "limit=1 | none | 404 | User has access to no projects" })
    void badArgumentsAndCallersAreRefused(String query, String token, int status, String message) {
        ResponseEntity<String> response = call(query, token);
        assertEquals(status, response.getStatusCode().value());
        assertTrue(response.getBody().contains(message), response.getBody());
    }
}
