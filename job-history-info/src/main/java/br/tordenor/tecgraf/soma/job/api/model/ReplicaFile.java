/*
 * Models one replica file as a path and a name for JSON exchange, with chainable and plain
 * setters, value equality over both fields and a readable multi-line toString. Jackson writes the
 * path before the name and passes each value through the JsonUndefined filter to decide whether it
 * is written.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import jakarta.validation.constraints.NotNull;

/**
 * Class that represents a Replica File (part of a job), it has a replica file path and its name
 */

@JsonPropertyOrder({
        // Fixes the serialized key order, so the path always precedes the name.
        ReplicaFile.JSON_PROPERTY_REPLICA_FILE_PATH,
        ReplicaFile.JSON_PROPERTY_REPLICA_FILE_NAME
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class ReplicaFile {
    public static final String JSON_PROPERTY_REPLICA_FILE_PATH = "replicaFilePath";
    @JsonProperty(JSON_PROPERTY_REPLICA_FILE_PATH)

    private String replicaFilePath;

    public static final String JSON_PROPERTY_REPLICA_FILE_NAME = "replicaFileName";
    @JsonProperty(JSON_PROPERTY_REPLICA_FILE_NAME)

    private String replicaFileName;


    // Returns this so setters chain, e.g. new
    // ReplicaFile().replicaFilePath("p").replicaFileName("n").
    public ReplicaFile replicaFilePath(String replicaFilePath) {
        this.replicaFilePath = replicaFilePath;
        return this;
    }

    /**
     * Get replicaFilePath
     *
     * @return replicaFilePath
     **/
    @JsonProperty(JSON_PROPERTY_REPLICA_FILE_PATH)
    @ApiModelProperty(required = true, value = "")
    @NotNull

    public String getReplicaFilePath() {
        // Only the path is marked @NotNull and required; the name has no constraint and may stay
        // null.
        return replicaFilePath;
    }

    public void setReplicaFilePath(String replicaFilePath) {
        this.replicaFilePath = replicaFilePath;
    }


    public ReplicaFile replicaFileName(String replicaFileName) {
        this.replicaFileName = replicaFileName;
        return this;
    }

    /**
     * Get replicaFileName
     *
     * @return replicaFileName
     **/
    @JsonProperty(JSON_PROPERTY_REPLICA_FILE_NAME)
    @ApiModelProperty(value = "")

    public String getReplicaFileName() {
        return replicaFileName;
    }

    public void setReplicaFileName(String replicaFileName) {
        this.replicaFileName = replicaFileName;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass is
        // never equal to a plain ReplicaFile.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReplicaFile replicaFile = (ReplicaFile) o;
        return Objects.equals(this.replicaFilePath, replicaFile.replicaFilePath) &&
                Objects.equals(this.replicaFileName, replicaFile.replicaFileName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal objects share a hash code.
        return Objects.hash(replicaFilePath, replicaFileName);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ReplicaFile {\n");

        // Each field goes through toIndentedString, so a null prints as "null" and any embedded
        // line breaks stay indented inside this block.
        sb.append("    replicaFilePath: ").append(toIndentedString(replicaFilePath)).append("\n");
        sb.append("    replicaFileName: ").append(toIndentedString(replicaFileName)).append("\n");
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
        // Indents every line after the first, e.g. "a\nb" becomes "a\n    b".
        return o.toString().replace("\n", "\n    ");
    }

}
