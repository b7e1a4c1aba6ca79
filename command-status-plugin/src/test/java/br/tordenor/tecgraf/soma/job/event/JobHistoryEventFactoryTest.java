/*
 * Tests how the event factory builds scheduled and finished job events from a command kept in an
 * in-memory persistence service, both for a single-algorithm command and for a flow command. Each
 * test saves a CommandInfo under project projA. It then asks the factory for an event through a
 * status stub that reports the same project and command id. The listener test also reuses the
 * static helpers status and algorithmCommand.
 */
package br.tordenor.tecgraf.soma.job.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.tordenor.tecgraf.soma.job.Algorithm;
import br.tordenor.tecgraf.soma.job.ExitStatus;
import br.tordenor.tecgraf.soma.job.Flow;
import br.tordenor.tecgraf.soma.job.FlowNodeExitCode;
import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.SpecificationType;

import csbase.logic.CommandFinalizationInfo;
import csbase.logic.CommandFinalizationType;
import csbase.logic.CommandInfo;
import csbase.logic.ExtendedCommandFinalizationInfo;
import csbase.logic.Priority;
import csbase.logic.algorithms.flows.FlowLink;
import csbase.logic.algorithms.flows.FlowNode;
import csbase.logic.algorithms.flows.configurator.FlowAlgorithmConfigurator;
import csbase.logic.algorithms.flows.configurator.Node;
import csbase.logic.algorithms.parameters.SimpleAlgorithmConfigurator;
import csbase.logic.algorithms.parameters.SimpleParameter;
import csbase.server.plugin.service.commandpersistenceservice.ICommandInfo;
import csbase.server.plugin.service.commandpersistenceservice.ICommandInfo.CommandStatus;
import csbase.server.services.commandpersistenceservice.CommandPersistenceService;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

public class JobHistoryEventFactoryTest {
    private final CommandPersistenceService persistence = new CommandPersistenceService();
    private final JobHistoryEventFactory factory = new JobHistoryEventFactory(persistence);

    /**
     * Anonymous ICommandInfo stub with a fixed project projA and guilty node "2"; only the command
     * id and the status vary. The guilty node surfaces in the flow test's finished event.
     */
    public static ICommandInfo status(String commandId, CommandStatus status) {
        return new ICommandInfo() {
            public String getCommandId() { return commandId; }
            public String getProjectId() { return "projA"; }
            public CommandStatus getStatus() { return status; }
            public String getGuiltyNodeId() { return "2"; }
        };
    }

    /**
     * A two-parameter sleep algorithm. The OUTPUT parameter throws from getValueAsJSON, which lets
     * the tests check how the factory handles a value that cannot be read.
     */
    private static SimpleAlgorithmConfigurator sleep() {
        return new SimpleAlgorithmConfigurator("sleep", "1.0.0", "Sleep", List.of(
                new SimpleParameter<Integer>("SECONDS", "Seconds", "INTEGER", "10"),
                new SimpleParameter<String>("OUTPUT", "Output", "OUTPUT_FILE", null) {
                    @Override
                    public String getValueAsJSON() {
                        throw new IllegalStateException("no value");
                    }
                }));
    }

    /**
     * A finished single-algorithm command with a fixed submission date, 12.9 seconds of CPU time
     * and a SUCCESS finalization with exit code 0. The flow test starts from it and replaces its
     * configurator and finalization info.
     */
    public static CommandInfo algorithmCommand() {
        CommandInfo info = new CommandInfo();
        info.setUserId("admin");
        info.setConfigurator(sleep());
        info.setPriority(Priority.HIGH);
        info.setSelectedSGAsNames(List.of("sga-node01"));
        info.setSGAName("sga-node01");
        info.setSubmittedDate(new Date(1_700_000_000_000L));
        info.setCpuTimeSec(12.9);
        info.setFinalizationInfo(new CommandFinalizationInfo(CommandFinalizationType.SUCCESS, null, 0));
        return info;
    }

    @Test
    void algorithmCommandPublishesItsAlgorithmAndOneOverallExitCode() {
        persistence.saveCommandInfo("projA", "cmd-1", algorithmCommand());

        JobScheduledEvent scheduled = factory.buildScheduledEvent(status("cmd-1", CommandStatus.SCHEDULED));
        assertEquals(SpecificationType.ALGORITHM, scheduled.getSpecificationType());
        Algorithm algorithm = (Algorithm) scheduled.getSpecification();
        assertEquals(List.of("sleep", "1.0.0", "Sleep"),
                List.of(algorithm.getAlgorithmId(), algorithm.getAlgorithmVersion(), algorithm.getAlgorithmName()));
        // SECONDS keeps its value "10". OUTPUT, whose getValueAsJSON throws, comes out as the
        // marker ###INVALID_VALUE### instead of making the whole event fail.
        assertEquals(List.of("10", "###INVALID_VALUE###"),
                algorithm.getParameters().stream().map(p -> p.getValue()).toList());
        assertEquals("admin", scheduled.getOwner());
        // The command sets no description, and the event carries an empty string rather than null.
        assertEquals("", scheduled.getDescription());
        assertEquals(1, scheduled.getNumberOfProcesses());
        assertEquals(1, scheduled.getNumberOfProcessesByMachine());
        // Priority travels as the enum ordinal, so reordering the constants of Priority changes
        // the published number.
        assertEquals(Priority.HIGH.ordinal(), scheduled.getPriority());
        assertEquals(1_700_000_000_000L, scheduled.getSubmissionTime());
        // The scheduled event's timestamp is the submission time, 1700000000000 ms, not the moment
        // the event was built.
        assertEquals(1_700_000_000_000L, scheduled.getTimestamp());

        JobFinishedEvent finished = factory.buildFinishedEvent(status("cmd-1", CommandStatus.FINISHED));
        assertEquals(ExitStatus.SUCCESS, finished.getExitStatus());
        // A plain algorithm reports exactly one exit code, under flow node id 0, and it carries
        // the command's exit code 0.
        assertEquals(List.of(new FlowNodeExitCode(0, 0)), finished.getFlowNodeIdExitCode());
        // 12.9 CPU seconds is published as 12, so the fraction is cut off, not rounded.
        assertEquals(12L, finished.getCpuTime());
        assertEquals(0L, finished.getWallclockTime());
        // The finished event's timestamp is its end time.
        assertEquals(finished.getEndTime(), finished.getTimestamp());
    }

