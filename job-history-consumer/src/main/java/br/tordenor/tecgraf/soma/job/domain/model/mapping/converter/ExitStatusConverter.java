/*
 * Converts the job message ExitStatus enum into the domain-model ExitStatus enum of the same name,
 * for use as a ModelMapper converter. Each listed source constant maps to the domain constant with
 * the identical name. The method keeps no state, so one instance can serve every mapping.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import br.tordenor.tecgraf.soma.job.ExitStatus;

import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class ExitStatusConverter implements
    Converter<ExitStatus, br.tordenor.tecgraf.soma.job.domain.model.ExitStatus> {

  @Override
  public br.tordenor.tecgraf.soma.job.domain.model.ExitStatus convert(
      MappingContext<ExitStatus, br.tordenor.tecgraf.soma.job.domain.model.ExitStatus> mappingContext) {

    // The source must not be null, because switching on a null enum reference throws
    // NullPointerException before any case is checked.
    switch (mappingContext.getSource()) {
      case SUCCESS:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.SUCCESS;
      case EXECUTION_ERROR:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.EXECUTION_ERROR;
      case COMMAND_IDENTIFIER_NOT_FOUND:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.COMMAND_IDENTIFIER_NOT_FOUND;
      case UNEXPECTED_MACHINE_ERROR:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.UNEXPECTED_MACHINE_ERROR;
      case PROJECT_NOT_FOUND:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.PROJECT_NOT_FOUND;
      case FAILED_SETUP_EXECUTION_ENVIRONMENT:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.FAILED_SETUP_EXECUTION_ENVIRONMENT;
      case NO_PERMISSION:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.NO_PERMISSION;
      case NO_MACHINE_AVAILABLE:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.NO_MACHINE_AVAILABLE;
      case KILLED:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.KILLED;
      case LOST:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.LOST;
      case UNDEFINED:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.UNDEFINED;
      case NO_EXIT_CODE:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.NO_EXIT_CODE;
      case DEPENDENCE_ERROR:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.DEPENDENCE_ERROR;
      case UNKNOWN_FAILURE:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.UNKNOWN_FAILURE;
      case UNDEFINED_FAILURE:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.UNDEFINED_FAILURE;
      case UNKNOWN:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.UNKNOWN;
      // Any source constant not named above maps to domain UNDEFINED rather than throwing, so new
      // message constants still convert.
      default:
        return br.tordenor.tecgraf.soma.job.domain.model.ExitStatus.UNDEFINED;
    }
  }

}
