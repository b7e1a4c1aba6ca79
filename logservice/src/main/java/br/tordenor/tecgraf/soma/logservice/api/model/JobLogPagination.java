package br.tordenor.tecgraf.soma.logservice.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.Valid;

/**
 * Position of a chunked read in a log file. With offset 100, length 50 and totalSize 400, the
 * bytes returned end at 150 and 250 bytes remain after them.
 */
public class JobLogPagination {

    @Valid
    private Long offset;

    @Valid
    private Integer length;

    @Valid
    private Long totalSize;

    public JobLogPagination offset(Long offset) {
        this.offset = offset;
        return this;
    }

    /**
     * zero-based position in the file of the first byte returned.
     *
     * @return offset
     **/
    @ApiModelProperty("zero-based position in the file of the first byte returned.")
    @JsonProperty("offset")
    public Long getOffset() {
        return offset;
    }

    public JobLogPagination length(Integer length) {
        this.length = length;
        return this;
    }

    /**
     * number of bytes returned in all chunks.
     *
     * @return length
     **/
    @ApiModelProperty("number of bytes returned in all chunks.")
    @JsonProperty("length")
    public Integer getLength() {
        return length;
    }

    public JobLogPagination totalSize(Long totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    /**
     * size of the file in bytes.
     *
     * @return totalSize
     **/
    @ApiModelProperty("size of the file in bytes.")
    @JsonProperty("totalSize")
    public Long getTotalSize() {
        return totalSize;
    }
}
