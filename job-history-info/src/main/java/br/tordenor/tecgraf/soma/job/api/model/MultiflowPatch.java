/*
 * Holds four optional values bound to JSON keys: a replica file path, a replica file name, a
 * parameter mapping and a multiflow name. None of the getters carries a validation constraint, so
 * any subset of the keys may be present. When written, keys appear in the listed order, and any
 * value that the JsonUndefined filter matches is left out. The fluent methods set one value and
 * return the same instance for chaining.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonPropertyOrder({
  MultiflowPatch.JSON_PROPERTY_REPLICA_FILE_PATH,
  MultiflowPatch.JSON_PROPERTY_REPLICA_FILE_NAME,
  MultiflowPatch.JSON_PROPERTY_PARAMETER_MAPPING,
  MultiflowPatch.JSON_PROPERTY_MULTIFLOW_NAME
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class MultiflowPatch {
  // The two replica keys and parameterMapping use the same JSON names as in MultiflowFullResponse.
  // The name key here, however, is multiflowName rather than name.
  public static final String JSON_PROPERTY_REPLICA_FILE_PATH = "replicaFilePath";
  @JsonProperty(JSON_PROPERTY_REPLICA_FILE_PATH)
  private String replicaFilePath;

  public static final String JSON_PROPERTY_REPLICA_FILE_NAME = "replicaFileName";
  @JsonProperty(JSON_PROPERTY_REPLICA_FILE_NAME)
  private String replicaFileName;

  // Typed as Object, so any JSON value, including objects and arrays, is accepted and kept as
  // read.
  public static final String JSON_PROPERTY_PARAMETER_MAPPING = "parameterMapping";
  @JsonProperty(JSON_PROPERTY_PARAMETER_MAPPING)
  private Object parameterMapping;

  public static final String JSON_PROPERTY_MULTIFLOW_NAME = "multiflowName";
  @JsonProperty(JSON_PROPERTY_MULTIFLOW_NAME)
  private String multiflowName;

  // Jackson needs this constructor. It leaves all four fields null, which is also how a key
  // missing from the input looks after reading.
  public MultiflowPatch() {}

  public MultiflowPatch replicaFilePath(String replicaFilePath) {

    this.replicaFilePath = replicaFilePath;
    return this;
  }

  /**
   * Get replicaFilePath
   *
   * @return replicaFilePath
   */
  @ApiModelProperty(value = "")
  @JsonProperty(JSON_PROPERTY_REPLICA_FILE_PATH)
  public String getReplicaFilePath() {
    return replicaFilePath;
  }

  public void setReplicaFilePath(String replicaFilePath) {
    this.replicaFilePath = replicaFilePath;
  }

  public MultiflowPatch replicaFileName(String replicaFileName) {

    this.replicaFileName = replicaFileName;
    return this;
  }

  /**
   * Get replicaFileName
   *
   * @return replicaFileName
   */
  @ApiModelProperty(value = "")
  @JsonProperty(JSON_PROPERTY_REPLICA_FILE_NAME)
  public String getReplicaFileName() {
    return replicaFileName;
  }

  public void setReplicaFileName(String replicaFileName) {
    this.replicaFileName = replicaFileName;
  }

  public MultiflowPatch parameterMapping(Object parameterMapping) {

    this.parameterMapping = parameterMapping;
    return this;
  }

  /**
   * Get parameterMapping
   *
   * @return parameterMapping
   */
  @ApiModelProperty(value = "")
  @JsonProperty(JSON_PROPERTY_PARAMETER_MAPPING)
  public Object getParameterMapping() {
    return parameterMapping;
  }

  public void setParameterMapping(Object parameterMapping) {
    this.parameterMapping = parameterMapping;
  }

  public MultiflowPatch multiflowName(String multiflowName) {

    this.multiflowName = multiflowName;
    return this;
  }

  /**
   * Get multiflowName
   *
   * @return multiflowName
   */
  @ApiModelProperty(value = "")
  @JsonProperty(JSON_PROPERTY_MULTIFLOW_NAME)
  public String getMultiflowName() {
    return multiflowName;
  }

  public void setMultiflowName(String multiflowName) {
    this.multiflowName = multiflowName;
  }

  // Equal only for the same exact class with all four fields matching by Objects.equals, nulls
  // included. hashCode below uses the same four fields, so the two methods stay consistent.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MultiflowPatch multiflowPatch = (MultiflowPatch) o;
    return Objects.equals(this.replicaFilePath, multiflowPatch.replicaFilePath)
      && Objects.equals(this.replicaFileName, multiflowPatch.replicaFileName)
      && Objects.equals(this.parameterMapping, multiflowPatch.parameterMapping)
      && Objects.equals(this.multiflowName, multiflowPatch.multiflowName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(replicaFilePath, replicaFileName, parameterMapping, multiflowName);
  }

  // Produces debug text with one line per field. toIndentedString prints null as the word null and
  // shifts continuation lines of a value four spaces right, e.g. "x\ny" becomes "x\n    y".
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class MultiflowPatch {\n");
    sb.append("    replicaFilePath: ").append(toIndentedString(replicaFilePath)).append("\n");
    sb.append("    replicaFileName: ").append(toIndentedString(replicaFileName)).append("\n");
    sb.append("    parameterMapping: ").append(toIndentedString(parameterMapping)).append("\n");
    sb.append("    multiflowName: ").append(toIndentedString(multiflowName)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {

    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
