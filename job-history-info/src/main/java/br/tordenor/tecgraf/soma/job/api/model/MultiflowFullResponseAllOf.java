/*
 * Model whose six properties Jackson reads and writes as JSON, with Swagger annotations for API
 * documentation and Bean Validation constraints on two getters. Each property has a chaining
 * setter that returns this, plus a plain getter and setter. The field, the getter and the
 * property-order list all use the same name constants. equals, hashCode and toString cover all six
 * fields, and toString indents nested multi-line values.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import jakarta.validation.constraints.NotNull;

/**
 * Fixes the JSON output order to this list, whatever the order of the fields or getters in the
 * class.
 */
@JsonPropertyOrder({ MultiflowFullResponseAllOf.JSON_PROPERTY_FLOW_DATA, MultiflowFullResponseAllOf.JSON_PROPERTY_LAYOUT_DATA,
    MultiflowFullResponseAllOf.JSON_PROPERTY_REPLICA_FILE_PATH,
    MultiflowFullResponseAllOf.JSON_PROPERTY_REPLICA_FILE_NAME,
    MultiflowFullResponseAllOf.JSON_PROPERTY_PROJECT_ID,
    MultiflowFullResponseAllOf.JSON_PROPERTY_PARAMETER_MAPPING })

@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class MultiflowFullResponseAllOf {
  // Each constant names the JSON property on both the field and its getter and in the order list,
  // so changing one constant renames the property everywhere at once.
  public static final String JSON_PROPERTY_FLOW_DATA = "flowData";
  @JsonProperty(JSON_PROPERTY_FLOW_DATA)
  private Object flowData;

  public static final String JSON_PROPERTY_LAYOUT_DATA = "layoutData";
  @JsonProperty(JSON_PROPERTY_LAYOUT_DATA)
  private Object layoutData;

  public static final String JSON_PROPERTY_REPLICA_FILE_PATH = "replicaFilePath";
  @JsonProperty(JSON_PROPERTY_REPLICA_FILE_PATH)
  private String replicaFilePath;

  public static final String JSON_PROPERTY_REPLICA_FILE_NAME = "replicaFileName";
  @JsonProperty(JSON_PROPERTY_REPLICA_FILE_NAME)
  private String replicaFileName;

  public static final String JSON_PROPERTY_PROJECT_ID = "projectId";
  @JsonProperty(JSON_PROPERTY_PROJECT_ID)
  private String projectId;

  public static final String JSON_PROPERTY_PARAMETER_MAPPING = "parameterMapping";
  @JsonProperty(JSON_PROPERTY_PARAMETER_MAPPING)
  private Object parameterMapping;

  // Stores the value without any check, null included, and returns this so calls can be chained,
  // for example new MultiflowFullResponseAllOf().flowData(f).projectId(p).
  public MultiflowFullResponseAllOf flowData(Object flowData) {
    this.flowData = flowData;
    return this;
  }

  // required only marks the property in the API docs; @NotNull on the getter is enforced only when
  // a Bean Validation validator checks the object, and the setters still accept null.
  @ApiModelProperty(required = true, value = "")
  @NotNull
  @JsonProperty(JSON_PROPERTY_FLOW_DATA)
  public Object getFlowData() {
    return flowData;
  }

  public void setFlowData(Object flowData) {
    this.flowData = flowData;
  }

  public MultiflowFullResponseAllOf layoutData(Object layoutData) {
    this.layoutData = layoutData;
    return this;
  }

  @ApiModelProperty(value = "")
  @JsonProperty(JSON_PROPERTY_LAYOUT_DATA)
  public Object getLayoutData() {
    return layoutData;
  }

  public void setLayoutData(Object layoutData) {
    this.layoutData = layoutData;
  }

  public MultiflowFullResponseAllOf replicaFilePath(String replicaFilePath) {
    this.replicaFilePath = replicaFilePath;
    return this;
  }

  @ApiModelProperty(value = "")
  @JsonProperty(JSON_PROPERTY_REPLICA_FILE_PATH)
  public String getReplicaFilePath() {
    return replicaFilePath;
  }

  public void setReplicaFilePath(String replicaFilePath) {
    this.replicaFilePath = replicaFilePath;
  }

  public MultiflowFullResponseAllOf replicaFileName(String replicaFileName) {
    this.replicaFileName = replicaFileName;
    return this;
  }

  @ApiModelProperty(value = "")
  @JsonProperty(JSON_PROPERTY_REPLICA_FILE_NAME)
  public String getReplicaFileName() {
    return replicaFileName;
  }

  public void setReplicaFileName(String replicaFileName) {
    this.replicaFileName = replicaFileName;
  }

  public MultiflowFullResponseAllOf projectId(String projectId) {
    this.projectId = projectId;
    return this;
  }

  // Like flowData, this is the other property that validation rejects when null; the rest are
  // optional.
  @ApiModelProperty(required = true, value = "")
  @NotNull
  @JsonProperty(JSON_PROPERTY_PROJECT_ID)
  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public MultiflowFullResponseAllOf parameterMapping(Object parameterMapping) {
    this.parameterMapping = parameterMapping;
    return this;
  }

  @ApiModelProperty(value = "")
  @JsonProperty(JSON_PROPERTY_PARAMETER_MAPPING)
  public Object getParameterMapping() {
    return parameterMapping;
  }

  public void setParameterMapping(Object parameterMapping) {
    this.parameterMapping = parameterMapping;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass instead of instanceof, so an instance of a subclass never equals an instance
    // of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MultiflowFullResponseAllOf multiflowFullResponseAllOf = (MultiflowFullResponseAllOf) o;
    // For the Object-typed fields, Objects.equals calls their own equals, so a map compares with a
    // map by content.
    return Objects.equals(this.flowData, multiflowFullResponseAllOf.flowData)
        && Objects.equals(this.layoutData, multiflowFullResponseAllOf.layoutData)
        && Objects.equals(this.replicaFilePath, multiflowFullResponseAllOf.replicaFilePath)
        && Objects.equals(this.replicaFileName, multiflowFullResponseAllOf.replicaFileName)
        && Objects.equals(this.projectId, multiflowFullResponseAllOf.projectId)
        && Objects.equals(this.parameterMapping, multiflowFullResponseAllOf.parameterMapping);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal objects get equal hashes; changing
    // a field changes the hash of an object already stored in a hash set.
    return Objects.hash(flowData, layoutData, replicaFilePath, replicaFileName, projectId, parameterMapping);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MultiflowFullResponseAllOf {\n");
    sb.append("    flowData: ").append(toIndentedString(flowData)).append("\n");
    sb.append("    layoutData: ").append(toIndentedString(layoutData)).append("\n");
    sb.append("    replicaFilePath: ").append(toIndentedString(replicaFilePath)).append("\n");
    sb.append("    replicaFileName: ").append(toIndentedString(replicaFileName)).append("\n");
    sb.append("    projectId: ").append(toIndentedString(projectId)).append("\n");
    sb.append("    parameterMapping: ").append(toIndentedString(parameterMapping)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, so "a\nb" becomes "a\n    b" and sits
    // under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}
