/*
 * Wraps a Job together with its FlowLayout as one JSON object for Jackson, under the keys "job"
 * and "flow_layout". Both properties pass through the JsonUndefined value filter; neither is
 * forced into the output. Each has a chaining method, a getter and a setter, and @Valid on both
 * getters makes bean validation descend into the Job and the FlowLayout.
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
 * JobFullResponse
 */
@JsonPropertyOrder({
        // Fixes the JSON key order so "job" is always written before "flow_layout".
        JobFullResponse.JSON_PROPERTY_JOB,
        JobFullResponse.JSON_PROPERTY_FLOW_LAYOUT
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class JobFullResponse {
    public static final String JSON_PROPERTY_JOB = "job";
    @JsonProperty(JSON_PROPERTY_JOB)
    private Job job;

    // The JSON key is snake_case while the Java name is flowLayout; toString prints the Java name,
    // not the key.
    public static final String JSON_PROPERTY_FLOW_LAYOUT = "flow_layout";
    @JsonProperty(JSON_PROPERTY_FLOW_LAYOUT)
    private FlowLayout flowLayout;


    // Returns this so a response can be built in one chain, for example new
    // JobFullResponse().job(j).flowLayout(f).
    public JobFullResponse job(Job job) {

        this.job = job;
        return this;
    }

    /**
     * Get job
     *
     * @return job
     */
    @JsonProperty(value = JSON_PROPERTY_JOB)

    @ApiModelProperty(value = "")

    @Valid
    public Job getJob() {
        return job;
    }


    public void setJob(Job job) {
        this.job = job;
    }


    // Stores the given FlowLayout reference as is, so the caller and this response share that
    // object.
    public JobFullResponse flowLayout(FlowLayout flowLayout) {

        this.flowLayout = flowLayout;
        return this;
    }

    /**
     * Get flowLayout
     *
     * @return flowLayout
     */
    @JsonProperty(value = JSON_PROPERTY_FLOW_LAYOUT)

    @ApiModelProperty(value = "")

    @Valid
    public FlowLayout getFlowLayout() {
        return flowLayout;
    }


    public void setFlowLayout(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }


    // Two responses are equal only when both the job and the flowLayout are equal by
    // Objects.equals, so two null pairs compare equal. The exact-class check keeps subclasses
    // unequal.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JobFullResponse jobFullResponse = (JobFullResponse) o;
        return Objects.equals(this.job, jobFullResponse.job) &&
                Objects.equals(this.flowLayout, jobFullResponse.flowLayout);
    }

    // Hashes exactly the two fields used by equals, so equal responses share a hash code.
    @Override
    public int hashCode() {
        return Objects.hash(job, flowLayout);
    }


    // Prints both fields, indenting nested Job and FlowLayout text through toIndentedString.
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class JobFullResponse {\n");

        sb.append("    job: ").append(toIndentedString(job)).append("\n");
        sb.append("    flowLayout: ").append(toIndentedString(flowLayout)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // null prints as the literal text null rather than throwing.
        if (o == null) {
            return "null";
        }
        // Inserts four spaces after each newline, so a nested "a\nb" prints as "a\n    b" beneath
        // its label.
        return o.toString().replace("\n", "\n    ");
    }

}
