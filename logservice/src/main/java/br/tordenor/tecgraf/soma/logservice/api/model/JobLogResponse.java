/*
 * Serves as the JSON body of the chunked log read. It carries the encoding used to decode the
 * file, a sequence number, a pagination block and the list of decoded data chunks. Each field has
 * a fluent method that returns this, so calls can be chained, plus a plain getter and setter pair.
 * Jackson names the JSON properties through the @JsonProperty getters. equals, hashCode and
 * toString all cover the same four fields.
 */
package br.tordenor.tecgraf.soma.logservice.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

public class JobLogResponse {

    @Valid
    private String fileEncoding;

    @Valid
    private Long seqnum;

    @Valid
    private JobLogPagination pagination;

    /**
     * Starts as an empty ArrayList, so getChunks returns a list that can be added to unless a
     * caller sets it to null. The list is stored by reference, so a caller that keeps the list it
     * passed in can keep filling it after handing it over.
     */
    @Valid
    private List<DataChunk> chunks = new ArrayList<>();

    /**
     * Returns this so that a caller can chain calls, for example new
     * JobLogResponse().fileEncoding("UTF-8").seqnum(10L).
     */
    public JobLogResponse fileEncoding(String fileEncoding) {
        this.fileEncoding = fileEncoding;
        return this;
    }

    /**
     * encoding used to read the file.
     *
     * @return fileEncoding
     **/
    @ApiModelProperty("encoding used to read the file.")
    @JsonProperty("fileEncoding")
    public String getFileEncoding() {
        return fileEncoding;
    }

    public void setFileEncoding(String fileEncoding) {
        this.fileEncoding = fileEncoding;
    }

    public JobLogResponse seqnum(Long seqnum) {
        this.seqnum = seqnum;
        return this;
    }

    /**
     * sequential number indicating the state of the provided data in its evolution over time.
     *
     * @return seqnum
     **/
    @ApiModelProperty("sequential number indicating the state of the provided data in its evolution over time.")
    @JsonProperty("seqnum")
    public Long getSeqnum() {
        return seqnum;
    }

    public void setSeqnum(Long seqnum) {
        this.seqnum = seqnum;
    }

    public JobLogResponse pagination(JobLogPagination pagination) {
        this.pagination = pagination;
        return this;
    }

    /**
     * Get pagination
     *
     * @return pagination
     **/
    @ApiModelProperty()
    @JsonProperty("pagination")
    public JobLogPagination getPagination() {
        return pagination;
    }

    public void setPagination(JobLogPagination pagination) {
        this.pagination = pagination;
    }

    public JobLogResponse chunks(List<DataChunk> chunks) {
        this.chunks = chunks;
        return this;
    }

    /**
     * Get chunks
     *
     * @return chunks
     **/
    @ApiModelProperty()
    @JsonProperty("chunks")
    public List<DataChunk> getChunks() {
        return chunks;
    }

    public void setChunks(List<DataChunk> chunks) {
        this.chunks = chunks;
    }

    /**
     * Two responses are equal only when their runtime classes match and all four fields are equal
     * under Objects.equals; a subclass instance never equals a JobLogResponse.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JobLogResponse jobLogResponse = (JobLogResponse) o;
        return Objects.equals(this.fileEncoding, jobLogResponse.fileEncoding) &&
                Objects.equals(this.seqnum, jobLogResponse.seqnum) &&
                Objects.equals(this.pagination, jobLogResponse.pagination) &&
                Objects.equals(this.chunks, jobLogResponse.chunks);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps equal objects at equal
        // hash codes.
        return Objects.hash(fileEncoding, seqnum, pagination, chunks);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class JobLogResponse {\n");

        sb.append("    fileEncoding: ").append(toIndentedString(fileEncoding)).append("\n");
        sb.append("    seqnum: ").append(toIndentedString(seqnum)).append("\n");
        sb.append("    pagination: ").append(toIndentedString(pagination)).append("\n");
        sb.append("    chunks: ").append(toIndentedString(chunks)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the text "null" instead of throwing.
        if (o == null) {
            return "null";
        }
        // Every line after the first in a nested object's toString gets four extra spaces, so a
        // multi-line pagination or chunk list lines up under its field label.
        return o.toString().replace("\n", "\n    ");
    }
}
