// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic;

/** How a finished command ended: its finalization type, failure cause (for FAILED) and exit code. */
public class CommandFinalizationInfo {
    public enum FinalizationInfoType { SIMPLE, EXTENDED }

    private final CommandFinalizationType finalizationType;
    private final FailureFinalizationType failureCause;
    private final Integer exitCode;

    public CommandFinalizationInfo(CommandFinalizationType finalizationType, FailureFinalizationType failureCause,
            Integer exitCode) {
        this.finalizationType = finalizationType;
        this.failureCause = failureCause;
        this.exitCode = exitCode;
    }

    public CommandFinalizationType getFinalizationType() {
        return finalizationType;
    }

    public FailureFinalizationType getFailureCause() {
        return failureCause;
    }

    public Integer getExitCode() {
        return exitCode;
    }

    public FinalizationInfoType getInfoType() {
        return FinalizationInfoType.SIMPLE;
    }
}
