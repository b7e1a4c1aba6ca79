/*
 * Checks that a CommandFinishedEvent with every field set keeps all of them, including its
 * ExitStatus enum value, when encoded to a ByteBuffer and decoded back.
 */
package br.tordenor.tecgraf.soma.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CommandFinishedEventTest {

  @Test
  void encodesAndDecodes() throws Exception {
    CommandFinishedEvent event = CommandFinishedEvent.newBuilder()
        .setEventId("e1").setTimestamp(10L).setCommandId("cmd1").setExitCode(3).setGuiltyNodeId(2)
        .setExitStatus(ExitStatus.EXECUTION_ERROR).setWallclockTime(5L).setCpuTime(4L).setEndTime(20L)
        .build();

    CommandFinishedEvent decoded = CommandFinishedEvent.fromByteBuffer(event.toByteBuffer());

    // Record equality compares every field, so this single check covers all values set on the
    // builder.
    assertEquals(event, decoded);
    assertEquals(ExitStatus.EXECUTION_ERROR, decoded.getExitStatus());
  }
}
