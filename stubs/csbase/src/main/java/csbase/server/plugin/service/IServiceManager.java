// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.server.plugin.service;

/** Hands a plug-in the host's services by name. */
public interface IServiceManager {
    Object getService(String name);
}
