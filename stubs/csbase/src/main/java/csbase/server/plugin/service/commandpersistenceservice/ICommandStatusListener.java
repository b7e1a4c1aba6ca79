// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.server.plugin.service.commandpersistenceservice;

import java.util.Properties;

/** A plug-in the host tells about each status change of a command. */
public interface ICommandStatusListener {
    void statusChanged(ICommandInfo commandInfo);

    void setProperties(Properties properties);
}
