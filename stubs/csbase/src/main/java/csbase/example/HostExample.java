// Stand-in for the job-execution host (csbase.*), which is not part of this system: it does only the
// host's part for the command status plug-in. Arguments: BROKER_ADDRESS [SCHEMA_REGISTRY_URL]
// (see the README, "Command status plug-in").
package csbase.example;

import static csbase.server.plugin.service.commandpersistenceservice.ICommandInfo.CommandStatus.*;

import csbase.logic.CommandFinalizationInfo;
import csbase.logic.CommandFinalizationType;
import csbase.logic.CommandInfo;
import csbase.logic.ExtendedCommandFinalizationInfo;
import csbase.logic.Priority;
import csbase.logic.algorithms.AlgorithmConfigurator;
import csbase.logic.algorithms.ExecutionType;
import csbase.logic.algorithms.flows.Flow;
import csbase.logic.algorithms.flows.FlowLink;
import csbase.logic.algorithms.flows.FlowNode;
import csbase.logic.algorithms.flows.configurator.FlowAlgorithmConfigurator;
import csbase.logic.algorithms.flows.configurator.Node;
import csbase.logic.algorithms.parameters.SimpleAlgorithmConfigurator;
import csbase.logic.algorithms.parameters.SimpleParameter;
import csbase.server.plugin.service.IServiceManager;
import csbase.server.plugin.service.commandpersistenceservice.ICommandInfo;
import csbase.server.plugin.service.commandpersistenceservice.ICommandStatusListener;
import csbase.server.services.commandpersistenceservice.CommandPersistenceService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Loads the plug-in by name and reports one algorithm job's and one flow job's status changes. */
public class HostExample {
    private static final String LISTENER = "br.tordenor.tecgraf.soma.job.SomaCommandStatusListener";
    private static final String PROJECT = "projA";

    record StatusChange(String getCommandId, String getProjectId, ICommandInfo.CommandStatus getStatus, String getGuiltyNodeId)
            implements ICommandInfo {
    }

    public static void main(String[] args) throws Exception {
        CommandPersistenceService persistence = new CommandPersistenceService();
        IServiceManager services = name -> "CommandPersistenceService".equals(name) ? persistence : null;
        Class<?> listenerClass = Class.forName(LISTENER);
        ICommandStatusListener listener =
                (ICommandStatusListener) listenerClass.getConstructor(IServiceManager.class).newInstance(services);
        Properties properties = new Properties();
        properties.setProperty("kafka_server_address", args[0]);
        properties.setProperty("schema_registry_url", args.length > 1 ? args[1] : "http://localhost:8081");
        listener.setProperties(properties);

        String suffix = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        SimpleAlgorithmConfigurator sleep = new SimpleAlgorithmConfigurator("sleep", "1.0.0", "Sleep", List.of(
                new SimpleParameter<Integer>("SECONDS", "Seconds", "INTEGER", "10"),
                new SimpleParameter<String>("OUTPUT", "Output file", "OUTPUT_FILE", "\"out/result.txt\"")));
        report(listener, persistence, "admin@projA.A" + suffix, command(sleep,
                new CommandFinalizationInfo(CommandFinalizationType.SUCCESS, null, 0)), null);

        SimpleAlgorithmConfigurator echo = new SimpleAlgorithmConfigurator("echo", "2.1.0", "Echo",
                List.of(new SimpleParameter<String>("INPUT", "Input file", "INPUT_FILE", "\"out/result.txt\"")));
        Flow graph = new Flow(new LinkedHashSet<>(List.of(new FlowNode(1, false, "Sleep", 40, 30, 120, 50),
                new FlowNode(2, false, "Echo", 40, 160, 120, 50))),
                List.of(new FlowLink(1, 1, "OUTPUT", 2, "INPUT", new int[] {100, 80}, new int[] {100, 160})));
        FlowAlgorithmConfigurator flow = new FlowAlgorithmConfigurator("sleepThenEcho", "1.0.0", "Sleep then echo",
                graph, new LinkedHashSet<>(List.of(new Node(1, sleep), new Node(2, echo))));
        ExtendedCommandFinalizationInfo flowEnd =
                new ExtendedCommandFinalizationInfo(CommandFinalizationType.EXECUTION_ERROR, null, 1);
        flowEnd.setFinalizationInfoForNode(1, new CommandFinalizationInfo(CommandFinalizationType.SUCCESS, null, 0));
        flowEnd.setFinalizationInfoForNode(2,
                new CommandFinalizationInfo(CommandFinalizationType.EXECUTION_ERROR, null, 1));
        report(listener, persistence, "admin@projA.F" + suffix, command(flow, flowEnd), "2");

        // The listener has no close: stop its executor, then flush and close its producer.
        Field executorField = listenerClass.getDeclaredField("notifierExecutor");
        executorField.setAccessible(true);
        ExecutorService executor = (ExecutorService) executorField.get(listener);
        executor.shutdown();
        executor.awaitTermination(2, TimeUnit.MINUTES);
        Method getProducer = listenerClass.getDeclaredMethod("getProducer");
        getProducer.setAccessible(true);
        Object producer = getProducer.invoke(listener);
        producer.getClass().getMethod("flush").invoke(producer);
        ((AutoCloseable) producer).close();
    }

    /** The plug-in reads the stored command later, on its own thread, so it is stored whole before any report. */
    private static CommandInfo command(AlgorithmConfigurator configurator, CommandFinalizationInfo finalization) {
        CommandInfo info = new CommandInfo();
        info.setUserId("admin");
        info.setConfigurator(configurator);
        info.setDescription("example run of " + configurator.getAlgorithmName());
        info.setGroupId("G-0001");
        info.setExecutionType(ExecutionType.SIMPLE);
        info.setPriority(Priority.NORMAL);
        info.setSelectedSGAsNames(List.of("sga-node01"));
        info.setSGAName("sga-node01");
        info.setSubmittedDate(new Date());
        info.setCpuTimeSec(12.9);
        info.setWallTimeSec(15);
        info.setFinalizationInfo(finalization);
        return info;
    }

    private static void report(ICommandStatusListener listener, CommandPersistenceService persistence,
            String commandId, CommandInfo info, String guiltyNodeId) {
        persistence.saveCommandInfo(PROJECT, commandId, info);
        for (ICommandInfo.CommandStatus status : List.of(SCHEDULED, UPLOADING, EXECUTING, DOWNLOADING, FINISHED)) {
            listener.statusChanged(new StatusChange(commandId, PROJECT, status, guiltyNodeId));
            System.out.println(commandId + " " + status);
        }
    }
}
