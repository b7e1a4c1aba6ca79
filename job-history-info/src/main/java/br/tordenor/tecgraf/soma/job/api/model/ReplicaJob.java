/*
 * Carries one request to record a job as a numbered replica line of a multiflow, bound to JSON
 * with jobId, multiflowId, lineNumber and replicaDependencyRaw in that order. ReplicaAppService
 * reads multiflowId to load the multiflow and check project permission, then hands the line
 * number, job id and raw dependency on unchanged. Fluent setters return this for chaining, and
 * equals and hashCode use all four fields. Bean validation requires the job id, the multiflow id
 * and a line number of at least 1, while the dependency may be absent.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * A job run as one replica (line) of a multiflow.
 */
@JsonPropertyOrder({
        ReplicaJob.JSON_PROPERTY_JOB_ID,
        ReplicaJob.JSON_PROPERTY_MULTIFLOW_ID,
        ReplicaJob.JSON_PROPERTY_LINE_NUMBER,
        ReplicaJob.JSON_PROPERTY_REPLICA_DEPENDENCY_RAW
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class ReplicaJob {
    // Required on input through the getter's NotNull, but on output still subject to the
    // JsonUndefined filter, like the dependency.
    public static final String JSON_PROPERTY_JOB_ID = "jobId";
    @JsonProperty(JSON_PROPERTY_JOB_ID)
    private String jobId;

    // Always serialized, null included, because ALWAYS overrides the class-level JsonUndefined
    // filter.
    public static final String JSON_PROPERTY_MULTIFLOW_ID = "multiflowId";
    @JsonProperty(JSON_PROPERTY_MULTIFLOW_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Long multiflowId;

    // Same ALWAYS override as multiflowId; jobId and replicaDependencyRaw stay subject to the
    // filter.
    public static final String JSON_PROPERTY_LINE_NUMBER = "lineNumber";
    @JsonProperty(JSON_PROPERTY_LINE_NUMBER)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer lineNumber;

    // Kept as the caller's raw text; nothing in this class parses or checks it.
    public static final String JSON_PROPERTY_REPLICA_DEPENDENCY_RAW = "replicaDependencyRaw";
    @JsonProperty(JSON_PROPERTY_REPLICA_DEPENDENCY_RAW)
    private String replicaDependencyRaw;

    public ReplicaJob jobId(String jobId) {
        this.jobId = jobId;
        return this;
    }

    /**
     * The job id.
     *
     * @return jobId
     */
    @NotNull
    @ApiModelProperty(required = true, value = "The job id.")
    @JsonProperty(JSON_PROPERTY_JOB_ID)
    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public ReplicaJob multiflowId(Long multiflowId) {
        this.multiflowId = multiflowId;
        return this;
    }

    /**
     * The multiflow id.
     *
     * @return multiflowId
     */
    @NotNull
    @ApiModelProperty(required = true, value = "The multiflow id.")
    @JsonProperty(JSON_PROPERTY_MULTIFLOW_ID)
    public Long getMultiflowId() {
        return multiflowId;
    }

    public void setMultiflowId(Long multiflowId) {
        this.multiflowId = multiflowId;
    }

    // No range check happens here: Min(1) on the getter applies only when bean validation runs, so
    // 1 is the first valid line while 0 or -3 pass this setter and fail validation.
    public ReplicaJob lineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
        return this;
    }

    /**
     * The replica number.
     *
     * @return lineNumber
     */
    @NotNull @Min(1)
    @ApiModelProperty(required = true, value = "The replica number.")
    @JsonProperty(JSON_PROPERTY_LINE_NUMBER)
    public Integer getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    public ReplicaJob replicaDependencyRaw(String replicaDependencyRaw) {
        this.replicaDependencyRaw = replicaDependencyRaw;
        return this;
    }

    /**
     * The replica dependency, as given.
     *
     * @return replicaDependencyRaw
     */
    @ApiModelProperty(value = "The replica dependency, as given.")
    @JsonProperty(JSON_PROPERTY_REPLICA_DEPENDENCY_RAW)
    public String getReplicaDependencyRaw() {
        return replicaDependencyRaw;
    }

    public void setReplicaDependencyRaw(String replicaDependencyRaw) {
        this.replicaDependencyRaw = replicaDependencyRaw;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReplicaJob other = (ReplicaJob) o;
        // Two requests are equal only if all four fields match, nulls included, so the same job on
        // another line is a different request.
        return Objects.equals(this.jobId, other.jobId) &&
                Objects.equals(this.multiflowId, other.multiflowId) &&
                Objects.equals(this.lineNumber, other.lineNumber) &&
                Objects.equals(this.replicaDependencyRaw, other.replicaDependencyRaw);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal requests share a hash code,
        // as hash-based collections require.
        return Objects.hash(jobId, multiflowId, lineNumber, replicaDependencyRaw);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ReplicaJob {\n");
        sb.append("    jobId: ").append(toIndentedString(jobId)).append("\n");
        sb.append("    multiflowId: ").append(toIndentedString(multiflowId)).append("\n");
        sb.append("    lineNumber: ").append(toIndentedString(lineNumber)).append("\n");
        sb.append("    replicaDependencyRaw: ").append(toIndentedString(replicaDependencyRaw)).append("\n");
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
        // Indents continuation lines by four spaces so multi-line values stay nested under their
        // label.
        return o.toString().replace("\n", "\n    ");
    }
}
