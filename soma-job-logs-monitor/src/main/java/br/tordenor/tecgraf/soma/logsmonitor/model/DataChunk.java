/*
 * Immutable value for one piece of file data: where reading started, how many bytes were read and
 * the text itself. Jackson builds it through the annotated constructor and writes it out with the
 * Lombok-generated getters.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * Chunk de um arquivo
 */
@JsonPropertyOrder({
        // Fixes the serialized JSON field order to offset, then length, then data.
        DataChunk.JSON_PROPERTY_OFFSET,
        DataChunk.JSON_PROPERTY_LENGTH,
        DataChunk.JSON_PROPERTY_DATA
})
@Getter
@ToString
public class DataChunk {

    public static final String JSON_PROPERTY_OFFSET = "offset";
    /** Posição onde a leitura iniciou */
    @NonNull
    private final Long offset;

    public static final String JSON_PROPERTY_LENGTH = "length";
    /** Quantidade de bytes neste chunk (lidos) */
    @NonNull private final Integer length;

    public static final String JSON_PROPERTY_DATA = "data";
    /** Os dados lidos */
    @NonNull private final String data;

    // Jackson rejects JSON that lacks any of the three properties, and Lombok's parameter checks
    // throw NullPointerException for an explicit null.
    @JsonCreator
    public DataChunk(
        @JsonProperty(required = true, value = JSON_PROPERTY_OFFSET)
        @NonNull Long offset,

        @JsonProperty(required = true, value = JSON_PROPERTY_LENGTH)
        @NonNull Integer length,

        @JsonProperty(required = true, value = JSON_PROPERTY_DATA)
        @NonNull String data) {

        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
