/*
 * Describes an algorithm parameter and its list of values for JSON exchange through Jackson. Like
 * Algorithm, it has fluent setters that return this, plain setters, property inclusion filtered
 * through JsonUndefined, and equals, hashCode and toString over all five fields. The row id is the
 * one exception to the class-level inclusion rule.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A parameter of an algorithm and its values.
 */
@JsonPropertyOrder({
        // Fixes the JSON key order, with id first.
        AlgorithmParameter.JSON_PROPERTY_ID,
        AlgorithmParameter.JSON_PROPERTY_PARAMETER_ID,
        AlgorithmParameter.JSON_PROPERTY_LABEL,
        AlgorithmParameter.JSON_PROPERTY_TYPE,
        AlgorithmParameter.JSON_PROPERTY_VALUE
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class AlgorithmParameter {
    // The property-level ALWAYS setting overrides the class-level custom filter, so id is written
    // even when null, as "id": null.
    public static final String JSON_PROPERTY_ID = "id";
    @JsonProperty(JSON_PROPERTY_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Long id;

    public static final String JSON_PROPERTY_PARAMETER_ID = "parameterId";
    @JsonProperty(JSON_PROPERTY_PARAMETER_ID)
    private String parameterId;

    public static final String JSON_PROPERTY_LABEL = "label";
    @JsonProperty(JSON_PROPERTY_LABEL)
    private String label;

    public static final String JSON_PROPERTY_TYPE = "type";
    @JsonProperty(JSON_PROPERTY_TYPE)
    private String type;

    // A list, so one parameter can hold several values, each a string.
    public static final String JSON_PROPERTY_VALUE = "value";
    @JsonProperty(JSON_PROPERTY_VALUE)
    private List<String> value;

    // Fluent form of setId, returning this.
    public AlgorithmParameter id(Long id) {
        this.id = id;
        return this;
    }

    /**
     * The parameter row id.
     *
     * @return id
     */
    @ApiModelProperty(value = "The parameter row id.")
    @JsonProperty(JSON_PROPERTY_ID)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    // Fluent form of setParameterId, returning this.
    public AlgorithmParameter parameterId(String parameterId) {
        this.parameterId = parameterId;
        return this;
    }

    /**
     * The parameter id.
     *
     * @return parameterId
     */
    @ApiModelProperty(value = "The parameter id.")
    @JsonProperty(JSON_PROPERTY_PARAMETER_ID)
    public String getParameterId() {
        return parameterId;
    }

    public void setParameterId(String parameterId) {
        this.parameterId = parameterId;
    }

    public AlgorithmParameter label(String label) {
        this.label = label;
        return this;
    }

    /**
     * The parameter label.
     *
     * @return label
     */
    @ApiModelProperty(value = "The parameter label.")
    @JsonProperty(JSON_PROPERTY_LABEL)
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public AlgorithmParameter type(String type) {
        this.type = type;
        return this;
    }

    /**
     * The parameter type.
     *
     * @return type
     */
    @ApiModelProperty(value = "The parameter type.")
    @JsonProperty(JSON_PROPERTY_TYPE)
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Stores the given list itself without copying it.
    public AlgorithmParameter value(List<String> value) {
        this.value = value;
        return this;
    }

    // Creates an ArrayList on the first item. An existing list set through value or setValue must
    // accept add.
    public AlgorithmParameter addValueItem(String valueItem) {
        if (this.value == null) {
            this.value = new ArrayList<>();
        }
        this.value.add(valueItem);
        return this;
    }

    /**
     * The parameter values.
     *
     * @return value
     */
    @ApiModelProperty(value = "The parameter values.")
    @JsonProperty(JSON_PROPERTY_VALUE)
    public List<String> getValue() {
        // Returns the stored list itself; changes made by a caller show up in this object.
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    // Includes id, so two parameters with the same content but different row ids are not equal.
    // value is compared element by element, in order.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AlgorithmParameter other = (AlgorithmParameter) o;
        return Objects.equals(this.id, other.id) &&
                Objects.equals(this.parameterId, other.parameterId) &&
                Objects.equals(this.label, other.label) &&
                Objects.equals(this.type, other.type) &&
                Objects.equals(this.value, other.value);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, id included.
        return Objects.hash(id, parameterId, label, type, value);
    }

    @Override
    public String toString() {
        // One indented "name: value" line per field between "class AlgorithmParameter {" and "}".
        StringBuilder sb = new StringBuilder();
        sb.append("class AlgorithmParameter {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    parameterId: ").append(toIndentedString(parameterId)).append("\n");
        sb.append("    label: ").append(toIndentedString(label)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    value: ").append(toIndentedString(value)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null field prints as the word null.
        if (o == null) {
            return "null";
        }
        // Every line after the first gets four spaces, so "x\ny" becomes "x\n    y".
        return o.toString().replace("\n", "\n    ");
    }
}
