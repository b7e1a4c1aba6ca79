/*
 * Carries where a page sits in the whole result: the offset of its first entry, the total number
 * of entries and the page size asked for. Jackson writes these in the order offset, total, limit.
 * All three fields are marked to be written always, so none of them is dropped by the class-level
 * JsonUndefined filter, and a missing value appears as null. The fluent methods return this, so
 * offset, total and limit can be chained in one expression. equals, hashCode and toString cover
 * all three fields.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Where a page stands in the whole result.
 */
@JsonPropertyOrder({
        // For example, offset 20, total 35 and limit 10 serialize as
        // {"offset":20,"total":35,"limit":10}. If total is unset, the output carries "total":null
        // in its place rather than omitting the key.
        JobPagination.JSON_PROPERTY_OFFSET,
        JobPagination.JSON_PROPERTY_TOTAL,
        JobPagination.JSON_PROPERTY_LIMIT
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class JobPagination {
    public static final String JSON_PROPERTY_OFFSET = "offset";
    @JsonProperty(JSON_PROPERTY_OFFSET)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer offset;

    public static final String JSON_PROPERTY_TOTAL = "total";
    @JsonProperty(JSON_PROPERTY_TOTAL)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer total;

    public static final String JSON_PROPERTY_LIMIT = "limit";
    @JsonProperty(JSON_PROPERTY_LIMIT)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer limit;

    // Values are stored as given. Nothing here checks that offset or limit are non-negative, or
    // that offset stays below total.
    public JobPagination offset(Integer offset) {
        this.offset = offset;
        return this;
    }

    /**
     * The offset of the first entry of the page.
     *
     * @return offset
     */
    @ApiModelProperty(value = "The offset of the first entry of the page.")
    @JsonProperty(JSON_PROPERTY_OFFSET)
    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public JobPagination total(Integer total) {
        this.total = total;
        return this;
    }

    /**
     * The number of entries of the whole result.
     *
     * @return total
     */
    @ApiModelProperty(value = "The number of entries of the whole result.")
    @JsonProperty(JSON_PROPERTY_TOTAL)
    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public JobPagination limit(Integer limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The page size asked for.
     *
     * @return limit
     */
    @ApiModelProperty(value = "The page size asked for.")
    @JsonProperty(JSON_PROPERTY_LIMIT)
    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // The exact class must match, so a subclass instance with the same three values is still
        // not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JobPagination other = (JobPagination) o;
        return Objects.equals(this.offset, other.offset) &&
                Objects.equals(this.total, other.total) &&
                Objects.equals(this.limit, other.limit);
    }

    @Override
    public int hashCode() {
        // Objects.hash treats a null field as 0. Two paginations with every field unset are
        // therefore equal and share one hash code.
        return Objects.hash(offset, total, limit);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class JobPagination {\n");
        sb.append("    offset: ").append(toIndentedString(offset)).append("\n");
        sb.append("    total: ").append(toIndentedString(total)).append("\n");
        sb.append("    limit: ").append(toIndentedString(limit)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // Integer values have no line breaks, so here this only turns null into the text null and
        // otherwise passes toString through.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
