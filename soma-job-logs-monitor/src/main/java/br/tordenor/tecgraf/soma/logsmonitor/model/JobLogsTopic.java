package br.tordenor.tecgraf.soma.logsmonitor.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Topic for monitoring the log files of a job.
 * Only the supported charsets are accepted as encoding; otherwise the
 * encoding is left unset.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Data
public class JobLogsTopic extends Topic {

    public static final String JSON_PROPERTY_PROJECT_ID = "projectId";
    public static final String JSON_PROPERTY_JOB_ID = "jobId";
    public static final String JSON_PROPERTY_FLOW_NODE_ID = "flowNodeId";
    public static final String JSON_PROPERTY_LOG_NAME = "logName";
    public static final String JSON_PROPERTY_ENCODING = "encoding";
    /**
     * Only these three charsets pass; any other valid charset leaves encoding null.
     */
    private static final HashSet<Charset> SUPPORTED_CHARSETS = new HashSet<>(3);
    /**
     * Left out of the Lombok equals and hashCode, but it is derived from the same fields, so equal
     * topics also get equal UUIDs.
     */
    @EqualsAndHashCode.Exclude
    private final Integer UUID;
    static {
        SUPPORTED_CHARSETS.add(StandardCharsets.US_ASCII);
        SUPPORTED_CHARSETS.add(StandardCharsets.ISO_8859_1);
        SUPPORTED_CHARSETS.add(StandardCharsets.UTF_8);
    }
    private String projectId;
    private String jobId;
    private Integer flowNodeId;
    private String logName;
    /**
     * The encoding to be used to read each log file.
     */
    private Charset encoding;

    @JsonCreator
    public JobLogsTopic(
        @JsonProperty(required = true, value = JSON_PROPERTY_PROJECT_ID) String projectId,
        @JsonProperty(required = true, value = JSON_PROPERTY_JOB_ID) String jobId,
        @JsonProperty(required = false, value = JSON_PROPERTY_FLOW_NODE_ID) Integer flowNodeId,
        @JsonProperty(required = false, value = JSON_PROPERTY_LOG_NAME) String logName,
        @JsonProperty(required = false, value = JSON_PROPERTY_ENCODING) String encoding) {

        // topicType is inherited from Topic and is set here rather than passed in, so every
        // instance is JOBLOGS.
        topicType = TopicType.JOBLOGS;

        this.projectId = projectId;
        this.jobId = jobId;
        this.flowNodeId = flowNodeId;
        this.logName = logName;
        try {
            // A missing encoding gives a null name, which Charset.forName rejects with
            // IllegalArgumentException, so that case reaches the catch and leaves encoding null.
            this.encoding = Charset.forName(encoding);
            if (!SUPPORTED_CHARSETS.contains(this.encoding)) {
                // Rolling back to default
                this.encoding = null;
            }
        } catch (IllegalArgumentException e) {
            // Using the default value. This happens when the encoding
            // is missing or not valid
            this.encoding = null;
        }
        // Computed after encoding is normalized, so an unsupported or invalid encoding hashes the
        // same as an absent one. Objects.hash can collide, which would make two topics share a
        // publisher.
        UUID = Objects.hash(this.projectId, this.jobId, this.flowNodeId, this.logName, this.encoding);
    }

    /**
     * UUID calculado a partir do projectId, jobId, flowNodeId, logName, e encoding.
     */
    @Override
    @JsonIgnore
    public Integer getUUID() {
        return UUID;
    }
}
