// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic;

/** A command's priority, highest first; its ordinal is what the plug-in publishes. */
public enum Priority { ROOT, HIGHEST, HIGH, NORMAL, LOW, LOWEST }
