/*
 * Holds one page of jobs together with the time the answer was made, and Jackson writes them as
 * processingDate and then jobs. Values go in through the fluent methods, which return this for
 * chaining, or through the plain setters, and the getters hand back the same references. At the
 * class level, a property is left out of the JSON when the equals of the JsonUndefined filter
 * accepts its value. processingDate is marked to be written always, so it appears even as null.
 * equals, hashCode and toString all use both fields.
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
 * The jobs of a page.
 */
@JsonPropertyOrder({
        // Fixes the JSON key order. When a property is added, add its constant here too, or its
        // position is left to Jackson's defaults.
        JobData.JSON_PROPERTY_PROCESSING_DATE,
        JobData.JSON_PROPERTY_JOBS
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class JobData {
    public static final String JSON_PROPERTY_PROCESSING_DATE = "processingDate";
    // ALWAYS on this field overrides the class-level filter, so a missing time is written as null
    // and never dropped.
    @JsonProperty(JSON_PROPERTY_PROCESSING_DATE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Long processingDate;

    public static final String JSON_PROPERTY_JOBS = "jobs";
    // No ALWAYS here, so whether the jobs key appears when the list is unset is decided by the
    // JsonUndefined filter.
    @JsonProperty(JSON_PROPERTY_JOBS)
    private List<Job> jobs;

    public JobData processingDate(Long processingDate) {
        this.processingDate = processingDate;
        return this;
    }

    /**
     * When the answer was made (epoch milliseconds).
     *
     * @return processingDate
     */
    @ApiModelProperty(value = "When the answer was made (epoch milliseconds).")
    @JsonProperty(JSON_PROPERTY_PROCESSING_DATE)
    public Long getProcessingDate() {
        return processingDate;
    }

    public void setProcessingDate(Long processingDate) {
        this.processingDate = processingDate;
    }

    public JobData jobs(List<Job> jobs) {
        this.jobs = jobs;
        return this;
    }

    // The list is created on first use, so a JobData built without jobs can still be filled one
    // item at a time. A list set earlier through jobs or setJobs is appended to in place, so it
    // must accept add.
    public JobData addJobsItem(Job jobsItem) {
        if (this.jobs == null) {
            this.jobs = new ArrayList<>();
        }
        this.jobs.add(jobsItem);
        return this;
    }

    /**
     * The jobs.
     *
     * @return jobs
     */
    @Valid
    @ApiModelProperty(value = "The jobs.")
    @JsonProperty(JSON_PROPERTY_JOBS)
    public List<Job> getJobs() {
        return jobs;
    }

    public void setJobs(List<Job> jobs) {
        this.jobs = jobs;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used rather than instanceof, so an instance of a subclass is never equal to
        // a plain JobData.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JobData other = (JobData) o;
        return Objects.equals(this.processingDate, other.processingDate) &&
                Objects.equals(this.jobs, other.jobs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(processingDate, jobs);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class JobData {\n");
        sb.append("    processingDate: ").append(toIndentedString(processingDate)).append("\n");
        sb.append("    jobs: ").append(toIndentedString(jobs)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // Indents every line after the first by four spaces, so that a nested multi-line toString
        // lines up under its key. For example, the text x, newline, y comes out as x, newline,
        // four spaces, y.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
