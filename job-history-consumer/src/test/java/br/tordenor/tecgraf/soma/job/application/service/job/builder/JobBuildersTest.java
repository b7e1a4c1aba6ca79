/*
 * Applies the builders one after another to the same Job, the way successive events update it, and
 * checks the fields and status history after each step. Epoch milliseconds are expected to become
 * LocalDateTime values counted from 1970-01-01T00:00, so 60_000 ms reads as 00:01.
 */
package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.tordenor.tecgraf.soma.job.Algorithm;
import br.tordenor.tecgraf.soma.job.AlgorithmParameter;
import br.tordenor.tecgraf.soma.job.ExitStatus;
import br.tordenor.tecgraf.soma.job.FlowNodeExitCode;
import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.JobRescheduledEvent;
import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.JobSystemFailureEvent;
import br.tordenor.tecgraf.soma.job.SpecificationType;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithm;
import br.tordenor.tecgraf.soma.job.domain.model.JobSpecificationType;
import br.tordenor.tecgraf.soma.job.domain.model.JobStatusHistory;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules the builders and converters apply to a Job, without a database. */
class JobBuildersTest {

  @Test
  void scheduledAlgorithmThenFinishedWithNodeZeroExitCode() {
    Job job = new Job();
    // Flow node 0 matters later, when the finished event's exit code for node 0 has to land on
    // this algorithm. The parameter value is a single space and is expected back as the
    // one-element list [""].
    Algorithm algorithm = new Algorithm("a", "1", "A", 0,
        List.of(new AlgorithmParameter("p", null, "TEXT", " ")));
    // Null group, empty description, submission time 60_000 ms and no dependencies. An ALGORITHM
    // specification leaves flowRaw null.
    new ScheduledJobBuilder().build(job, new JobScheduledEvent("e", 0L, "j", "pr", null, "u", "",
        true, List.of(), 1, 1, 0, false, 60_000L, SpecificationType.ALGORITHM, algorithm, null));
    assertEquals(JobSpecificationType.ALGORITHM, job.getJobType());
    assertEquals(LocalDateTime.of(1970, 1, 1, 0, 1), job.getSubmissionTime());
    assertEquals(List.of(""), job.getAlgorithms().get(0).getParameters().get(0).getValue());
    assertNull(job.getFlowRaw());

    // The wall clock time 5_000_000_000 exceeds the int range and is expected as 705032704, its
    // low 32 bits (5_000_000_000 − 4_294_967_296). CPU time 7 becomes 7.0 and the guilty node "3"
    // is kept.
    new FinishedJobBuilder().build(job, new JobFinishedEvent("e", 1000L, "j", "pr", null,
        ExitStatus.KILLED, "3", 5_000_000_000L, 7L, 1000L, List.of(new FlowNodeExitCode(0, 137))));
    JobAlgorithm only = job.getAlgorithms().get(0);
    assertEquals(137, only.getFlowNodeExitCode());
    assertEquals(br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.KILLED, job.getExitStatus());
    // 5_000_000_000 − 2^32 = 705_032_704, the value an int keeps of the long.
    assertEquals(705032704, job.getWallclockTime());
    assertEquals(7.0, job.getCpuTime());
    assertEquals("3", job.getGuiltyNodeId());
    // Only scheduling and finishing add history entries here, one each.
    assertEquals(List.of(StatusType.SCHEDULED, StatusType.FINISHED), statuses(job));
  }

  @Test
  void rescheduleCountsRetriesWithoutHistoryAndSystemFailureEndsTheJob() {
    Job job = new Job();
    // Rescheduling records the retry count (2) and adds no history entry.
    new RescheduledJobBuilder().build(job, new JobRescheduledEvent("e", 0L, "j", "p", 2));
    assertEquals(2, job.getNumberOfRetries());
    assertEquals(List.of(), statuses(job));

    // A system failure at 2000 ms sets the end time to 00:00:02 and records FINISHED.
    new SystemFailureJobBuilder().build(job, new JobSystemFailureEvent("e", 2000L, "j", "p",
        ExitStatus.UNKNOWN_FAILURE, "down"));
    assertEquals(br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.UNKNOWN_FAILURE,
        job.getExitStatus());
    assertEquals(LocalDateTime.of(1970, 1, 1, 0, 0, 2), job.getEndTime());
    assertEquals(List.of(StatusType.FINISHED), statuses(job));
  }

  /**
   * Reduces the history to its statuses in list order.
   */
  private static List<StatusType> statuses(Job job) {
    return job.getStatusHistory().stream().map(JobStatusHistory::getStatus).toList();
  }
}
