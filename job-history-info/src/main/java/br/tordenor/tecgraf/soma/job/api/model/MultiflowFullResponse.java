/*
 * Holds the full JSON shape of one multiflow record as eleven values, each bound to a fixed JSON
 * key through a public constant. The property-order list and the annotations both reuse these
 * constants. Jackson fills an instance through the no-argument constructor and the setters. It
 * writes the instance back in the listed key order and leaves out any value that the JsonUndefined
 * filter matches. Seven getters carry @NotNull and required=true, so Bean Validation (when it
 * runs) and the generated API docs treat those keys as mandatory. layoutData, replicaFilePath,
 * replicaFileName and parameterMapping are optional.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.NotNull;

import java.util.Date;
import java.util.Objects;

/**
 * Sets the order of keys in the written JSON. A new field left out of this list is still written,
 * but after the listed ones.
 */
@JsonPropertyOrder({
  MultiflowFullResponse.JSON_PROPERTY_ID,
  MultiflowFullResponse.JSON_PROPERTY_NAME,
  MultiflowFullResponse.JSON_PROPERTY_FLOW_NAME,
  MultiflowFullResponse.JSON_PROPERTY_CREATION_TIME,
  MultiflowFullResponse.JSON_PROPERTY_LAST_MODIFIED_TIME,
  MultiflowFullResponse.JSON_PROPERTY_FLOW_DATA,
  MultiflowFullResponse.JSON_PROPERTY_LAYOUT_DATA,
  MultiflowFullResponse.JSON_PROPERTY_REPLICA_FILE_PATH,
  MultiflowFullResponse.JSON_PROPERTY_REPLICA_FILE_NAME,
  MultiflowFullResponse.JSON_PROPERTY_PROJECT_ID,
  MultiflowFullResponse.JSON_PROPERTY_PARAMETER_MAPPING
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class MultiflowFullResponse {
  // With Include.CUSTOM, Jackson creates a JsonUndefined and drops any property value that the
  // filter's equals accepts. No field here overrides that, so every key of this class is subject
  // to it. Keeping the key strings in constants lets the order list and the annotations share one
  // spelling.
  public static final String JSON_PROPERTY_ID = "id";
  @JsonProperty(JSON_PROPERTY_ID)
  private Long id;

  public static final String JSON_PROPERTY_NAME = "name";
  @JsonProperty(JSON_PROPERTY_NAME)
  private String name;

  public static final String JSON_PROPERTY_FLOW_NAME = "flowName";
  @JsonProperty(JSON_PROPERTY_FLOW_NAME)
  private String flowName;

  public static final String JSON_PROPERTY_CREATION_TIME = "creationTime";
  @JsonProperty(JSON_PROPERTY_CREATION_TIME)
  private Date creationTime;

  public static final String JSON_PROPERTY_LAST_MODIFIED_TIME = "lastModifiedTime";
  @JsonProperty(JSON_PROPERTY_LAST_MODIFIED_TIME)
  private Date lastModifiedTime;

  // flowData, layoutData and parameterMapping are typed as Object. Jackson therefore binds
  // whatever JSON arrives there (objects as maps, arrays as lists, plain strings or numbers) and
  // writes the same structure back.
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

  // Jackson uses this constructor before calling the setters, so every field starts as null.
  public MultiflowFullResponse() {}

  // Fluent setter: it assigns the value and returns this so calls chain, e.g. new
  // MultiflowFullResponse().id(7L).name("m"). The plain setter below does the same without
  // returning anything.
  public MultiflowFullResponse id(Long id) {

    this.id = id;
    return this;
  }

  /**
   * Get id
   *
   * @return id
   */
  @NotNull
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(JSON_PROPERTY_ID)
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public MultiflowFullResponse name(String name) {

    this.name = name;
    return this;
  }

  /**
   * Get name
   *
   * @return name
   */
  @NotNull
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(JSON_PROPERTY_NAME)
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public MultiflowFullResponse flowName(String flowName) {

    this.flowName = flowName;
    return this;
  }

  /**
   * Get flowName
   *
   * @return flowName
   */
  @NotNull
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(JSON_PROPERTY_FLOW_NAME)
  public String getFlowName() {
    return flowName;
  }

  public void setFlowName(String flowName) {
    this.flowName = flowName;
  }

  public MultiflowFullResponse creationTime(Date creationTime) {

    // The Date reference is stored as given, and the getter returns that same reference. A caller
    // that mutates the Date therefore changes this object's value; the same holds for
    // lastModifiedTime.
    this.creationTime = creationTime;
    return this;
  }

  /**
   * Get creationTime
   *
   * @return creationTime
   */
  @NotNull
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(JSON_PROPERTY_CREATION_TIME)
  public Date getCreationTime() {
    return creationTime;
  }

  public void setCreationTime(Date creationTime) {
    this.creationTime = creationTime;
  }

  public MultiflowFullResponse lastModifiedTime(Date lastModifiedTime) {

    this.lastModifiedTime = lastModifiedTime;
    return this;
  }

  /**
   * Get lastModifiedTime
   *
   * @return lastModifiedTime
   */
  @NotNull
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(JSON_PROPERTY_LAST_MODIFIED_TIME)
  public Date getLastModifiedTime() {
    return lastModifiedTime;
  }

  public void setLastModifiedTime(Date lastModifiedTime) {
    this.lastModifiedTime = lastModifiedTime;
  }

  public MultiflowFullResponse flowData(Object flowData) {

    this.flowData = flowData;
    return this;
  }

  /**
   * Get flowData
   *
   * @return flowData
   */
  @NotNull
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(JSON_PROPERTY_FLOW_DATA)
  public Object getFlowData() {
    return flowData;
  }

  public void setFlowData(Object flowData) {
    this.flowData = flowData;
  }

  // Unlike flowData, layoutData has no @NotNull, so a null here passes validation and the API docs
  // mark the key as optional.
  public MultiflowFullResponse layoutData(Object layoutData) {

    this.layoutData = layoutData;
    return this;
  }

  /**
   * Get layoutData
   *
   * @return layoutData
   */
  @ApiModelProperty(value = "")
  @JsonProperty(JSON_PROPERTY_LAYOUT_DATA)
  public Object getLayoutData() {
    return layoutData;
  }

  public void setLayoutData(Object layoutData) {
    this.layoutData = layoutData;
  }

  public MultiflowFullResponse replicaFilePath(String replicaFilePath) {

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

  public MultiflowFullResponse replicaFileName(String replicaFileName) {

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

  public MultiflowFullResponse projectId(String projectId) {

    this.projectId = projectId;
    return this;
  }

  /**
   * Get projectId
   *
   * @return projectId
   */
  @NotNull
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(JSON_PROPERTY_PROJECT_ID)
  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public MultiflowFullResponse parameterMapping(Object parameterMapping) {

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

  // Two responses are equal only when all eleven fields match by Objects.equals, which counts two
  // nulls as equal. Object-typed fields such as flowData compare through their own equals, so two
  // maps with the same entries count as equal.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact-class check means a subclass instance never equals a plain MultiflowFullResponse,
    // even when every field is identical.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MultiflowFullResponse multiflowFullResponse = (MultiflowFullResponse) o;
    return Objects.equals(this.id, multiflowFullResponse.id)
      && Objects.equals(this.name, multiflowFullResponse.name)
      && Objects.equals(this.flowName, multiflowFullResponse.flowName)
      && Objects.equals(this.creationTime, multiflowFullResponse.creationTime)
      && Objects.equals(this.lastModifiedTime, multiflowFullResponse.lastModifiedTime)
      && Objects.equals(this.flowData, multiflowFullResponse.flowData)
      && Objects.equals(this.layoutData, multiflowFullResponse.layoutData)
      && Objects.equals(this.replicaFilePath, multiflowFullResponse.replicaFilePath)
      && Objects.equals(this.replicaFileName, multiflowFullResponse.replicaFileName)
      && Objects.equals(this.projectId, multiflowFullResponse.projectId)
      && Objects.equals(this.parameterMapping, multiflowFullResponse.parameterMapping);
  }

  // Hashes the same eleven fields that equals compares, so equal objects get equal hash codes.
  // Changing a field after the object is placed in a HashSet, or used as a HashMap key, makes
  // later lookups miss it.
  @Override
  public int hashCode() {
    return Objects.hash(id, name, flowName, creationTime, lastModifiedTime, flowData, layoutData, replicaFilePath, replicaFileName, projectId, parameterMapping);
  }

  // Builds multi-line debug text with one "name: value" line per field, in the same order as the
  // JSON keys.
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class MultiflowFullResponse {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    flowName: ").append(toIndentedString(flowName)).append("\n");
    sb.append("    creationTime: ").append(toIndentedString(creationTime)).append("\n");
    sb.append("    lastModifiedTime: ").append(toIndentedString(lastModifiedTime)).append("\n");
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
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {

    // A null field prints as the word null instead of failing on toString().
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, so a value whose toString is "a\nb"
    // becomes "a\n    b" and stays nested under its label.
    return o.toString().replace("\n", "\n    ");
  }

}
