/*
 * Builds the job-history event for each lifecycle stage from a command status snapshot. Stage-in
 * and stage-out events use only the snapshot's ids, a fresh UUID and the current time. The other
 * builders first load the full persisted CommandInfo by project and command id, then copy machine,
 * submission, configuration and finalization details from it. Algorithm and flow specifications
 * and exit statuses are converted through CSBaseCommandUtil, and a RemoteException from reading a
 * configurator is rethrown as a RuntimeException.
 */
package br.tordenor.tecgraf.soma.job.event;

import br.tordenor.tecgraf.soma.job.Algorithm;
import br.tordenor.tecgraf.soma.job.ExitStatus;
import br.tordenor.tecgraf.soma.job.Flow;
import br.tordenor.tecgraf.soma.job.FlowNodeExitCode;
import br.tordenor.tecgraf.soma.job.JobExecutingEvent;
import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.JobRescheduledEvent;
import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.JobStageInEvent;
import br.tordenor.tecgraf.soma.job.JobStageOutEvent;
import br.tordenor.tecgraf.soma.job.SpecificationType;
import br.tordenor.tecgraf.soma.job.util.CSBaseCommandUtil;

import csbase.logic.CommandFinalizationInfo;
import csbase.logic.CommandInfo;
import csbase.logic.ExtendedCommandFinalizationInfo;
import csbase.logic.algorithms.AlgorithmConfigurator;
import csbase.logic.algorithms.ExecutionType;
import csbase.logic.algorithms.flows.FlowNode;
import csbase.logic.algorithms.flows.configurator.FlowAlgorithmConfigurator;
import csbase.server.plugin.service.commandpersistenceservice.ICommandInfo;
import csbase.server.services.commandpersistenceservice.CommandPersistenceService;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class JobHistoryEventFactory implements IJobHistoryEventFactory {
    /**
     * Source of the full CommandInfo; every builder except stage-in and stage-out queries it
     * through getCommandInfo.
     */
    private CommandPersistenceService persistenceService;

    public JobHistoryEventFactory(CommandPersistenceService persistenceService) {
        this.persistenceService = persistenceService;
    }

    @Override
    public JobStageInEvent buildStageInEvent(ICommandInfo commandInfo) {
        JobStageInEvent stageInEvent = new JobStageInEvent();
        stageInEvent.setJobId(commandInfo.getCommandId());
        stageInEvent.setProjectId(commandInfo.getProjectId());
        // A new random id is drawn on every call, so building the same stage twice yields two
        // distinct event ids.
        stageInEvent.setEventId(UUID.randomUUID().toString());
        stageInEvent.setTimestamp(System.currentTimeMillis());

        return stageInEvent;
    }

    @Override
    public JobStageOutEvent buildStageOutEvent(ICommandInfo commandInfo) {
        JobStageOutEvent stageOutEvent = new JobStageOutEvent();
        stageOutEvent.setJobId(commandInfo.getCommandId());
        stageOutEvent.setProjectId(commandInfo.getProjectId());
        stageOutEvent.setEventId(UUID.randomUUID().toString());
        stageOutEvent.setTimestamp(System.currentTimeMillis());

        return stageOutEvent;
    }

    @Override
    public JobExecutingEvent buildExecutingEvent(ICommandInfo commandInfo) {
        // If the lookup returns null, the getSGAName call below throws NullPointerException before
        // any event is returned.
        CommandInfo csbaseCommandInfo = getCommandInfo(commandInfo);

        JobExecutingEvent executingEvent = new JobExecutingEvent();
        executingEvent.setJobId(commandInfo.getCommandId());
        executingEvent.setProjectId(commandInfo.getProjectId());
        executingEvent.setEventId(UUID.randomUUID().toString());
        executingEvent.setExecutionMachine(csbaseCommandInfo.getSGAName());
        executingEvent.setTimestamp(System.currentTimeMillis());

        return executingEvent;
    }

    @Override
    public JobRescheduledEvent buildRescheduledEvent(ICommandInfo commandInfo) {
        CommandInfo csbaseCommandInfo = getCommandInfo(commandInfo);

        JobRescheduledEvent rescheduledEvent = new JobRescheduledEvent();
        rescheduledEvent.setJobId(commandInfo.getCommandId());
        rescheduledEvent.setProjectId(commandInfo.getProjectId());
        rescheduledEvent.setTimestamp(System.currentTimeMillis());
        rescheduledEvent.setEventId(UUID.randomUUID().toString());
        // The retry count is the command's number of submission attempts as recorded in the
        // persisted info.
        rescheduledEvent.setNumberOfRetries(csbaseCommandInfo.getSubmissionAttempts());

        return rescheduledEvent;
    }

    @Override
    public JobScheduledEvent buildScheduledEvent(ICommandInfo commandInfo) {
        CommandInfo csbaseCommandInfo = getCommandInfo(commandInfo);

        JobScheduledEvent scheduledEvent = new JobScheduledEvent();

        scheduledEvent.setAutomaticallyMachineSelection(csbaseCommandInfo.isAutomatic());
        scheduledEvent.setJobId(commandInfo.getCommandId());
        // The owner is the persisted user id converted with toString.
        scheduledEvent.setOwner(csbaseCommandInfo.getUserId().toString());

        try {
            AlgorithmConfigurator algoConf = csbaseCommandInfo.getConfigurator();
            // A flow configurator yields a FLOW specification built from the flow itself; any
            // other configurator type yields an ALGORITHM specification.
            if (isFlow(algoConf)) {
                Flow flow = buildFlowObject(algoConf);

                scheduledEvent.setSpecificationType(SpecificationType.FLOW);
                scheduledEvent.setSpecification(flow);
            } else {
                Algorithm algorithm = createAlgorithmFromConfig(algoConf);

                scheduledEvent.setSpecificationType(SpecificationType.ALGORITHM);
                scheduledEvent.setSpecification(algorithm);
            }
        } catch (RemoteException e) {
            // Reading the configurator can throw the checked RemoteException; it is wrapped so the
            // builder keeps the interface's signature.
            throw new RuntimeException(e);
        }

        String description = csbaseCommandInfo.getDescription();
        // A missing description is published as an empty string.
        if (description == null) {
            scheduledEvent.setDescription("");
        } else {
            scheduledEvent.setDescription(description);
        }

        scheduledEvent.setEventId(UUID.randomUUID().toString());
        scheduledEvent.setGroupId(csbaseCommandInfo.getGroupId());
        // Multiple execution is true only for ExecutionType.MULTIPLE; every other type publishes
        // false.
        scheduledEvent.setMultipleExecution(csbaseCommandInfo.getExecutionType() == ExecutionType.MULTIPLE);
        Integer execCount = csbaseCommandInfo.getExecutionCountForMultipleExecution();
        // Null counts default to 1. For example, a command with neither count set publishes 1
        // process and 1 process per machine.
        if (execCount == null) {
            execCount = 1;
        }
        scheduledEvent.setNumberOfProcesses(execCount);
        Integer execCountByMachine = csbaseCommandInfo.getExecutionCountPerSGAForMultipleExecution();
        if (execCountByMachine == null) {
            execCountByMachine = 1;
        }
        scheduledEvent.setNumberOfProcessesByMachine(execCountByMachine);
        // Priority is published as the enum's ordinal position, so reordering the priority enum
        // changes the numbers consumers receive.
        scheduledEvent.setPriority(csbaseCommandInfo.getPriority().ordinal());
        scheduledEvent.setProjectId(commandInfo.getProjectId());
        // The selected machine names are copied through an array into a fixed-size list.
        scheduledEvent.setSelectedMachines(Arrays.asList(csbaseCommandInfo.getSelectedSGAsNames().toArray(new String[0])));
        scheduledEvent.setSubmissionTime(csbaseCommandInfo.getSubmittedDate().getTime());
        // Unlike the other builders, the timestamp here is the submission time rather than the
        // moment the event is built.
        scheduledEvent.setTimestamp(csbaseCommandInfo.getSubmittedDate().getTime());

        return scheduledEvent;
    }

    @Override
    public JobFinishedEvent buildFinishedEvent(ICommandInfo commandInfo) {
        CommandInfo csbaseCommandInfo = getCommandInfo(commandInfo);

        JobFinishedEvent finishedEvent = new JobFinishedEvent();
        finishedEvent.setJobId(commandInfo.getCommandId());
        finishedEvent.setProjectId(commandInfo.getProjectId());

        // One clock read serves both endTime and timestamp, so the two fields are equal.
        long currentTimeMillis = System.currentTimeMillis();
        finishedEvent.setEndTime(currentTimeMillis);

        Double cpuTimeSec = csbaseCommandInfo.getCpuTimeSec();
        if (cpuTimeSec == null) {
            cpuTimeSec = 0.0;
        }
        // A null CPU time becomes 0, and fractional seconds are truncated, e.g. 12.9 becomes 12.
        finishedEvent.setCpuTime(cpuTimeSec.longValue());
        finishedEvent.setEventId(UUID.randomUUID().toString());

        finishedEvent.setExitCode(csbaseCommandInfo.getFinalizationInfo().getExitCode());
        finishedEvent.setExitStatus(CSBaseCommandUtil.getExitStatusFromInfo(csbaseCommandInfo.getFinalizationInfo()));
        finishedEvent.setGuiltyNodeId(commandInfo.getGuiltyNodeId());
        try {
            AlgorithmConfigurator algoConf = csbaseCommandInfo.getConfigurator();
            List<FlowNodeExitCode> exitCodes = new LinkedList<>();
            if (isFlow(algoConf)) {
                FlowAlgorithmConfigurator flowConf = (FlowAlgorithmConfigurator) algoConf;
                Set<FlowNode> nodes = flowConf.getFlow().getNodes();
                // Per-node exit codes come only with EXTENDED finalization info. For example,
                // nodes 1, 2 and 3 with node 2 bypassed yield entries for 1 and 3, in the node
                // set's iteration order.
                if (csbaseCommandInfo.getFinalizationInfo().getInfoType() == CommandFinalizationInfo.FinalizationInfoType.EXTENDED) {
                    ExtendedCommandFinalizationInfo extendedFinalization = (ExtendedCommandFinalizationInfo) csbaseCommandInfo.getFinalizationInfo();
                    for (FlowNode node : nodes) {
                        if (!node.isBypassed()) {
                            int id = node.getId();
                            // The per-node info is dereferenced directly, so a node without
                            // finalization info throws NullPointerException.
                            Integer exitCode = extendedFinalization.getFinalizationInfoForNode(id).getExitCode();
                            exitCodes.add(new FlowNodeExitCode(id, exitCode));
                        }
                    }
                } else {
                    // Is a flow, but without the extended information that would
                    // allow us to separate the node exit codes. Tell consumer only
                    // the overall flow exit code.
                    exitCodes.add(new FlowNodeExitCode(0, csbaseCommandInfo.getFinalizationInfo().getExitCode()));
                }
            } else {
                // A plain algorithm gets one entry, with node id 0 and the overall exit code, the
                // same shape as a flow without extended info.
                exitCodes.add(new FlowNodeExitCode(0, csbaseCommandInfo.getFinalizationInfo().getExitCode()));
            }
            finishedEvent.setFlowNodeIdExitCode(exitCodes);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }

        finishedEvent.setTimestamp(currentTimeMillis);

        Integer wallTimeSec = csbaseCommandInfo.getWallTimeSec();
        if (wallTimeSec == null) {
            wallTimeSec = 0;
        }
        // A null wall time becomes 0.
        finishedEvent.setWallclockTime(wallTimeSec.longValue());
        return finishedEvent;
    }

    protected boolean isFlow(AlgorithmConfigurator algoConf) {
        // Flow status is decided by the configurator's declared type; buildFlowObject and
        // buildFinishedEvent rely on this check before casting to FlowAlgorithmConfigurator.
        return algoConf.getConfiguratorType() == AlgorithmConfigurator.ConfiguratorType.FLOW;
    }

    protected Algorithm createAlgorithmFromConfig(AlgorithmConfigurator algoConf) {
        return CSBaseCommandUtil.createAlgorithmFromConfig(algoConf);
    }

    protected ExitStatus convertToJobExitStatus(CommandFinalizationInfo finalizationInfo) {
        return CSBaseCommandUtil.getExitStatusFromInfo(finalizationInfo);
    }

    protected CommandInfo getCommandInfo(ICommandInfo commandInfo) {
        // The persisted command is found by its project id together with its command id.
        return persistenceService.getCommandInfo(commandInfo.getProjectId(), commandInfo.getCommandId());
    }

    protected Flow buildFlowObject(AlgorithmConfigurator algoConf) {
        // The cast holds only when isFlow returned true; any other configurator throws
        // ClassCastException here.
        FlowAlgorithmConfigurator flowConf = (FlowAlgorithmConfigurator) algoConf;
        return CSBaseCommandUtil.createFlowFromConfig(flowConf);
    }
}
