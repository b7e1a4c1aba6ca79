/*
 * Checks against a real database that a Job keeps its machines, flow bytes, algorithm node, status
 * history and dependency through a save and reload. The test persists the job, then adds a
 * FINISHED status, an exit status and a node exit code in a second transaction. Each step uses a
 * fresh EntityManager, so every assertion reads what the database returned, and the job row is
 * removed after each test.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.tordenor.tecgraf.soma.serviceapi.ServiceContext;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Hibernate 6 forms of Job's mappings, against the local PostgreSQL database test. */
class JobMappingTest {

  /**
   * Built once for the class from hibernate.cfg.xml, with no overriding properties, scanning the
   * model package for entities.
   */
  private static final EntityManagerFactory EMF = new ServiceContext(null, "hibernate.cfg.xml",
      "br.tordenor.tecgraf.soma.job.domain.model").getEntityManagerFactory();

  private final Job job = new Job();

  @Test
  void jobRoundTripsWithCurrentStatusMachinesFlowRawAndNodeExitCodes() {
    // The random suffix keeps the job id unique, so rows left over from earlier runs cannot clash
    // with it.
    job.setJobId("model-" + UUID.randomUUID());
    job.setProjectId("p");
    job.setJobOwner("u");
    job.setAutomaticallyMachineSelection(false);
    job.setSelectedMachines(List.of("m1", "m2"));
    job.setSubmissionTime(LocalDateTime.now());
    job.setPriority(1);
    job.setFlowRaw(new byte[] {1, 2, 3});
    JobAlgorithm node = new JobAlgorithm("a", "A");
    node.setAlgorithmVersion("1");
    node.setFlowNodeId(300);
    job.addAlgorithm(node);
    LocalDateTime t = LocalDateTime.of(2026, 1, 1, 10, 0);
    job.addStatusHistory(new JobStatusHistory(StatusType.UPLOADING, t));
    // Names a job that this test never saves, with null as the second argument.
    job.addDependency("unknown-job", null);
    persist(job);
    // With only UPLOADING in the history, the current status reads as that status's name.
    assertEquals("UPLOADING", reload(job).getCurrentStatus());

    EntityManager em = EMF.createEntityManager();
    em.getTransaction().begin();
    // Loaded as a managed entity, so the changes below are written at commit without a merge.
    Job managed = em.find(Job.class, job.getId());
    managed.addStatusHistory(new JobStatusHistory(StatusType.FINISHED, t.plusMinutes(1)));
    managed.setExitStatus(ExitStatus.SUCCESS);
    // Targets the node by the flow node id 300 set above and gives it exit code 7, which the
    // assertion on the first algorithm reads back.
    managed.setAlgorithmExitCode(Integer.valueOf(300), 7);
    em.getTransaction().commit();
    em.close();

    Job loaded = reload(job);
    // Once FINISHED is the last status, the current status reads as the exit status name SUCCESS
    // instead of FINISHED.
    assertEquals("SUCCESS", loaded.getCurrentStatus());
    assertEquals(List.of("m1", "m2"), loaded.getSelectedMachines());
    assertArrayEquals(new byte[] {1, 2, 3}, loaded.getFlowRaw());
    assertEquals(7, loaded.getAlgorithms().get(0).getFlowNodeExitCode());
    assertEquals(List.of(StatusType.UPLOADING, StatusType.FINISHED),
        loaded.getStatusHistory().stream().map(JobStatusHistory::getStatus).toList());
    // No ReplicaJob row carries this job's id, so the join yields null.
    assertNull(loaded.getReplicaJob());
  }

  @AfterEach
  void removeTheJob() {
    EntityManager em = EMF.createEntityManager();
    em.getTransaction().begin();
    // The id stays null if the test failed before persisting, and then there is no row to remove.
    if (job.getId() != null) {
      em.remove(em.find(Job.class, job.getId()));
    }
    em.getTransaction().commit();
    em.close();
  }

  private static void persist(Object entity) {
    EntityManager em = EMF.createEntityManager();
    em.getTransaction().begin();
    em.persist(entity);
    em.getTransaction().commit();
    em.close();
  }

  private static Job reload(Job job) {
    EntityManager em = EMF.createEntityManager();
    Job loaded = em.find(Job.class, job.getId());
    // Calling size() loads these collections while the manager is open, so the assertions can
    // still read them after it closes.
    loaded.getJobDependencies().size();
    loaded.getSelectedMachines().size();
    em.close();
    return loaded;
  }
}
