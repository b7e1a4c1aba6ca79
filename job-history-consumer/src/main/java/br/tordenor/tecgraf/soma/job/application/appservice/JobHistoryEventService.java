/*
 * Picks the JobService operation that matches the runtime type of a decoded job history event. It
 * also sorts transaction failures into the two exception types that its caller tells apart.
 */
package br.tordenor.tecgraf.soma.job.application.appservice;

import br.tordenor.tecgraf.soma.job.JobExecutingEvent;
import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.JobHistoryEvent;
import br.tordenor.tecgraf.soma.job.JobInitEvent;
import br.tordenor.tecgraf.soma.job.JobProgressEvent;
import br.tordenor.tecgraf.soma.job.JobRescheduledEvent;
import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.JobStageInEvent;
import br.tordenor.tecgraf.soma.job.JobStageOutEvent;
import br.tordenor.tecgraf.soma.job.JobSystemFailureEvent;
import br.tordenor.tecgraf.soma.job.application.service.job.JobService;

import java.io.IOException;

import org.hibernate.exception.JDBCConnectionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionException;

/**
 * Hands each JobHistoryEvent to the JobService method of its event type. A transaction that
 * cannot begin (database down) becomes the JDBCConnectionException the reader retries on; one that
 * fails to commit becomes the IOException after which the reader keeps the event as lost.
 */
@Service
public class JobHistoryEventService {

  private final JobService jobService;

  @Autowired
  public JobHistoryEventService(JobService jobService) {
    this.jobService = jobService;
  }

  /**
   * An event whose type matches none of the nine branches is passed over, and the method returns
   * normally.
   */
  public void process(JobHistoryEvent jobHistoryEvent, int partitionId, long lastOffset)
      throws IOException {
    // getEvent returns the wrapped payload as Object, and the instanceof patterns select its
    // concrete event type.
    Object event = jobHistoryEvent.getEvent();
    try {
      if (event instanceof JobScheduledEvent scheduledEvent) {
        jobService.scheduleJob(scheduledEvent);
      } else if (event instanceof JobRescheduledEvent rescheduledEvent) {
        jobService.rescheduleJob(rescheduledEvent);
      } else if (event instanceof JobInitEvent initEvent) {
        jobService.initJob(initEvent);
      } else if (event instanceof JobStageInEvent stageInEvent) {
        jobService.stageJobIn(stageInEvent);
      } else if (event instanceof JobStageOutEvent stageOutEvent) {
        jobService.stageJobOut(stageOutEvent);
      } else if (event instanceof JobExecutingEvent executingEvent) {
        jobService.executeJob(executingEvent);
      } else if (event instanceof JobFinishedEvent finishedEvent) {
        jobService.finishJob(finishedEvent);
      } else if (event instanceof JobProgressEvent progressEvent) {
        jobService.progressUpdate(progressEvent);
      } else if (event instanceof JobSystemFailureEvent systemFailureEvent) {
        jobService.systemFailureJob(systemFailureEvent);
      }
    } catch (CannotCreateTransactionException e) {
      // This catch must come before the TransactionException one, because
      // CannotCreateTransactionException is a TransactionException. Only the message is kept, and
      // the second argument is null.
      throw new JDBCConnectionException(e.getMessage(), null);
    } catch (TransactionException | DataAccessException e) {
      // Any other transaction or data access failure is wrapped with its cause kept.
      throw new IOException(e);
    }
  }
}
