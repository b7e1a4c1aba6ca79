/*
 * Drives JobHistoryEventService.process with a JobService whose stageJobIn throws a given
 * exception, and checks the exception that process turns it into.
 */
package br.tordenor.tecgraf.soma.job.application.appservice;

import static org.junit.jupiter.api.Assertions.assertThrows;

import br.tordenor.tecgraf.soma.job.JobHistoryEvent;
import br.tordenor.tecgraf.soma.job.JobStageInEvent;
import br.tordenor.tecgraf.soma.job.application.service.job.JobService;

import java.io.IOException;

import org.hibernate.exception.JDBCConnectionException;
import org.junit.jupiter.api.Test;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionSystemException;

/** The exceptions the reader acts on: retry when the database is down, lost event otherwise. */
class JobHistoryEventServiceTest {

  /**
   * The JobService is built with a null argument and only stageJobIn is overridden. The stage-in
   * event, processed with partition 0 and offset 0, therefore reaches the throwing method.
   */
  private static void process(RuntimeException failure) throws IOException {
    JobService jobService = new JobService(null) {
      @Override
      public void stageJobIn(JobStageInEvent stageInEvent) {
        throw failure;
      }
    };
    new JobHistoryEventService(jobService).process(
        new JobHistoryEvent("JobStageInEvent", new JobStageInEvent("e", 0L, "j", "p")), 0, 0L);
  }

  @Test
  void aTransactionThatCannotBeginIsRetriedAndAFailedCommitIsLost() {
    // A transaction that cannot begin comes out as JDBCConnectionException, while a failed commit
    // comes out as IOException.
    assertThrows(JDBCConnectionException.class,
        () -> process(new CannotCreateTransactionException("database down")));
    assertThrows(IOException.class,
        () -> process(new TransactionSystemException("commit failed")));
  }
}
