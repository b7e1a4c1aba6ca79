package br.tordenor.tecgraf.soma.logservice.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

public class DataChunk {

    @Valid
    private Long offset;

    @Valid
    private Integer length;

    @Valid
    private String data;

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

    public void setOffset(Long offset) {
        this.offset = offset;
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

    public void setLength(Integer length) {
        this.length = length;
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

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataChunk dataChunk = (DataChunk) o;
        return Objects.equals(this.offset, dataChunk.offset) &&
                Objects.equals(this.length, dataChunk.length) &&
                Objects.equals(this.data, dataChunk.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(offset, length, data);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class DataChunk {\n");

        sb.append("    offset: ").append(toIndentedString(offset)).append("\n");
        sb.append("    length: ").append(toIndentedString(length)).append("\n");
        sb.append("    data: ").append(toIndentedString(data)).append("\n");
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
