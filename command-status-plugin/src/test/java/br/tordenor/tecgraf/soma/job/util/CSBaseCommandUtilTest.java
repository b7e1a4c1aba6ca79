/*
 * Checks how getExitStatusFromInfo turns a command finalization into the published ExitStatus. For
 * most types the finalization type alone decides the status; for FAILED the failure cause decides
 * it.
 */
package br.tordenor.tecgraf.soma.job.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.tordenor.tecgraf.soma.job.ExitStatus;

import csbase.logic.CommandFinalizationInfo;
import csbase.logic.CommandFinalizationType;
import csbase.logic.FailureFinalizationType;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CSBaseCommandUtilTest {

    /**
     * Builds a finalization info with a null exit code, since only the type and the cause feed the
     * mapping.
     */
    private static ExitStatus exitStatus(CommandFinalizationType type, FailureFinalizationType cause) {
        return CSBaseCommandUtil.getExitStatusFromInfo(new CommandFinalizationInfo(type, cause, null));
    }

    @Test
    void finalizationTypeMapsToExitStatus() {
        // Types with no status of their own, NO_EXIT_CODE, END and UNKNOWN, all map to UNKNOWN.
        // The type name is the assertion message, so a failing entry names itself. Map.of takes at
        // most ten pairs, and this map uses seven.
        Map.of(CommandFinalizationType.SUCCESS, ExitStatus.SUCCESS, CommandFinalizationType.LOST, ExitStatus.LOST,
                CommandFinalizationType.EXECUTION_ERROR, ExitStatus.EXECUTION_ERROR,
                CommandFinalizationType.KILLED, ExitStatus.KILLED, CommandFinalizationType.NO_EXIT_CODE, ExitStatus.UNKNOWN,
                CommandFinalizationType.END, ExitStatus.UNKNOWN, CommandFinalizationType.UNKNOWN, ExitStatus.UNKNOWN)
                .forEach((type, expected) -> assertEquals(expected, exitStatus(type, null), type.name()));
    }

    @Test
    void failedMapsItsFailureCauseToExitStatus() {
        // Several causes share a status. Both SGA availability causes become NO_MACHINE_AVAILABLE,
        // and SGA_EXECUTION_ERROR becomes UNEXPECTED_MACHINE_ERROR. The eight pairs stay within
        // the ten that Map.of accepts.
        Map.of(FailureFinalizationType.UNKNOWN, ExitStatus.UNKNOWN,
                FailureFinalizationType.COMMAND_IDENTIFIER_NOT_FOUND, ExitStatus.COMMAND_IDENTIFIER_NOT_FOUND,
                FailureFinalizationType.SGA_EXECUTION_ERROR, ExitStatus.UNEXPECTED_MACHINE_ERROR,
                FailureFinalizationType.FAILED_SETUP_EXECUTION_ENVIRONMENT, ExitStatus.FAILED_SETUP_EXECUTION_ENVIRONMENT,
                FailureFinalizationType.PROJECT_NOT_FOUND, ExitStatus.PROJECT_NOT_FOUND,
                FailureFinalizationType.NO_SGA_AVAILABLE_TO_ROOT_COMMAND, ExitStatus.NO_MACHINE_AVAILABLE,
                FailureFinalizationType.SGA_IS_NOT_AVAILABLE, ExitStatus.NO_MACHINE_AVAILABLE,
                FailureFinalizationType.USER_WITHOUT_PERMISSION_FOR_EXECUTION, ExitStatus.NO_PERMISSION)
                .forEach((cause, expected) ->
                        assertEquals(expected, exitStatus(CommandFinalizationType.FAILED, cause), cause.name()));
    }
}
