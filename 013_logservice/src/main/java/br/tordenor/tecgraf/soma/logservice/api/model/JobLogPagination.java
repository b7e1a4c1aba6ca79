package br.tordenor.tecgraf.soma.logservice.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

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

    public void setOffset(Long offset) {
        this.offset = offset;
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

    public void setLength(Integer length) {
        this.length = length;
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

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JobLogPagination jobLogPagination = (JobLogPagination) o;
        return Objects.equals(this.offset, jobLogPagination.offset) &&
                Objects.equals(this.length, jobLogPagination.length) &&
                Objects.equals(this.totalSize, jobLogPagination.totalSize);
    }

    @Override
    public int hashCode() {
        return Objects.hash(offset, length, totalSize);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class JobLogPagination {\n");

        sb.append("    offset: ").append(toIndentedString(offset)).append("\n");
        sb.append("    length: ").append(toIndentedString(length)).append("\n");
        sb.append("    totalSize: ").append(toIndentedString(totalSize)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
