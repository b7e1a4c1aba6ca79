// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms;

/** Whether a command runs once or as several processes. */
public enum ExecutionType { SIMPLE, MULTIPLE }
