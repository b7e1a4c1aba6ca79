/*
 * Carries the text that replaces a job's description, bound to a JSON object whose one property is
 * comment. The fluent comment(...) sets the field and returns this so calls chain, and equals,
 * hashCode and toString all work from that one field. On output Jackson drops the property
 * whenever the JsonUndefined filter's equals matches its value, and the getter's NotNull marks the
 * text as required for bean validation.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * The new description of a job.
 */
@JsonPropertyOrder({
        NewComment.JSON_PROPERTY_COMMENT
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class NewComment {
    public static final String JSON_PROPERTY_COMMENT = "comment";
    @JsonProperty(JSON_PROPERTY_COMMENT)
    private String comment;

    // Returns this so a request can be built in one chain, as in new NewComment().comment("rerun
    // with more memory").
    public NewComment comment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * The new description.
     *
     * @return comment
     */
    @NotNull
    @ApiModelProperty(required = true, value = "The new description.")
    @JsonProperty(JSON_PROPERTY_COMMENT)
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain NewComment, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NewComment other = (NewComment) o;
        return Objects.equals(this.comment, other.comment);
    }

    @Override
    public int hashCode() {
        return Objects.hash(comment);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class NewComment {\n");
        sb.append("    comment: ").append(toIndentedString(comment)).append("\n");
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
        // Indents every line after the first, so "a\nb" becomes "a\n    b" and nests under its
        // label.
        return o.toString().replace("\n", "\n    ");
    }
}
