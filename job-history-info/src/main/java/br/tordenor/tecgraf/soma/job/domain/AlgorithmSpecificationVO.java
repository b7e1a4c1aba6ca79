package br.tordenor.tecgraf.soma.job.domain;

/**
 * The name and version of an algorithm a scheduled job runs.
 */
public class AlgorithmSpecificationVO {

  /**
   * Both fields are final, so an instance never changes after construction.
   */
  private final String algorithmName;
  private final String algorithmVersion;

  public AlgorithmSpecificationVO(String algorithmName, String algorithmVersion) {
    this.algorithmName = algorithmName;
    this.algorithmVersion = algorithmVersion;
  }

  public String getAlgorithmName() {
    return algorithmName;
  }

  public String getAlgorithmVersion() {
    return algorithmVersion;
  }
}
