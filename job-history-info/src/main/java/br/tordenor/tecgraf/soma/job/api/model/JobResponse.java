/*
 * Wraps one page of jobs as two parts: data, holding the jobs and the processing time, and
 * pagination, holding the page's position. Jackson writes them in that order. Neither part is
 * marked to be written always, so each is left out when the equals of the class-level
 * JsonUndefined filter accepts its value. The @Valid getters make Bean Validation descend into
 * both parts when a JobResponse is validated. equals, hashCode and toString delegate to JobData
 * and JobPagination, which implement all three.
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
 * A page of jobs.
 */
@JsonPropertyOrder({
        JobResponse.JSON_PROPERTY_DATA,
        JobResponse.JSON_PROPERTY_PAGINATION
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class JobResponse {
    public static final String JSON_PROPERTY_DATA = "data";
    @JsonProperty(JSON_PROPERTY_DATA)
    private JobData data;

    public static final String JSON_PROPERTY_PAGINATION = "pagination";
    @JsonProperty(JSON_PROPERTY_PAGINATION)
    private JobPagination pagination;

    // Keeps the given JobData by reference. Later changes to that object are seen through this
    // response and shift its hashCode.
    public JobResponse data(JobData data) {
        this.data = data;
        return this;
    }

    /**
     * 
     *
     * @return data
     */
    @Valid
    @ApiModelProperty(value = "")
    @JsonProperty(JSON_PROPERTY_DATA)
    public JobData getData() {
        return data;
    }

    public void setData(JobData data) {
        this.data = data;
    }

    // The same JobPagination type is used for job view pages, so a change to it affects both
    // responses.
    public JobResponse pagination(JobPagination pagination) {
        this.pagination = pagination;
        return this;
    }

    /**
     * 
     *
     * @return pagination
     */
    @Valid
    @ApiModelProperty(value = "")
    @JsonProperty(JSON_PROPERTY_PAGINATION)
    public JobPagination getPagination() {
        return pagination;
    }

    public void setPagination(JobPagination pagination) {
        this.pagination = pagination;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JobResponse other = (JobResponse) o;
        return Objects.equals(this.data, other.data) &&
                Objects.equals(this.pagination, other.pagination);
    }

    @Override
    public int hashCode() {
        return Objects.hash(data, pagination);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class JobResponse {\n");
        // JobData's toString spans several lines, so toIndentedString shifts its inner lines right
        // by four spaces and the nested block sits one level deeper than the data key.
        sb.append("    data: ").append(toIndentedString(data)).append("\n");
        sb.append("    pagination: ").append(toIndentedString(pagination)).append("\n");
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
        return o.toString().replace("\n", "\n    ");
    }
}
