/*
 * Tells whether a job runs a single algorithm or a flow; toString returns the constant's own name.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

public enum JobSpecificationType {
  ALGORITHM("ALGORITHM"),
  FLOW("FLOW");

  private String value;

  JobSpecificationType(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
