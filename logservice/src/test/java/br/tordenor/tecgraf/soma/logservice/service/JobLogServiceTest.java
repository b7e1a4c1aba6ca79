/*
 * Tests JobLogService without the HTTP layer. setUp points it at a temporary directory holding
 * p/j/out.log with ten ASCII digits, and each test reads through readFile or FileDataRead to check
 * chunking, offsets and charset choice.
 */
package br.tordenor.tecgraf.soma.logservice.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobLogServiceTest {

    @TempDir
    Path root;

    JobLogService service = new JobLogService();

    @BeforeEach
    void setUp() throws Exception {
        service.baseDir = root.toString();
        service.logsDirPattern = "__ROOT__/__PROJECT__/__JOB__";
        service.defaultCharset = StandardCharsets.US_ASCII;
        Files.createDirectories(root.resolve("p/j"));
        Files.writeString(root.resolve("p/j/out.log"), "0123456789");
    }

    static List<String> data(FileDataRead read) {
        return read.getChunks().stream().map(FileChunk::getData).collect(Collectors.toList());
    }

    FileDataRead read(String name, Charset forced, Long offset, int length) throws Exception {
        // Passes length as the chunk length too, so each read is expected as a single chunk.
        return service.readFile(name, "j", "p", forced, offset, length, length);
    }

    @Test
    void utf8ChunksKeepWholeCharactersAndStopAtLength() {
        byte[] bytes = "héllo".getBytes(StandardCharsets.UTF_8);
        FileDataRead read = new FileDataRead(StandardCharsets.UTF_8, (long) bytes.length);
        // "héllo" is six UTF-8 bytes, with é taking two. Reading four bytes in chunks of two, the
        // first chunk grows to three bytes so it ends after é ("hé" at 0), and the second holds
        // the last byte, "l" at 3.
        read.splitIntoChunks(0L, 4, bytes, 2);

        assertEquals(List.of("hé", "l"), data(read));
        assertEquals(List.of(0L, 3L), read.getChunks().stream().map(FileChunk::getOffset).collect(Collectors.toList()));
    }

    @Test
    void offsetCountsFromTheEndWhenNullOrNegativeAndIsClamped() throws Exception {
        Charset ascii = StandardCharsets.US_ASCII;
        // A null offset reads the last 3 bytes, "789"; an offset of -4 starts at 10 - 4 = 6,
        // giving "67".
        assertEquals(List.of("789"), data(read("out.log", ascii, null, 3)));
        assertEquals(List.of("67"), data(read("out.log", ascii, -4L, 2)));

        // Offset 50 is clamped to the file size, 10, so one empty chunk at 10 comes back.
        FileDataRead pastEnd = read("out.log", ascii, 50L, 5);
        assertEquals(List.of(""), data(pastEnd));
        assertEquals(10L, pastEnd.getChunks().get(0).getOffset());

        try (RandomAccessFile big = new RandomAccessFile(root.resolve("p/j/big.log").toFile(), "rw")) {
            // 3L << 30 is 3 GiB, beyond Integer.MAX_VALUE, so the file size does not fit in an
            // int.
            big.setLength(3L << 30);
        }
        assertEquals(4, read("big.log", ascii, 0L, 4).getChunks().get(0).getLength());
    }

    @Test
    void charsetIsForcedThenDetectedThenDefault() throws Exception {
        Files.write(root.resolve("p/j/latin.log"), "café latin1 text here\n".getBytes(StandardCharsets.ISO_8859_1));
        Files.write(root.resolve("p/j/utf.log"), "ação é útil\n".getBytes(StandardCharsets.UTF_8));

        // A forced charset wins even for a file that is not UTF-8. With none forced and detection
        // off, the US-ASCII default from setUp applies.
        assertEquals("UTF-8", read("latin.log", StandardCharsets.UTF_8, 0L, 100).getFileEncoding());
        assertEquals("US-ASCII", read("latin.log", null, 0L, 100).getFileEncoding());

        service.charsetDetectionEnable = true;
        assertEquals("ISO-8859-1", read("latin.log", null, 0L, 100).getFileEncoding());
        FileDataRead utf = read("utf.log", null, 0L, 100);
        assertEquals("UTF-8", utf.getFileEncoding());
        assertEquals("ação é útil\n", data(utf).get(0));
    }
}
