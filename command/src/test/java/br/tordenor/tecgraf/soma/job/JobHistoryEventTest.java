/*
 * Round-trips job history events through their binary form: a scheduled event whose specification
 * is a flow, and a finished event with per-node exit codes. Each test wraps the event in a
 * JobHistoryEvent together with its type name, encodes and decodes it, and compares the unwrapped
 * result with the original.
 */
package br.tordenor.tecgraf.soma.job;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.util.List;

import org.junit.jupiter.api.Test;

class JobHistoryEventTest {

  @Test
  void scheduledEventWithFlowSurvivesBinaryRoundTrip() throws Exception {
    // The value is a JSON array held as a string, and the last assertion requires it to come back
    // unchanged.
    AlgorithmParameter parameter = new AlgorithmParameter("p1", "Input", "FILE", "[\"a.txt\"]");
    Algorithm algorithm = new Algorithm("algo1", "1.0.0", "Algo", 2, List.of(parameter));
    // The raw form is arbitrary bytes, two here, so the binary field takes part in the equality
    // check.
    Flow flow = new Flow("flow1", "1.0.0", "Flow", List.of(algorithm), ByteBuffer.wrap(new byte[] {1, 2}));
    JobScheduledEvent scheduled = new JobScheduledEvent();
    scheduled.setEventId("e1");
    scheduled.setTimestamp(10L);
    scheduled.setJobId("job1");
    scheduled.setProjectId("projA");
    scheduled.setOwner("alice");
    scheduled.setDescription("");
    scheduled.setAutomaticallyMachineSelection(true);
    scheduled.setSelectedMachines(List.of("sga1"));
    scheduled.setNumberOfProcesses(1);
    scheduled.setNumberOfProcessesByMachine(1);
    scheduled.setPriority(2);
    scheduled.setMultipleExecution(false);
    scheduled.setSubmissionTime(10L);
    scheduled.setSpecificationType(SpecificationType.FLOW);
    scheduled.setSpecification(flow);

    // The cast below relies on the decoded payload being a JobScheduledEvent again.
    JobHistoryEvent decoded = roundTrip(new JobHistoryEvent("JobScheduledEvent", scheduled));

    JobScheduledEvent event = (JobScheduledEvent) decoded.getEvent();
    assertEquals(scheduled, event);
    assertEquals("[\"a.txt\"]", ((Flow) event.getSpecification()).getAlgorithms().get(0).getParameters().get(0).getValue());
  }

  @Test
  void finishedEventKeepsNodeExitCodes() throws Exception {
    JobFinishedEvent finished = new JobFinishedEvent();
    finished.setEventId("e2");
    finished.setTimestamp(20L);
    finished.setJobId("job1");
    finished.setProjectId("projA");
    finished.setExitCode(1);
    finished.setExitStatus(ExitStatus.EXECUTION_ERROR);
    finished.setGuiltyNodeId("2");
    // Node 2 gets a null exit code, so the round trip has to carry a missing per-node value.
    finished.setFlowNodeIdExitCode(List.of(new FlowNodeExitCode(1, 0), new FlowNodeExitCode(2, null)));

    JobFinishedEvent event = (JobFinishedEvent) roundTrip(new JobHistoryEvent("JobFinishedEvent", finished)).getEvent();

    assertEquals(finished, event);
    // The null survives decoding; it does not turn into 0.
    assertEquals(null, event.getFlowNodeIdExitCode().get(1).getExitCode());
  }

  /**
   * Encodes with toByteBuffer and decodes with the static fromByteBuffer; either step may throw,
   * hence the throws clause.
   */
  private static JobHistoryEvent roundTrip(JobHistoryEvent event) throws Exception {
    return JobHistoryEvent.fromByteBuffer(event.toByteBuffer());
  }
}
