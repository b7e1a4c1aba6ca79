/*
 * Applies job lifecycle events to stored Job records, each handler running in its own transaction.
 * scheduleJob creates a new Job, looks up any dependency ids in the repository, and adds the job.
 * Every other handler loads the existing job by id through findJob and passes it, with the event,
 * to the builder for that event type, which updates the job. All handlers log the job id, event
 * type and event id, and turn any exception into an IOException that carries those three values
 * and keeps the original as its cause.
 */
package br.tordenor.tecgraf.soma.job.application.service.job;

import br.tordenor.tecgraf.soma.job.JobExecutingEvent;
import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.JobInitEvent;
import br.tordenor.tecgraf.soma.job.JobProgressEvent;
import br.tordenor.tecgraf.soma.job.JobRescheduledEvent;
import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.JobStageInEvent;
import br.tordenor.tecgraf.soma.job.JobStageOutEvent;
import br.tordenor.tecgraf.soma.job.JobSystemFailureEvent;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.ExecutingJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.FinishedJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.InitJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.JobProgressBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.RescheduledJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.ScheduledJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.StageInJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.StageOutJobBuilder;
import br.tordenor.tecgraf.soma.job.application.service.job.builder.SystemFailureJobBuilder;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.specification.JobByIdSpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Repository;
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
    /**
     * Set once by the constructor. It serves lookups by id in findJob and scheduleJob, and the
     * single add in scheduleJob.
     */
    private Repository<Job, JPASpecification<Job>> jobRepository;

    /**
     * Spring supplies the repository through this constructor, so the field is set before any
     * handler can run.
     */
    @Autowired
    public JobService(Repository<Job, JPASpecification<Job>> jobRepository) {
        this.jobRepository = jobRepository;
    }

    /*
     * Handles system failure events for an existing job.
     */
    @Transactional
    public void systemFailureJob(JobSystemFailureEvent jobSystemFailureEvent) throws IOException {

        // The log call sits before the try, so the event is logged even when the job lookup then
        // fails.
        logEvent(jobSystemFailureEvent.getJobId(), "JobSystemFailureEvent", jobSystemFailureEvent.getEventId());

        try {

            // If no job has this id, findJob throws a RuntimeException. The catch below turns it
            // into an IOException like any other failure.
            Job job = findJob(jobSystemFailureEvent.getJobId());
            new SystemFailureJobBuilder().build(job, jobSystemFailureEvent);

        }
        catch (Exception e) {
            throw createIOException(jobSystemFailureEvent.getJobId(), "JobSystemFailureEvent", jobSystemFailureEvent
                .getEventId(), e);
        }

    }

    /**
     * Only this handler creates a Job rather than loading one, so it is the only one that calls
     * add on the repository.
     */
    @Transactional
    public void scheduleJob(JobScheduledEvent scheduledEvent) throws IOException {
        try {
            logEvent(scheduledEvent.getJobId(), "JobScheduledEvent", scheduledEvent.getEventId());

            Job job = new Job();
            // Only a null dependency list takes the two-argument build. An empty list goes to the
            // else branch and passes an empty map.
            if (scheduledEvent.getDependencyIds() == null) {
                new ScheduledJobBuilder().build(job, scheduledEvent);
            }
            else {
                // An unknown dependency is kept by its raw id, with no job.
                Map<String, Job> dependencies = new HashMap<>();
                for (String dependencyId : scheduledEvent.getDependencyIds()) {
                    // A repeated id simply overwrites its own entry with the same lookup result.
                    // For example, ids "a", "a", "b" where only "a" exists give the map {a=jobA,
                    // b=null}.
                    dependencies.put(dependencyId, jobRepository.first(new JobByIdSpecification(dependencyId)));
                }
                new ScheduledJobBuilder().build(job, scheduledEvent, dependencies);
            }

            // The add runs only after the builder returns. If the builder throws, control jumps to
            // the catch and nothing is added.
            jobRepository.add(job);

        }
        catch (Exception e) {
            // Repository failures, builder failures and failures in the dependency lookups are all
            // rethrown here as one IOException.
            throw createIOException(scheduledEvent.getJobId(), "JobScheduledEvent", scheduledEvent.getEventId(), e);
        }
    }

    @Transactional
    public void rescheduleJob(JobRescheduledEvent rescheduledEvent) throws IOException {
        try {
            logEvent(rescheduledEvent.getJobId(), "JobRescheduledEvent", rescheduledEvent.getEventId());
            // Rescheduling changes the job that is already stored. It needs an earlier scheduled
            // event to have added that job, or findJob throws.
            Job job = findJob(rescheduledEvent.getJobId());
            new RescheduledJobBuilder().build(job, rescheduledEvent);

        }
        catch (Exception e) {
            throw createIOException(rescheduledEvent.getJobId(), "JobRescheduledEvent", rescheduledEvent.getEventId(),
                e);
        }
    }

    @Transactional
    public void initJob(JobInitEvent jobInitEvent) throws IOException {
        // As in the other handlers that log outside the try, an exception raised by the event
        // getters here is not wrapped.
        logEvent(jobInitEvent.getJobId(), "JobInitEvent", jobInitEvent.getEventId());

        try {

            Job job = findJob(jobInitEvent.getJobId());
            new InitJobBuilder().build(job, jobInitEvent);

        }
        catch (Exception e) {
            throw createIOException(jobInitEvent.getJobId(), "JobInitEvent", jobInitEvent.getEventId(), e);
        }
    }

    @Transactional
    public void stageJobIn(JobStageInEvent stageInEvent) throws IOException {
        logEvent(stageInEvent.getJobId(), "JobStageInEvent", stageInEvent.getEventId());
        try {

            Job job = findJob(stageInEvent.getJobId());
            new StageInJobBuilder().build(job, stageInEvent);

        }
        catch (Exception e) {
            throw createIOException(stageInEvent.getJobId(), "JobStageInEvent", stageInEvent.getEventId(), e);
        }
    }

    @Transactional
    public void stageJobOut(JobStageOutEvent stageOutEvent) throws IOException {
        logEvent(stageOutEvent.getJobId(), "JobStageOutEvent", stageOutEvent.getEventId());

        try {

            Job job = findJob(stageOutEvent.getJobId());
            // The pattern is the same as for the other events: load the job by id, then let the
            // builder for this event type change it.
            new StageOutJobBuilder().build(job, stageOutEvent);

        }
        catch (Exception e) {
            throw createIOException(stageOutEvent.getJobId(), "JobStageOutEvent", stageOutEvent.getEventId(), e);
        }
    }

    @Transactional
    public void executeJob(JobExecutingEvent executingEvent) throws IOException {
        logEvent(executingEvent.getJobId(), "JobExecutingEvent", executingEvent.getEventId());

        try {

            Job job = findJob(executingEvent.getJobId());
            new ExecutingJobBuilder().build(job, executingEvent);

        }
        catch (Exception e) {
            throw createIOException(executingEvent.getJobId(), "JobExecutingEvent", executingEvent.getEventId(), e);
        }
    }

    @Transactional
    public void finishJob(JobFinishedEvent finishedEvent) throws IOException {
        logEvent(finishedEvent.getJobId(), "JobFinishedEvent", finishedEvent.getEventId());

        try {

            Job job = findJob(finishedEvent.getJobId());
            // The finished event needs the job to exist already. A missing job becomes an
            // IOException through the catch below.
            new FinishedJobBuilder().build(job, finishedEvent);

        }
        catch (Exception e) {
            throw createIOException(finishedEvent.getJobId(), "JobFinishedEvent", finishedEvent.getEventId(), e);
        }

    }

    @Transactional
    public void progressUpdate(JobProgressEvent progressEvent) throws IOException {
        logEvent(progressEvent.getJobId(), "JobProgressEvent", progressEvent.getEventId());

        try {

            Job job = findJob(progressEvent.getJobId());
            // Progress events go through the same lookup-then-build path, so an event for an
            // unknown job id fails in the same way.
            new JobProgressBuilder().build(job, progressEvent);

        }
        catch (Exception e) {
            throw createIOException(progressEvent.getJobId(), "JobProgressEvent", progressEvent.getEventId(), e);
        }
    }

    private Job findJob(String jobId) {
        // The lookup returns the first job matching the id specification. A null result means
        // there is no such job, and it is handled just below.
        Job job = jobRepository.first(new JobByIdSpecification(jobId));

        if (job == null) {
            // The message names the id, for example "Cannot find a job with JobId= j1.". The
            // handlers' catch blocks keep this exception as the cause of their IOException.
            throw new RuntimeException("Cannot find a job with JobId= " + jobId + ".");
        }
        return job;
    }

    private void logEvent(String jobId, String eventType, String eventId) {
        // The three {} placeholders are filled in the order job id, event type, event id.
        logger.info("[Job={}, event type={}, event id={}]", jobId, eventType, eventId);
    }

    /**
     * The exception is returned, not thrown, so each catch block writes throw itself. For example,
     * eventType "JobInitEvent", jobId "j1" and eventId "e9" give "Error processing event type
     * JobInitEvent for job j1. [event id=e9].", with e kept as the cause.
     */
    private IOException createIOException(String jobId, String eventType, String eventId, Exception e) {
        return new IOException(
            MessageFormat.format("Error processing event type {0} for job {1}. [event id={2}].", eventType, jobId,
                eventId), e
        );
    }
}
