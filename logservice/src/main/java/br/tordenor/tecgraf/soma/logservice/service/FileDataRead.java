package br.tordenor.tecgraf.soma.logservice.service;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileDataRead {
    Long fileLength;
    Charset fileCharset;
    List<FileChunk> chunks;

    public FileDataRead(Charset fileCharset, Long fileLength) {
        this.fileLength = fileLength;
        this.fileCharset = fileCharset;
        this.chunks = new ArrayList<>();
    }

    public String getFileEncoding() {
        return fileCharset.displayName();
    }

    public Long getFileLength() {
        return fileLength;
    }

    public List<FileChunk> getChunks() {
        return chunks;
    }

    /**
     * Fills chunks from buffer, which starts at file byte fileOffset. An empty buffer yields one
     * empty chunk so callers always get at least one. At most length bytes are consumed, though a
     * chunk may run past its share to finish a UTF-8 sequence.
     */
    public void splitIntoChunks(
            Long fileOffset, Integer length, byte[] buffer, Integer chunkLength) {
        
        if (buffer.length == 0) {
            chunks.add(new FileChunk(fileOffset, 0, ""));
        } else {
            int dataOffset = 0;
            while (dataOffset < buffer.length && length > 0) {
                // Comparison by identity works because callers pass the StandardCharsets constant
                // for UTF-8.
                if (fileCharset == StandardCharsets.UTF_8) {
                    // skip continuation bytes, in case the previous chunk did not have enough
                    // continuation bytes to complete its last UTF-8 byte sequence.
                    dataOffset = skipPartialUtf8(buffer, dataOffset);
                }

                // E.g. chunkLength 4, length 10: ends are at 4, 8 and 10, before any UTF-8
                // adjustment.
                int endOffset = dataOffset + Math.min(chunkLength, length);
                // we may attempt to read more bytes in order to complete a UTF-8 byte sequence.
                endOffset = Math.min(endOffset, buffer.length);
                if (fileCharset == StandardCharsets.UTF_8) {
                    // do not include continuation bytes. They belong to the next chunk.
                    endOffset = skipPartialUtf8(buffer, endOffset);
                }

                byte[] chunkData = Arrays.copyOfRange(buffer, dataOffset, endOffset);
                chunks.add(new FileChunk(fileOffset + dataOffset, chunkData.length, new String(chunkData, fileCharset)));

                dataOffset = endOffset;
                // length may go negative when a chunk was extended to finish a sequence; the loop
                // then stops.
                length = length - chunkData.length;
            }
        }
    }

    private int skipPartialUtf8(byte[] buffer, int pos) {
        // Advances pos past bytes of form 10xxxxxx, stopping at the buffer end.
        while (pos < buffer.length && ((buffer[pos] & UFT8Constants.COMMON_MULTIBYTE_MASK) == UFT8Constants.COMMON_MULTIBYTE_VALUE)) {
            // a two or more byte sequence starts with a 0b11xxxxxx byte.
            // following bytes are 0b10xxxxxx, i.e continuation bytes.
            // continuation bytes should not start a new chunk. It belong to the previous chunk.

            pos += 1;
        }
        return pos;
    }
}
