/*
 * Holds one decoded slice of a file: its absolute byte offset, its byte count and the text decoded
 * from those bytes.
 */
package br.tordenor.tecgraf.soma.logservice.service;

public class FileChunk {
    String data;
    Integer length;
    Long offset;

    public FileChunk(Long offset, Integer length, String data) {
        this.data = data;
        this.length = length;
        this.offset = offset;
    }

    public String getData() { return data; }

    public Integer getLength() { return length; }

    public Long getOffset() { return offset; }
}
