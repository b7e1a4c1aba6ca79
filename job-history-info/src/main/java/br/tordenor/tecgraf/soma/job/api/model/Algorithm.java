/*
 * Describes an algorithm for JSON exchange through Jackson, with Swagger descriptions on the
 * getters. Each property can be set through a fluent method that returns this, so calls chain, or
 * through a plain setter. On output, Jackson's CUSTOM inclusion builds a JsonUndefined and leaves
 * out any property whose value that filter's equals accepts. equals, hashCode and toString all
 * cover the same five fields.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An algorithm run by a job.
 */
@JsonPropertyOrder({
        // Fixes the order of the properties in the written JSON, regardless of field order.
        Algorithm.JSON_PROPERTY_ALGORITHM_ID,
        Algorithm.JSON_PROPERTY_ALGORITHM_VERSION,
        Algorithm.JSON_PROPERTY_ALGORITHM_NAME,
        Algorithm.JSON_PROPERTY_FLOW_NODE_ID,
        Algorithm.JSON_PROPERTY_PARAMETERS
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class Algorithm {
    // Each name constant is shared by the field and getter annotations and by the property order
    // above, so a rename there changes the JSON key everywhere.
    public static final String JSON_PROPERTY_ALGORITHM_ID = "algorithmId";
    @JsonProperty(JSON_PROPERTY_ALGORITHM_ID)
    private String algorithmId;

    public static final String JSON_PROPERTY_ALGORITHM_VERSION = "algorithmVersion";
    @JsonProperty(JSON_PROPERTY_ALGORITHM_VERSION)
    private String algorithmVersion;

    public static final String JSON_PROPERTY_ALGORITHM_NAME = "algorithmName";
    @JsonProperty(JSON_PROPERTY_ALGORITHM_NAME)
    private String algorithmName;

    // Boxed, so an algorithm outside a flow can carry null here.
    public static final String JSON_PROPERTY_FLOW_NODE_ID = "flowNodeId";
    @JsonProperty(JSON_PROPERTY_FLOW_NODE_ID)
    private Integer flowNodeId;

    public static final String JSON_PROPERTY_PARAMETERS = "parameters";
    @JsonProperty(JSON_PROPERTY_PARAMETERS)
    private List<AlgorithmParameter> parameters;

    // Fluent form of setAlgorithmId, returning this so calls chain, as in new
    // Algorithm().algorithmId("sort").flowNodeId(1).
    public Algorithm algorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
        return this;
    }

    /**
     * The algorithm id.
     *
     * @return algorithmId
     */
    @ApiModelProperty(value = "The algorithm id.")
    @JsonProperty(JSON_PROPERTY_ALGORITHM_ID)
    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public Algorithm algorithmVersion(String algorithmVersion) {
        this.algorithmVersion = algorithmVersion;
        return this;
    }

    /**
     * The algorithm version.
     *
     * @return algorithmVersion
     */
    @ApiModelProperty(value = "The algorithm version.")
    @JsonProperty(JSON_PROPERTY_ALGORITHM_VERSION)
    public String getAlgorithmVersion() {
        return algorithmVersion;
    }

    public void setAlgorithmVersion(String algorithmVersion) {
        this.algorithmVersion = algorithmVersion;
    }

    public Algorithm algorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
        return this;
    }

    /**
     * The algorithm name.
     *
     * @return algorithmName
     */
    @ApiModelProperty(value = "The algorithm name.")
    @JsonProperty(JSON_PROPERTY_ALGORITHM_NAME)
    public String getAlgorithmName() {
        return algorithmName;
    }

    public void setAlgorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    // Fluent form of setFlowNodeId; null is accepted.
    public Algorithm flowNodeId(Integer flowNodeId) {
        this.flowNodeId = flowNodeId;
        return this;
    }

    /**
     * The flow node id of the algorithm in a flow job.
     *
     * @return flowNodeId
     */
    @ApiModelProperty(value = "The flow node id of the algorithm in a flow job.")
    @JsonProperty(JSON_PROPERTY_FLOW_NODE_ID)
    public Integer getFlowNodeId() {
        return flowNodeId;
    }

    public void setFlowNodeId(Integer flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    // Stores the given list itself; later additions go into that same list.
    public Algorithm parameters(List<AlgorithmParameter> parameters) {
        this.parameters = parameters;
        return this;
    }

    // Creates an ArrayList on first use. Otherwise it appends to whatever list is already set, so
    // a list given through parameters or setParameters must accept add.
    public Algorithm addParametersItem(AlgorithmParameter parametersItem) {
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
        }
        this.parameters.add(parametersItem);
        return this;
    }

    /**
     * The parameters.
     *
     * @return parameters
     */
    @Valid
    @ApiModelProperty(value = "The parameters.")
    @JsonProperty(JSON_PROPERTY_PARAMETERS)
    public List<AlgorithmParameter> getParameters() {
        // Returns the stored list itself, so a caller that changes it changes this object.
        return parameters;
    }

    public void setParameters(List<AlgorithmParameter> parameters) {
        this.parameters = parameters;
    }

    // getClass comparison means an instance of a subclass never equals an Algorithm. parameters
    // are compared with List.equals, so the same parameters in a different order are not equal.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Algorithm other = (Algorithm) o;
        return Objects.equals(this.algorithmId, other.algorithmId) &&
                Objects.equals(this.algorithmVersion, other.algorithmVersion) &&
                Objects.equals(this.algorithmName, other.algorithmName) &&
                Objects.equals(this.flowNodeId, other.flowNodeId) &&
                Objects.equals(this.parameters, other.parameters);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, keeping the two consistent.
        return Objects.hash(algorithmId, algorithmVersion, algorithmName, flowNodeId, parameters);
    }

    @Override
    public String toString() {
        // Produces "class Algorithm {", one indented "name: value" line per field, then "}".
        // Nested objects are passed through toIndentedString.
        StringBuilder sb = new StringBuilder();
        sb.append("class Algorithm {\n");
        sb.append("    algorithmId: ").append(toIndentedString(algorithmId)).append("\n");
        sb.append("    algorithmVersion: ").append(toIndentedString(algorithmVersion)).append("\n");
        sb.append("    algorithmName: ").append(toIndentedString(algorithmName)).append("\n");
        sb.append("    flowNodeId: ").append(toIndentedString(flowNodeId)).append("\n");
        sb.append("    parameters: ").append(toIndentedString(parameters)).append("\n");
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
        // For example, "a\nb" becomes "a\n    b", which keeps a nested parameter's multi-line text
        // aligned under its field.
        return o.toString().replace("\n", "\n    ");
    }
}
