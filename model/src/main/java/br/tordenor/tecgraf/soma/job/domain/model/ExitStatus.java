/*
 * Lists every outcome a job can end with. Each constant carries a string equal to its own name,
 * and toString returns it. Job stores the name in exit_status, and its current-status formula can
 * report that text, so renaming a constant changes persisted data.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

public enum ExitStatus {
  UNKNOWN("UNKNOWN"),
  SUCCESS("SUCCESS"),
  EXECUTION_ERROR("EXECUTION_ERROR"),
  COMMAND_IDENTIFIER_NOT_FOUND("COMMAND_IDENTIFIER_NOT_FOUND"),
  UNEXPECTED_MACHINE_ERROR("UNEXPECTED_MACHINE_ERROR"),
  PROJECT_NOT_FOUND("PROJECT_NOT_FOUND"),
  FAILED_SETUP_EXECUTION_ENVIRONMENT("FAILED_SETUP_EXECUTION_ENVIRONMENT"),
  NO_PERMISSION("NO_PERMISSION"),
  NO_MACHINE_AVAILABLE("NO_MACHINE_AVAILABLE"),
  KILLED("KILLED"),
  LOST("LOST"),
  UNDEFINED("UNDEFINED"),
  NO_EXIT_CODE("NO_EXIT_CODE"),
  DEPENDENCE_ERROR("DEPENDENCE_ERROR"),
  UNKNOWN_FAILURE("UNKNOWN_FAILURE"),
  UNDEFINED_FAILURE("UNDEFINED_FAILURE");

  private String value;

  ExitStatus(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
