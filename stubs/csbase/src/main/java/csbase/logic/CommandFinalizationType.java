// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic;

/** How a command ended. */
public enum CommandFinalizationType { SUCCESS, LOST, EXECUTION_ERROR, KILLED, FAILED, NO_EXIT_CODE, END, UNKNOWN }
