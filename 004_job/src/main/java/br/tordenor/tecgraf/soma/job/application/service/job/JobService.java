package br.tordenor.tecgraf.soma.job.application.service.job;

import br.tordenor.tecgraf.soma.job.JobExecutingEvent;
import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.JobInitEvent;
import br.tordenor.tecgraf.soma.job.JobProgressEvent;
import br.tordenor.tecgraf.soma.job.JobRescheduledEvent;
import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.JobStageInEvent;
import br.tordenor.tecgraf.soma.job.JobStageOutEvent;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.ExecutingJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.FinishedJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.InitJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.JobProgressBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.RescheduledJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.ScheduledJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.StageInJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.StageOutJobBuilder;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.specification.JobByIdSpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Repository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Sort;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JobService {

  private final Logger logger = LoggerFactory.getLogger(JobService.class);

  private Repository<Job, JPASpecification<Job>> jobRepository;

  @Autowired
  public JobService(Repository<Job, JPASpecification<Job>> jobRepository) {
    this.jobRepository = jobRepository;
  }

  /**
   * Creates a new Job to be scheduled.
   *
   * @param scheduledEvent JobScheduledEvent to be created.
   * @throws IOException IO exception.
   */
  @Transactional
  public void scheduleJob(JobScheduledEvent scheduledEvent) throws IOException {
    try {
      logEvent(scheduledEvent.getJobId(), "JobScheduledEvent", scheduledEvent.getEventId());

      Job job = new Job();
      // A null dependency list skips all lookups; an empty list takes the other branch with an
      // empty map.
      if (scheduledEvent.getDependencyIds() == null) {
        new ScheduledJobBuilder().build(job, scheduledEvent);
      } else {
        Map<String, Job> dependencies = new HashMap<>();
        for (String dependencyId : scheduledEvent.getDependencyIds()) {
          // A dependency id with no stored job is put in the map with whatever first returns,
          // possibly null, and no error is raised here; duplicate ids collapse to one entry.
          dependencies.put(dependencyId,
              jobRepository.first(new JobByIdSpecification(dependencyId), new Sort[0]));
        }
        new ScheduledJobBuilder().build(job, scheduledEvent, dependencies);
      }

      jobRepository.add(job);
    } catch (Exception e) {
      throw createIOException(scheduledEvent.getJobId(), "JobScheduledEvent",
          scheduledEvent.getEventId(), e);
    }
  }

  /**
   * Updates a Job who was rescheduled.
   *
   * @param rescheduledEvent JobRescheduledEvent.
   * @throws IOException IO exception.
   */
  @Transactional
  public void rescheduleJob(JobRescheduledEvent rescheduledEvent) throws IOException {
    try {
      logEvent(rescheduledEvent.getJobId(), "JobRescheduledEvent", rescheduledEvent.getEventId());

      // No explicit save follows; the builder mutates the job loaded inside this transaction.
      Job job = findJob(rescheduledEvent.getJobId());
      new RescheduledJobBuilder().build(job, rescheduledEvent);
    } catch (Exception e) {
      throw createIOException(rescheduledEvent.getJobId(), "JobRescheduledEvent",
          rescheduledEvent.getEventId(), e);
    }
  }

  /**
   * Updates a Job to the INIT status.
   *
   * @param jobInitEvent JobInitEvent to be updated.
   * @throws IOException IO exception.
   */
  @Transactional
  public void initJob(JobInitEvent jobInitEvent) throws IOException {
    // Unlike scheduleJob and rescheduleJob, logging happens outside the try, so a failure here is
    // not wrapped in IOException.
    logEvent(jobInitEvent.getJobId(), "JobInitEvent", jobInitEvent.getEventId());
    try {
      Job job = findJob(jobInitEvent.getJobId());
      new InitJobBuilder().build(job, jobInitEvent);
    } catch (Exception e) {
      throw createIOException(jobInitEvent.getJobId(), "JobInitEvent", jobInitEvent.getEventId(), e);
    }
  }

  /**
   * Updates a Job update in the status of the uploading.
   *
   * @param stageInEvent StageIn a new upload to a job
   * @throws IOException IO exception.
   */
  @Transactional
  public void stageJobIn(JobStageInEvent stageInEvent) throws IOException {
    logEvent(stageInEvent.getJobId(), "JobStageInEvent", stageInEvent.getEventId());
    try {
      Job job = findJob(stageInEvent.getJobId());
      new StageInJobBuilder().build(job, stageInEvent);
    } catch (Exception e) {
      throw createIOException(stageInEvent.getJobId(), "JobStageInEvent",
          stageInEvent.getEventId(), e);
    }
  }

  /**
   * Updates a Job with a stage out event.
   *
   * @param stageOutEvent JobStageOutEvent of the job.
   * @throws IOException IO exception.
   */
  @Transactional
  public void stageJobOut(JobStageOutEvent stageOutEvent) throws IOException {
    logEvent(stageOutEvent.getJobId(), "JobStageOutEvent", stageOutEvent.getEventId());
    try {
      Job job = findJob(stageOutEvent.getJobId());
      new StageOutJobBuilder().build(job, stageOutEvent);
    } catch (Exception e) {
      throw createIOException(stageOutEvent.getJobId(), "JobStageOutEvent",
          stageOutEvent.getEventId(), e);
    }
  }

  /**
   * Updates a Job update in the status of the execution.
   *
   * @param executingEvent Job in execution.
   * @throws IOException IO exception.
   */
  @Transactional
  public void executeJob(JobExecutingEvent executingEvent) throws IOException {
    logEvent(executingEvent.getJobId(), "JobExecutingEvent", executingEvent.getEventId());
    try {
      Job job = findJob(executingEvent.getJobId());
      new ExecutingJobBuilder().build(job, executingEvent);
    } catch (Exception e) {
      throw createIOException(executingEvent.getJobId(), "JobExecutingEvent",
          executingEvent.getEventId(), e);
    }
  }

  /**
   * Updates a Job update in the status of the finishing.
   *
   * @param finishedEvent JobFinishedEvent to be update.
   * @throws IOException IO exception.
   */
  @Transactional
  public void finishJob(JobFinishedEvent finishedEvent) throws IOException {
    logEvent(finishedEvent.getJobId(), "JobFinishedEvent", finishedEvent.getEventId());
    try {
      Job job = findJob(finishedEvent.getJobId());
      new FinishedJobBuilder().build(job, finishedEvent);
    } catch (Exception e) {
      throw createIOException(finishedEvent.getJobId(), "JobFinishedEvent",
          finishedEvent.getEventId(), e);
    }
  }

  /**
   * Update the job progress.
   *
   * @param progressEvent JobProgressEvent to be applied.
   * @throws IOException IO exception.
   */
  @Transactional
  public void progressUpdate(JobProgressEvent progressEvent) throws IOException {
    logEvent(progressEvent.getJobId(), "JobProgressEvent", progressEvent.getEventId());
    try {
      Job job = findJob(progressEvent.getJobId());
      new JobProgressBuilder().build(job, progressEvent);
    } catch (Exception e) {
      throw createIOException(progressEvent.getJobId(), "JobProgressEvent",
          progressEvent.getEventId(), e);
    }
  }

  /**
   * Finds the Job or throws an exception.
   *
   * @param jobId The ID to find the Job.
   * @return The Job found.
   */
  private Job findJob(String jobId) {
    // first takes the first match with no sort order, so more than one job with the same id gives
    // no defined pick.
    Job job = jobRepository.first(new JobByIdSpecification(jobId), new Sort[0]);
    if (job == null) {
      // Thrown as a RuntimeException so the caller's catch turns it into an IOException for the
      // event.
      throw new RuntimeException("Cannot find a job with JobId= " + jobId + ".");
    }
    return job;
  }

  private void logEvent(String jobId, String eventType, String eventId) {
    logger.info("[Job={}, event type={}, event id={}]", jobId, eventType, eventId);
  }

  private IOException createIOException(String jobId, String eventType, String eventId, Exception e) {
    // Example: type JobInitEvent, job 42, event 7 gives "Error processing event type JobInitEvent
    // for job 42. [event id=7]."
    return new IOException(MessageFormat.format(
        "Error processing event type {0} for job {1}. [event id={2}].", eventType, jobId, eventId),
        e);
  }

}
