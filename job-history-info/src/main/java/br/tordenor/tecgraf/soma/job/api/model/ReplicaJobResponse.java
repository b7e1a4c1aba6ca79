/*
 * Describes one replica's job as JSON: the replica number, the id and name of its multiflow, a job
 * string identifier, the raw dependency text and an execution version. The first three keys match
 * Replica and follow the same rules. lineNumber, multiflowId and version override the class-wide
 * JsonUndefined filter with Include.ALWAYS, so they are written even when null. multiflowName,
 * jobId and replicaDependencyRaw follow the filter. Only lineNumber has a constraint, @Min(1),
 * which a null value still satisfies.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.Min;

import java.util.Objects;

/**
 * Keys are written in this order: lineNumber, multiflowId, multiflowName, jobId,
 * replicaDependencyRaw, version. A field added without a place in the list is written after them.
 */
@JsonPropertyOrder({
  ReplicaJobResponse.JSON_PROPERTY_LINE_NUMBER,
  ReplicaJobResponse.JSON_PROPERTY_MULTIFLOW_ID,
  ReplicaJobResponse.JSON_PROPERTY_MULTIFLOW_NAME,
  ReplicaJobResponse.JSON_PROPERTY_JOB_ID,
  ReplicaJobResponse.JSON_PROPERTY_REPLICA_DEPENDENCY_RAW,
  ReplicaJobResponse.JSON_PROPERTY_VERSION
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class ReplicaJobResponse {
  public static final String JSON_PROPERTY_LINE_NUMBER = "lineNumber";
  @JsonProperty(JSON_PROPERTY_LINE_NUMBER)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  private Integer lineNumber;

  public static final String JSON_PROPERTY_MULTIFLOW_ID = "multiflowId";
  @JsonProperty(JSON_PROPERTY_MULTIFLOW_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  private Long multiflowId;

  public static final String JSON_PROPERTY_MULTIFLOW_NAME = "multiflowName";
  @JsonProperty(JSON_PROPERTY_MULTIFLOW_NAME)
  private String multiflowName;

  public static final String JSON_PROPERTY_JOB_ID = "jobId";
  @JsonProperty(JSON_PROPERTY_JOB_ID)
  private String jobId;

  // Kept as a plain String; nothing in this class parses or checks it, so it is written exactly as
  // it was set.
  public static final String JSON_PROPERTY_REPLICA_DEPENDENCY_RAW = "replicaDependencyRaw";
  @JsonProperty(JSON_PROPERTY_REPLICA_DEPENDENCY_RAW)
  private String replicaDependencyRaw;

  // Include.ALWAYS keeps the version key present in every written object, as "version": null
  // before any version is set.
  public static final String JSON_PROPERTY_VERSION = "version";
  @JsonProperty(JSON_PROPERTY_VERSION)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  private Integer version;

  public ReplicaJobResponse() {}

  // No range check happens on assignment. @Min(1) on the getter applies only when a validator
  // runs, so lineNumber(0) is stored and written as 0.
  public ReplicaJobResponse lineNumber(Integer lineNumber) {

    this.lineNumber = lineNumber;
    return this;
  }

  /**
   * The replica number.
   *
   * @return lineNumber
   */
  @Min(1)  @ApiModelProperty(value = "The replica number.")
  @JsonProperty(JSON_PROPERTY_LINE_NUMBER)
  public Integer getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(Integer lineNumber) {
    this.lineNumber = lineNumber;
  }

  public ReplicaJobResponse multiflowId(Long multiflowId) {

    this.multiflowId = multiflowId;
    return this;
  }

  /**
   * The multiflow id.
   *
   * @return multiflowId
   */
  @ApiModelProperty(value = "The multiflow id.")
  @JsonProperty(JSON_PROPERTY_MULTIFLOW_ID)
  public Long getMultiflowId() {
    return multiflowId;
  }

  public void setMultiflowId(Long multiflowId) {
    this.multiflowId = multiflowId;
  }

  public ReplicaJobResponse multiflowName(String multiflowName) {

    this.multiflowName = multiflowName;
    return this;
  }

  /**
   * The multiflow name.
   *
   * @return multiflowName
   */
  @ApiModelProperty(value = "The multiflow name.")
  @JsonProperty(JSON_PROPERTY_MULTIFLOW_NAME)
  public String getMultiflowName() {
    return multiflowName;
  }

  public void setMultiflowName(String multiflowName) {
    this.multiflowName = multiflowName;
  }

  public ReplicaJobResponse jobId(String jobId) {

    this.jobId = jobId;
    return this;
  }

  /**
   * The job string identifier.
   *
   * @return jobId
   */
  @ApiModelProperty(value = "The job string identifier.")
  @JsonProperty(JSON_PROPERTY_JOB_ID)
  public String getJobId() {
    return jobId;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  public ReplicaJobResponse replicaDependencyRaw(String replicaDependencyRaw) {

    this.replicaDependencyRaw = replicaDependencyRaw;
    return this;
  }

  /**
   * The raw string that created the job dependencies.
   *
   * @return replicaDependencyRaw
   */
  @ApiModelProperty(value = "The raw string that created the job dependencies.")
  @JsonProperty(JSON_PROPERTY_REPLICA_DEPENDENCY_RAW)
  public String getReplicaDependencyRaw() {
    return replicaDependencyRaw;
  }

  public void setReplicaDependencyRaw(String replicaDependencyRaw) {
    this.replicaDependencyRaw = replicaDependencyRaw;
  }

  // version has no bound of its own, so any Integer, negative or null, is stored and written.
  public ReplicaJobResponse version(Integer version) {

    this.version = version;
    return this;
  }

  /**
   * The replica execution version.
   *
   * @return version
   */
  @ApiModelProperty(value = "The replica execution version.")
  @JsonProperty(JSON_PROPERTY_VERSION)
  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  // Equal only when the exact class matches and all six fields agree by Objects.equals. Two
  // objects that differ only in version, say 1 and 2, are not equal, and since hashCode uses the
  // same six fields they will usually hash differently.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ReplicaJobResponse replicaJobResponse = (ReplicaJobResponse) o;
    return Objects.equals(this.lineNumber, replicaJobResponse.lineNumber)
      && Objects.equals(this.multiflowId, replicaJobResponse.multiflowId)
      && Objects.equals(this.multiflowName, replicaJobResponse.multiflowName)
      && Objects.equals(this.jobId, replicaJobResponse.jobId)
      && Objects.equals(this.replicaDependencyRaw, replicaJobResponse.replicaDependencyRaw)
      && Objects.equals(this.version, replicaJobResponse.version);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lineNumber, multiflowId, multiflowName, jobId, replicaDependencyRaw, version);
  }

  // Lists all six fields in JSON-key order, one per line. toIndentedString turns a multi-line
  // replicaDependencyRaw such as "a\nb" into "a\n    b" so it stays under its label.
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class ReplicaJobResponse {\n");
    sb.append("    lineNumber: ").append(toIndentedString(lineNumber)).append("\n");
    sb.append("    multiflowId: ").append(toIndentedString(multiflowId)).append("\n");
    sb.append("    multiflowName: ").append(toIndentedString(multiflowName)).append("\n");
    sb.append("    jobId: ").append(toIndentedString(jobId)).append("\n");
    sb.append("    replicaDependencyRaw: ").append(toIndentedString(replicaDependencyRaw)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {

    // Returns the word null for a null field rather than calling toString on it.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
