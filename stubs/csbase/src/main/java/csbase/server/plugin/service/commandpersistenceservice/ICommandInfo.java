// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.server.plugin.service.commandpersistenceservice;

/** A command's ids and the status it has just reached. */
public interface ICommandInfo {
    enum CommandStatus { INIT, SCHEDULED, RESCHEDULED, UPLOADING, EXECUTING, DOWNLOADING, FINISHED }

    String getCommandId();

    String getProjectId();

    CommandStatus getStatus();

    /** The flow node that made the command fail, or null. */
    String getGuiltyNodeId();
}
