/*
 * Models one node of a flow layout as a JSON object for Jackson, with an id, a label, height and
 * width, and a Point for its position. Keys are written in the order id, label, height, width,
 * point. id is written even when null, while the other four pass through the JsonUndefined value
 * filter. Each property has a chaining method returning this plus a getter and setter. Only point
 * carries @Valid, so bean validation descends into the Point and checks nothing on the scalar
 * fields.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * FlowLayoutNode
 */
@JsonPropertyOrder({
        // Sets the serialization order of the five keys regardless of field declaration order.
        FlowLayoutNode.JSON_PROPERTY_ID,
        FlowLayoutNode.JSON_PROPERTY_LABEL,
        FlowLayoutNode.JSON_PROPERTY_HEIGHT,
        FlowLayoutNode.JSON_PROPERTY_WIDTH,
        FlowLayoutNode.JSON_PROPERTY_POINT
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class FlowLayoutNode {
    // ALWAYS on this field beats the class-level CUSTOM filter, so the id key is written for every
    // node, as null when unset.
    public static final String JSON_PROPERTY_ID = "id";
    @JsonProperty(JSON_PROPERTY_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer id;

    public static final String JSON_PROPERTY_LABEL = "label";
    @JsonProperty(JSON_PROPERTY_LABEL)
    private String label;

    // height and width have no range constraint here, so zero, negative or null values are stored
    // and serialized as given.
    public static final String JSON_PROPERTY_HEIGHT = "height";
    @JsonProperty(JSON_PROPERTY_HEIGHT)
    private Integer height;

    public static final String JSON_PROPERTY_WIDTH = "width";
    @JsonProperty(JSON_PROPERTY_WIDTH)
    private Integer width;

    // A single position point; unlike FlowLayoutLink, a node holds one Point rather than a list.
    public static final String JSON_PROPERTY_POINT = "point";
    @JsonProperty(JSON_PROPERTY_POINT)
    private Point point;


    // Fluent form of setId; for example new FlowLayoutNode().id(1).label("x").width(40).height(20)
    // builds a node in one expression.
    public FlowLayoutNode id(Integer id) {

        this.id = id;
        return this;
    }

    /**
     * Get id
     *
     * @return id
     */
    @JsonProperty(value = JSON_PROPERTY_ID)

    @ApiModelProperty(value = "")

    public Integer getId() {
        return id;
    }


    public void setId(Integer id) {
        this.id = id;
    }


    public FlowLayoutNode label(String label) {

        this.label = label;
        return this;
    }

    /**
     * Get label
     *
     * @return label
     */
    @JsonProperty(value = JSON_PROPERTY_LABEL)

    @ApiModelProperty(value = "")

    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public FlowLayoutNode height(Integer height) {

        this.height = height;
        return this;
    }

    /**
     * Get height
     *
     * @return height
     */
    @JsonProperty(value = JSON_PROPERTY_HEIGHT)

    @ApiModelProperty(value = "")

    public Integer getHeight() {
        return height;
    }


    public void setHeight(Integer height) {
        this.height = height;
    }


    public FlowLayoutNode width(Integer width) {

        this.width = width;
        return this;
    }

    /**
     * Get width
     *
     * @return width
     */
    @JsonProperty(value = JSON_PROPERTY_WIDTH)

    @ApiModelProperty(value = "")

    public Integer getWidth() {
        return width;
    }


    public void setWidth(Integer width) {
        this.width = width;
    }


    // Stores the given Point reference without copying, so changing that Point later also changes
    // this node.
    public FlowLayoutNode point(Point point) {

        this.point = point;
        return this;
    }

    /**
     * Get point
     *
     * @return point
     */
    @JsonProperty(value = JSON_PROPERTY_POINT)

    @ApiModelProperty(value = "")

    @Valid
    public Point getPoint() {
        return point;
    }


    public void setPoint(Point point) {
        this.point = point;
    }


    // Nodes are equal when all five fields match by Objects.equals, so two nodes with the same id
    // but different labels differ. The getClass comparison keeps a subclass from ever equalling a
    // plain FlowLayoutNode.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlowLayoutNode flowLayoutNode = (FlowLayoutNode) o;
        return Objects.equals(this.id, flowLayoutNode.id) &&
                Objects.equals(this.label, flowLayoutNode.label) &&
                Objects.equals(this.height, flowLayoutNode.height) &&
                Objects.equals(this.width, flowLayoutNode.width) &&
                Objects.equals(this.point, flowLayoutNode.point);
    }

    // Built from the same five fields as equals, keeping equal nodes at equal hash codes as
    // hash-based collections require.
    @Override
    public int hashCode() {
        return Objects.hash(id, label, height, width, point);
    }


    // Writes one field per line inside "class FlowLayoutNode { ... }", indenting nested text via
    // toIndentedString.
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class FlowLayoutNode {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    label: ").append(toIndentedString(label)).append("\n");
        sb.append("    height: ").append(toIndentedString(height)).append("\n");
        sb.append("    width: ").append(toIndentedString(width)).append("\n");
        sb.append("    point: ").append(toIndentedString(point)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A missing value is printed as the word null so toString never dereferences it.
        if (o == null) {
            return "null";
        }
        // Every newline in the nested text gains four trailing spaces, so a two-line Point string
        // prints with its second line shifted under the "point:" label.
        return o.toString().replace("\n", "\n    ");
    }

}
