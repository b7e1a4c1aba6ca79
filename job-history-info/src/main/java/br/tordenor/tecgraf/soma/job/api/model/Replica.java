/*
 * Pairs a replica number with the id and name of a multiflow as one JSON object. lineNumber and
 * multiflowId carry Include.ALWAYS, which overrides the class-wide JsonUndefined filter, so both
 * keys are written even when null. multiflowName follows the class filter. The getter's @Min(1)
 * lets Bean Validation reject a replica number below one, while a null number still passes.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.Min;

import java.util.Objects;

@JsonPropertyOrder({
  Replica.JSON_PROPERTY_LINE_NUMBER,
  Replica.JSON_PROPERTY_MULTIFLOW_ID,
  Replica.JSON_PROPERTY_MULTIFLOW_NAME
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class Replica {
  // Include.ALWAYS makes this key appear in every written object, as "lineNumber": null when it is
  // unset.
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

  public Replica() {}

  // Stores any Integer, including 0 or negatives. The @Min(1) bound on the getter is checked only
  // when a validator runs, so lineNumber(0) succeeds here and fails only at validation.
  public Replica lineNumber(Integer lineNumber) {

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

  public Replica multiflowId(Long multiflowId) {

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

  public Replica multiflowName(String multiflowName) {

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

  // Compares all three fields by Objects.equals after an exact-class check, so a subclass instance
  // never equals a Replica. hashCode hashes the same three fields.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Replica replica = (Replica) o;
    return Objects.equals(this.lineNumber, replica.lineNumber)
      && Objects.equals(this.multiflowId, replica.multiflowId)
      && Objects.equals(this.multiflowName, replica.multiflowName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lineNumber, multiflowId, multiflowName);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class Replica {\n");
    sb.append("    lineNumber: ").append(toIndentedString(lineNumber)).append("\n");
    sb.append("    multiflowId: ").append(toIndentedString(multiflowId)).append("\n");
    sb.append("    multiflowName: ").append(toIndentedString(multiflowName)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {

    // Null fields print as the word null. Other values get four spaces after each line break, so
    // multi-line text stays indented under its label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
