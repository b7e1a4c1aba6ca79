/*
 * Holds one x, y position of the flow layout as a JSON object with the integer properties x and y.
 * The fluent x(...) and y(...) set a coordinate and return this so a point can be built in one
 * chain. Both fields override the class-wide JsonUndefined filter with ALWAYS, so the two keys
 * appear in every serialized point, even as null.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * A point of the flow layout.
 */
@JsonPropertyOrder({
        Point.JSON_PROPERTY_X,
        Point.JSON_PROPERTY_Y
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class Point {
    public static final String JSON_PROPERTY_X = "x";
    // ALWAYS here takes precedence over the class-level CUSTOM filter for this field alone, and
    // the same holds for y below.
    @JsonProperty(JSON_PROPERTY_X)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer x;

    public static final String JSON_PROPERTY_Y = "y";
    @JsonProperty(JSON_PROPERTY_Y)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer y;

    public Point x(Integer x) {
        this.x = x;
        return this;
    }

    /**
     * The horizontal position.
     *
     * @return x
     */
    @ApiModelProperty(value = "The horizontal position.")
    @JsonProperty(JSON_PROPERTY_X)
    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Point y(Integer y) {
        this.y = y;
        return this;
    }

    /**
     * The vertical position.
     *
     * @return y
     */
    @ApiModelProperty(value = "The vertical position.")
    @JsonProperty(JSON_PROPERTY_Y)
    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Point other = (Point) o;
        // Both coordinates must match, and two null coordinates count as equal through
        // Objects.equals.
        return Objects.equals(this.x, other.x) &&
                Objects.equals(this.y, other.y);
    }

    @Override
    public int hashCode() {
        // The hash depends on order: (1, 2) hashes to 994 and (2, 1) to 1024, so swapped
        // coordinates do not collide.
        return Objects.hash(x, y);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Point {\n");
        sb.append("    x: ").append(toIndentedString(x)).append("\n");
        sb.append("    y: ").append(toIndentedString(y)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A missing coordinate prints as the word null instead of throwing.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