    @Test
    void flowCommandPublishesItsNodesRawLayoutAndPerNodeExitCodes() {
        // Three nodes in a LinkedHashSet, which keeps the insertion order 1, 2, 3. One link runs
        // from node 1's OUTPUT to node 2's INPUT. Node 3 is built with its boolean flag set and no
        // link.
        csbase.logic.algorithms.flows.Flow graph = new csbase.logic.algorithms.flows.Flow(new LinkedHashSet<>(List.of(
                new FlowNode(1, false, "Sleep", 40, 30, 120, 50), new FlowNode(2, false, "Sleep again", 40, 160, 120, 50),
                new FlowNode(3, true, "Skipped", 200, 30, 120, 50))),
                List.of(new FlowLink(1, 1, "OUTPUT", 2, "INPUT", new int[] {100, 80})));
        CommandInfo info = algorithmCommand();
        // Swaps in a flow configurator whose id and name are null. Every node runs the sleep
        // algorithm.
        info.setConfigurator(new FlowAlgorithmConfigurator(null, "1.0.0", null, graph,
                new LinkedHashSet<>(List.of(new Node(1, sleep()), new Node(2, sleep()), new Node(3, sleep())))));
        // The overall finalization is EXECUTION_ERROR with exit code 1. Node 1 ends with SUCCESS
        // and 0, node 2 with EXECUTION_ERROR and 7, and node 3 gets no finalization of its own.
        ExtendedCommandFinalizationInfo end =
                new ExtendedCommandFinalizationInfo(CommandFinalizationType.EXECUTION_ERROR, null, 1);
        end.setFinalizationInfoForNode(1, new CommandFinalizationInfo(CommandFinalizationType.SUCCESS, null, 0));
        end.setFinalizationInfoForNode(2, new CommandFinalizationInfo(CommandFinalizationType.EXECUTION_ERROR, null, 7));
        info.setFinalizationInfo(end);
        persistence.saveCommandInfo("projA", "cmd-2", info);

        JobScheduledEvent scheduled = factory.buildScheduledEvent(status("cmd-2", CommandStatus.SCHEDULED));
        assertEquals(SpecificationType.FLOW, scheduled.getSpecificationType());
        Flow flow = (Flow) scheduled.getSpecification();
        // The null flow id and name come out as empty strings, while the version passes through
        // unchanged.
        assertEquals(List.of("", "1.0.0", ""), List.of(flow.getFlowId(), flow.getFlowVersion(), flow.getFlowName()));
        // Each node yields one Algorithm tagged with its flow node id, in node order.
        assertEquals(List.of(1, 2, 3), flow.getAlgorithms().stream().map(Algorithm::getFlowNodeId).toList());
        // The raw layout is UTF-8 text with an element for each node carrying its id and label;
        // only node 2's element is checked.
        assertTrue(StandardCharsets.UTF_8.decode(flow.getRaw()).toString().contains("<node id=\"2\" label=\"Sleep again\""));

        JobFinishedEvent finished = factory.buildFinishedEvent(status("cmd-2", CommandStatus.FINISHED));
        assertEquals(ExitStatus.EXECUTION_ERROR, finished.getExitStatus());
        assertEquals("2", finished.getGuiltyNodeId());
        // Only nodes with their own finalization info get an exit code, so node 3 is absent. The
        // overall exit code 1 is not listed under any node.
        assertEquals(List.of(new FlowNodeExitCode(1, 0), new FlowNodeExitCode(2, 7)), finished.getFlowNodeIdExitCode());

        // The CommandInfo saved earlier is changed in place, and the next build already sees the
        // plain KILLED info that has no exit code.
        info.setFinalizationInfo(new CommandFinalizationInfo(CommandFinalizationType.KILLED, null, null));
        finished = factory.buildFinishedEvent(status("cmd-2", CommandStatus.FINISHED));
        // Without per-node info the flow gets a single entry under node 0, and a missing exit code
        // stays null both there and in the event's own exit code.
        assertEquals(List.of(new FlowNodeExitCode(0, null)), finished.getFlowNodeIdExitCode());
        assertNull(finished.getExitCode());
    }
}
