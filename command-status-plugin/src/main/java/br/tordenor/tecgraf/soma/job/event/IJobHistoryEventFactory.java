/*
 * Declares a builder that turns one command status snapshot into the job-history event for one
 * lifecycle stage: stage-in, stage-out, executing, scheduled, rescheduled or finished. Every
 * method takes the same ICommandInfo and returns its stage's concrete event type.
 */
package br.tordenor.tecgraf.soma.job.event;

import br.tordenor.tecgraf.soma.job.JobExecutingEvent;
import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.JobRescheduledEvent;
import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.JobStageInEvent;
import br.tordenor.tecgraf.soma.job.JobStageOutEvent;

import csbase.server.plugin.service.commandpersistenceservice.ICommandInfo;

public interface IJobHistoryEventFactory {
    JobStageInEvent buildStageInEvent(ICommandInfo commandInfo);

    JobStageOutEvent buildStageOutEvent(ICommandInfo commandInfo);

    JobExecutingEvent buildExecutingEvent(ICommandInfo commandInfo);

    JobScheduledEvent buildScheduledEvent(ICommandInfo commandInfo);

    JobRescheduledEvent buildRescheduledEvent(ICommandInfo commandInfo);

    JobFinishedEvent buildFinishedEvent(ICommandInfo commandInfo);
}
