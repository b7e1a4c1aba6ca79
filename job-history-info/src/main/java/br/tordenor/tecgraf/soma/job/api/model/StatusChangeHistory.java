/*
 * Records one entry of a job's status timeline, the state it moved to and when, as a JSON object
 * with status followed by timestamp. The status is a StatusType, so Jackson writes and reads it as
 * the enum's text through StatusType's JsonValue and JsonCreator, and an unknown text makes
 * fromValue throw. The timestamp is a plain string that is never parsed or checked here. Neither
 * field is required or forced into the output, so either may be null and dropped by the
 * JsonUndefined filter.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * One status change of a job.
 */
@JsonPropertyOrder({
        StatusChangeHistory.JSON_PROPERTY_STATUS,
        StatusChangeHistory.JSON_PROPERTY_TIMESTAMP
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class StatusChangeHistory {
    public static final String JSON_PROPERTY_STATUS = "status";
    @JsonProperty(JSON_PROPERTY_STATUS)
    private StatusType status;

    public static final String JSON_PROPERTY_TIMESTAMP = "timestamp";
    @JsonProperty(JSON_PROPERTY_TIMESTAMP)
    private String timestamp;

    public StatusChangeHistory status(StatusType status) {
        this.status = status;
        return this;
    }

    /**
     * The status.
     *
     * @return status
     */
    @ApiModelProperty(value = "The status.")
    @JsonProperty(JSON_PROPERTY_STATUS)
    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType status) {
        this.status = status;
    }

    public StatusChangeHistory timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * When the status changed.
     *
     * @return timestamp
     */
    @ApiModelProperty(value = "When the status changed.")
    @JsonProperty(JSON_PROPERTY_TIMESTAMP)
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StatusChangeHistory other = (StatusChangeHistory) o;
        // Entries match only when both the state and the time match, so the same status reached at
        // two times stays distinct.
        return Objects.equals(this.status, other.status) &&
                Objects.equals(this.timestamp, other.timestamp);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike.
        return Objects.hash(status, timestamp);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class StatusChangeHistory {\n");
        // StatusType.toString returns its value, so a finished entry prints as status: FINISHED.
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // An entry without a state prints as status: null rather than failing.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
