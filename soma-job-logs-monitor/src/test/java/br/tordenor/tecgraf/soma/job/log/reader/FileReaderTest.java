/*
 * Tests FileReader alone, then through JobLogMonitor.getEvents, on the UTF-8 text "abcé\nxyz\n",
 * which is 10 bytes because é takes two (bytes 3 and 4). The first test shows readFile clamping
 * the offset into the file, capping the length at the reader's maximum of 4, and cutting a chunk
 * back so it does not end inside é. The second shows that successive events tile the file.
 */
package br.tordenor.tecgraf.soma.job.log.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.tordenor.tecgraf.soma.job.log.monitor.event.FileChunk;
import br.tordenor.tecgraf.soma.job.log.monitor.impl.JobLogMonitor;
import br.tordenor.tecgraf.soma.job.log.monitor.model.LogFileMonitoredResource;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileReaderTest {
  @TempDir
  Path dir;

  @Test
  void clampsTheOffsetCapsTheLengthAndKeepsUtf8SequencesWhole() throws Exception {
    Path file = Files.writeString(dir.resolve("out.log"), "abcé\nxyz\n");
    String path = file.toString();
    FileReader reader = new FileReader(4, StandardCharsets.UTF_8, false);

    // Offset -5 becomes 0. Four bytes would end after é's first byte, so the chunk shrinks to the
    // 3 bytes "abc".
    assertChunk("0 3 abc 10", reader.readFile(path, -5L, null, null));
    // From 3, the four bytes é, \n and x end on a character boundary, so nothing is cut.
    assertChunk("3 4 é\nx 10", reader.readFile(path, 3L, null, null));
    // An explicit length of 2, under the cap, reads bytes 6 and 7, "xy".
    assertChunk("6 2 xy 10", reader.readFile(path, 6L, 2, null));
    // Offset 50 clamps to the file length 10 and yields an empty chunk.
    assertChunk("10 0  10", reader.readFile(path, 50L, null, null));
    // ISO-8859-1 given per call maps each byte to one character, so é's two bytes show as two
    // characters. The explicit length 10 is still capped at 4.
    assertChunk("3 4 Ã©\nx 10", reader.readFile(path, 3L, 10, StandardCharsets.ISO_8859_1));
    // The same result with ISO-8859-1 as the reader's default and a null charset argument, so a
    // null charset falls back to the default.
    assertChunk("3 4 Ã©\nx 10", new FileReader(4, StandardCharsets.ISO_8859_1, false).readFile(path, 3L, null, null));
  }

  @Test
  void monitorReadsARangeInCappedChunksThatFollowEachOther() throws Exception {
    String path = Files.writeString(dir.resolve("out.log"), "abcé\nxyz\n").toString();
    Map<String, LogFileMonitoredResource> resources = Map.of(path, new LogFileMonitoredResource(path, 0L, null));
    // The reader caps reads at 4 bytes, so getEvents over 0..100 has to split the 10-byte file
    // into several events.
    JobLogMonitor monitor = new JobLogMonitor(Executors.newSingleThreadExecutor(),
        new FileReader(4, StandardCharsets.UTF_8, false), false, 1, 100, resources, new HashMap<>(), new HashMap<>());

    List<ResourceMonitorEvent> events = monitor.getEvents(path, 0L, 100L);
    // Each end seqnum is the next start, and the last stops at the file length 10 rather than the
    // requested 100. The sizes 3, 4 and 3 repeat the single-read cuts above.
    assertEquals("0-3 3-7 7-10", events.stream().map(e -> e.getStartSeqnum() + "-" + e.getEndSeqnum())
        .collect(Collectors.joining(" ")));
    // Joined, the chunk texts rebuild the file, so no byte is lost or repeated at a split.
    assertEquals("abcé\nxyz\n", events.stream().map(e -> ((FileChunk) e.getData()).getData())
        .collect(Collectors.joining()));
    monitor.finishMonitoring();
  }

  /**
   * Puts offset, length, text and file length on one line, so each case is a single assertEquals.
   */
  static void assertChunk(String expected, FileChunk chunk) {
    assertEquals(expected, chunk.getOffset() + " " + chunk.getLength() + " " + chunk.getData() + " "
        + chunk.getFileLength());
  }
}
