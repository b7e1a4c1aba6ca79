// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic;

/** Why a command that ended as FAILED failed. */
public enum FailureFinalizationType {
    UNKNOWN, COMMAND_IDENTIFIER_NOT_FOUND, SGA_EXECUTION_ERROR, FAILED_SETUP_EXECUTION_ENVIRONMENT, PROJECT_NOT_FOUND,
    NO_SGA_AVAILABLE_TO_ROOT_COMMAND, SGA_IS_NOT_AVAILABLE, USER_WITHOUT_PERMISSION_FOR_EXECUTION
}
