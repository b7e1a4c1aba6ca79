/*
 * Names one end of a link in a flow layout by a node id and a parameter name, and maps them to and
 * from JSON as "nodeId" and "name". Each value can be set through a fluent method that returns
 * this for chaining, or through a plain setter. equals, hashCode and toString all use both values.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * One end of a flow link: a node and one of its parameters.
 */
@JsonPropertyOrder({
        FlowLayoutLinkParameter.JSON_PROPERTY_NODE_ID,
        FlowLayoutLinkParameter.JSON_PROPERTY_NAME
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class FlowLayoutLinkParameter {
    public static final String JSON_PROPERTY_NODE_ID = "nodeId";
    // Include.ALWAYS overrides the class-level JsonUndefined filter for this field, so "nodeId" is
    // written even when it is null, while name still passes through the filter.
    @JsonProperty(JSON_PROPERTY_NODE_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer nodeId;

    public static final String JSON_PROPERTY_NAME = "name";
    @JsonProperty(JSON_PROPERTY_NAME)
    private String name;

    // Sets the id and returns this, so calls chain, as in new
    // FlowLayoutLinkParameter().nodeId(3).name("in").
    public FlowLayoutLinkParameter nodeId(Integer nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    /**
     * The node id.
     *
     * @return nodeId
     */
    @ApiModelProperty(value = "The node id.")
    @JsonProperty(JSON_PROPERTY_NODE_ID)
    public Integer getNodeId() {
        return nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public FlowLayoutLinkParameter name(String name) {
        this.name = name;
        return this;
    }

    /**
     * The parameter name.
     *
     * @return name
     */
    @ApiModelProperty(value = "The parameter name.")
    @JsonProperty(JSON_PROPERTY_NAME)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // A subclass instance never equals this class, because the test compares exact classes.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlowLayoutLinkParameter other = (FlowLayoutLinkParameter) o;
        // Objects.equals calls Integer.equals, which compares by value, so two separately boxed
        // ids of 500 still match. A null nodeId equals only another null.
        return Objects.equals(this.nodeId, other.nodeId) &&
                Objects.equals(this.name, other.name);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so ends that are equal hash alike.
        return Objects.hash(nodeId, name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FlowLayoutLinkParameter {\n");
        sb.append("    nodeId: ").append(toIndentedString(nodeId)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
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
        // Puts four spaces after each line break, so "a\nb" becomes "a\n    b" and a multi-line
        // value stays under its key.
        return o.toString().replace("\n", "\n    ");
    }
}
