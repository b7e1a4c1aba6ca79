/*
 * Lists the job states together with the exact JSON text of each; getValue, the JsonValue, writes
 * that text and fromValue, the JsonCreator, reads it back.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The states a job goes through, as the job history records them.
 */
public enum StatusType {

    SCHEDULED("SCHEDULED"),

    INIT("INIT"),

    UPLOADING("UPLOADING"),

    EXECUTING("EXECUTING"),

    DOWNLOADING("DOWNLOADING"),

    FINISHED("FINISHED"),

    RESCHEDULED("RESCHEDULED");

    private String value;

    StatusType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @JsonCreator
    public static StatusType fromValue(String value) {
        for (StatusType b : StatusType.values()) {
            // Matching is exact and case-sensitive: "FINISHED" maps, while "finished" or null
            // falls through the loop and throws.
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
