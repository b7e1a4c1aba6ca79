package br.tordenor.tecgraf.soma.logservice.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.Valid;

/**
 * One piece of a read log file. Offset and length count bytes of the file, while data holds
 * decoded text. With a multi-byte encoding, the character count of data can differ from length.
 */
public class DataChunk {

    @Valid
    private Long offset;

    @Valid
    private Integer length;

    @Valid
    private String data;

    /**
     * Fluent setters return this so a chunk can be built in one expression.
     */
    public DataChunk offset(Long offset) {
        this.offset = offset;
        return this;
    }

    /**
     * zero-based position in the file of the first byte of this chunk.
     *
     * @return offset
     **/
    @ApiModelProperty("zero-based position in the file of the first byte of this chunk.")
    @JsonProperty("offset")
    public Long getOffset() {
        return offset;
    }

    public DataChunk length(Integer length) {
        this.length = length;
        return this;
    }

    /**
     * number of bytes of the file in this chunk.
     *
     * @return length
     **/
    @ApiModelProperty("number of bytes of the file in this chunk.")
    @JsonProperty("length")
    public Integer getLength() {
        return length;
    }

    public DataChunk data(String data) {
        this.data = data;
        return this;
    }

    /**
     * content of the chunk decoded with the file encoding.
     *
     * @return data
     **/
    @ApiModelProperty("content of the chunk decoded with the file encoding.")
    @JsonProperty("data")
    public String getData() {
        return data;
    }
}
