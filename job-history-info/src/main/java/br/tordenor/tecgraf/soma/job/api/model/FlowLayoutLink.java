/*
 * Models one link of a flow layout as a JSON object that Jackson reads and writes, with an id, an
 * input and output FlowLayoutLinkParameter, and a list of Point. Properties are written in the
 * order id, input, output, points. Only id is always written; the others go through the
 * JsonUndefined value filter. Each property has a fluent method that sets it and returns this for
 * chaining, plus a plain getter and setter. @Valid on input, output and the point elements makes
 * bean validation descend into them.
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
 * FlowLayoutLink
 */
@JsonPropertyOrder({
        // Fixes the serialized key order whatever order the fields or getters are declared in.
        FlowLayoutLink.JSON_PROPERTY_ID,
        FlowLayoutLink.JSON_PROPERTY_INPUT,
        FlowLayoutLink.JSON_PROPERTY_OUTPUT,
        FlowLayoutLink.JSON_PROPERTY_POINTS
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class FlowLayoutLink {
    // The field-level ALWAYS overrides the class-wide custom filter, so "id" appears even when it
    // is null.
    public static final String JSON_PROPERTY_ID = "id";
    @JsonProperty(JSON_PROPERTY_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer id;

    public static final String JSON_PROPERTY_INPUT = "input";
    @JsonProperty(JSON_PROPERTY_INPUT)
    private FlowLayoutLinkParameter input;

    public static final String JSON_PROPERTY_OUTPUT = "output";
    @JsonProperty(JSON_PROPERTY_OUTPUT)
    private FlowLayoutLinkParameter output;

    public static final String JSON_PROPERTY_POINTS = "points";
    // Starts as an empty list, so addPointsItem can append without a null check on a fresh
    // instance.
    @JsonProperty(JSON_PROPERTY_POINTS)
    private List<@Valid Point> points = new ArrayList<>();


    // Returns this, so calls chain, for example new FlowLayoutLink().id(3).input(in).output(out).
    public FlowLayoutLink id(Integer id) {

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


    // input and output are both typed FlowLayoutLinkParameter; nothing here checks that they
    // differ or are non-null.
    public FlowLayoutLink input(FlowLayoutLinkParameter input) {

        this.input = input;
        return this;
    }

    /**
     * Get input
     *
     * @return input
     */
    @JsonProperty(value = JSON_PROPERTY_INPUT)

    @ApiModelProperty(value = "")

    @Valid
    public FlowLayoutLinkParameter getInput() {
        return input;
    }


    public void setInput(FlowLayoutLinkParameter input) {
        this.input = input;
    }


    public FlowLayoutLink output(FlowLayoutLinkParameter output) {

        this.output = output;
        return this;
    }

    /**
     * Get output
     *
     * @return output
     */
    @JsonProperty(value = JSON_PROPERTY_OUTPUT)

    @ApiModelProperty(value = "")

    @Valid
    public FlowLayoutLinkParameter getOutput() {
        return output;
    }


    public void setOutput(FlowLayoutLinkParameter output) {
        this.output = output;
    }


    // Stores the caller's list reference itself, so later changes to that list show up in this
    // link; null is accepted.
    public FlowLayoutLink points(List<@Valid Point> points) {

        this.points = points;
        return this;
    }

    // Appends one point, first creating a new list if points was set to null by points or
    // setPoints; a link holding 2 points then holds 3.
    public FlowLayoutLink addPointsItem(Point pointsItem) {
        if (this.points == null) {
            this.points = new ArrayList<>();
        }
        this.points.add(pointsItem);
        return this;
    }

    /**
     * Get points
     *
     * @return points
     */
    @JsonProperty(value = JSON_PROPERTY_POINTS)

    @ApiModelProperty(value = "")

    @Valid
    public List<@Valid Point> getPoints() {
        return points;
    }


    public void setPoints(List<@Valid Point> points) {
        this.points = points;
    }


    // Two links are equal only when id, input, output and points all match by Objects.equals. The
    // points lists compare element by element in order, so the same points in another order are
    // unequal. The getClass check means a subclass instance never equals a FlowLayoutLink.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlowLayoutLink flowLayoutLink = (FlowLayoutLink) o;
        return Objects.equals(this.id, flowLayoutLink.id) &&
                Objects.equals(this.input, flowLayoutLink.input) &&
                Objects.equals(this.output, flowLayoutLink.output) &&
                Objects.equals(this.points, flowLayoutLink.points);
    }

    // Hashes the same four fields equals compares, so equal links always give equal hash codes.
    @Override
    public int hashCode() {
        return Objects.hash(id, input, output, points);
    }


    // Prints each field on its own line, passing every value through toIndentedString so a nested
    // object's later lines stay indented under its field.
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class FlowLayoutLink {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    input: ").append(toIndentedString(input)).append("\n");
        sb.append("    output: ").append(toIndentedString(output)).append("\n");
        sb.append("    points: ").append(toIndentedString(points)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null field prints as the text null instead of failing on toString.
        if (o == null) {
            return "null";
        }
        // Adds four spaces after every newline; "a\nb" becomes "a\n    b", so the first line sits
        // after the label and the rest align beneath it.
        return o.toString().replace("\n", "\n    ");
    }

}
