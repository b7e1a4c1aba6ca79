// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.server.services.commandpersistenceservice;

import csbase.logic.CommandInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the commands the host has stored, by project id and command id. */
public class CommandPersistenceService {
    private final Map<String, CommandInfo> commands = new ConcurrentHashMap<>();

    public void saveCommandInfo(Object projectId, String commandId, CommandInfo commandInfo) {
        commands.put(projectId + "/" + commandId, commandInfo);
    }

    public CommandInfo getCommandInfo(Object projectId, String commandId) {
        return commands.get(projectId + "/" + commandId);
    }
}
