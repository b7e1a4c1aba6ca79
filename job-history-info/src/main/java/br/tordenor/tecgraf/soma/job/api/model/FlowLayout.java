/*
 * Holds a flow's layout as two lists, nodes and links, and maps them to and from JSON under the
 * keys "nodes" and "links", in that order. Each list starts null. A caller can set a whole list
 * through the fluent method or the bean setter. It can also build a list one entry at a time with
 * the add methods, which create an ArrayList on first use. Equality, hashing and the text form all
 * depend on both lists and on the order of their elements.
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
 * The layout of a flow: its nodes and the links between them.
 */
@JsonPropertyOrder({
        // Jackson writes the keys listed here first and in this order, so "nodes" comes before
        // "links" in the output.
        FlowLayout.JSON_PROPERTY_NODES,
        FlowLayout.JSON_PROPERTY_LINKS
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class FlowLayout {
    // Under the class-level CUSTOM filter, Jackson creates a JsonUndefined and leaves out any
    // property value for which that filter's equals returns true.
    public static final String JSON_PROPERTY_NODES = "nodes";
    @JsonProperty(JSON_PROPERTY_NODES)
    private List<FlowLayoutNode> nodes;

    public static final String JSON_PROPERTY_LINKS = "links";
    @JsonProperty(JSON_PROPERTY_LINKS)
    private List<FlowLayoutLink> links;

    public FlowLayout nodes(List<FlowLayoutNode> nodes) {
        this.nodes = nodes;
        return this;
    }

    // When the list is null, this creates a new ArrayList first. Otherwise it appends to the list
    // already held, which may be one passed to nodes or setNodes, so that caller's list grows too;
    // an unmodifiable list there makes add throw.
    public FlowLayout addNodesItem(FlowLayoutNode nodesItem) {
        if (this.nodes == null) {
            this.nodes = new ArrayList<>();
        }
        this.nodes.add(nodesItem);
        return this;
    }

    /**
     * The flow nodes.
     *
     * @return nodes
     */
    @Valid
    @ApiModelProperty(value = "The flow nodes.")
    @JsonProperty(JSON_PROPERTY_NODES)
    public List<FlowLayoutNode> getNodes() {
        // Returns the held list itself, not a copy, so edits made through it change this layout
        // and its hash code.
        return nodes;
    }

    public void setNodes(List<FlowLayoutNode> nodes) {
        this.nodes = nodes;
    }

    public FlowLayout links(List<FlowLayoutLink> links) {
        this.links = links;
        return this;
    }

    public FlowLayout addLinksItem(FlowLayoutLink linksItem) {
        if (this.links == null) {
            this.links = new ArrayList<>();
        }
        this.links.add(linksItem);
        return this;
    }

    /**
     * The links between node parameters.
     *
     * @return links
     */
    @Valid
    @ApiModelProperty(value = "The links between node parameters.")
    @JsonProperty(JSON_PROPERTY_LINKS)
    public List<FlowLayoutLink> getLinks() {
        return links;
    }

    public void setLinks(List<FlowLayoutLink> links) {
        this.links = links;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test, rather than instanceof, means an instance of a subclass never equals
        // a FlowLayout, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlowLayout other = (FlowLayout) o;
        // List.equals compares element by element in order, so the same nodes in another order are
        // not equal. Two null lists are equal.
        return Objects.equals(this.nodes, other.nodes) &&
                Objects.equals(this.links, other.links);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal layouts give equal hash codes.
        return Objects.hash(nodes, links);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FlowLayout {\n");
        sb.append("    nodes: ").append(toIndentedString(nodes)).append("\n");
        sb.append("    links: ").append(toIndentedString(links)).append("\n");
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
        // Puts four spaces after each line break so a nested object's lines sit under its key; for
        // example "a\nb" becomes "a\n    b".
        return o.toString().replace("\n", "\n    ");
    }
}
