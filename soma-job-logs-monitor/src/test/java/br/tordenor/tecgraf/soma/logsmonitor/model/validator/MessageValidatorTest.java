/*
 * Checks that MessageValidator records the expected Spring field errors on Message objects. Each
 * failing case builds a Message with one broken field, validates it into a
 * BeanPropertyBindingResult and compares only the first field error, written as its field path and
 * error code joined by a space. The other test checks that well-formed SUBSCRIBE and UNSUBSCRIBE
 * messages produce no errors at all.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import br.tordenor.tecgraf.soma.logsmonitor.model.JobLogsTopic;
import br.tordenor.tecgraf.soma.logsmonitor.model.Message;
import br.tordenor.tecgraf.soma.logsmonitor.model.Message.Command;

import org.junit.jupiter.api.Test;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.FieldError;

class MessageValidatorTest {
  static final String PROJ = "cHJvakE";
  static final String JOB = "am9iXzE";

  @Test
  void reportsTheFirstBrokenFieldInOrder() {
    // Some cases break two fields at once: subscriptionId "s 1" with seqnum -1, and seqnum -1 with
    // an empty projectId. Because only the first error is compared, these cases also fix the order
    // of the checks: subscriptionId before seqnum, and seqnum before topic.projectId.
    assertFirstError("command missing.value", null, "s1", 0L, topic(PROJ, JOB, 0, "out.log"));
    assertFirstError("subscriptionId missing.value", Command.SUBSCRIBE, null, 0L, topic(PROJ, JOB, 0, "out.log"));
    assertFirstError("subscriptionId invalid.empty.value", Command.SUBSCRIBE, "s 1", -1L, topic(PROJ, JOB, 0, "o"));
    assertFirstError("seqnum missing.value", Command.SUBSCRIBE, "s1", null, topic(PROJ, JOB, 0, "out.log"));
    assertFirstError("seqnum invalid.negative.value", Command.SUBSCRIBE, "s1", -1L, topic("", JOB, 0, "o"));
    // A projectId of a single space is expected to count as empty, not merely as unencoded.
    assertFirstError("topic.projectId invalid.empty.value", Command.SUBSCRIBE, "s1", 0L, topic(" ", JOB, 0, "o"));
    assertFirstError("topic.projectId not.encoded.value", Command.SUBSCRIBE, "s1", 0L, topic("a/b=", JOB, 0, "o"));
    assertFirstError("topic.jobId missing.value", Command.SUBSCRIBE, "s1", 0L, topic(PROJ, null, 0, "o"));
    assertFirstError("topic.flowNodeId invalid.negative.value", Command.SUBSCRIBE, "s1", 0L, topic(PROJ, JOB, -1, "o"));
    assertFirstError("topic.logName missing.value", Command.SUBSCRIBE, "s1", 0L, topic(PROJ, JOB, 0, null));
    assertFirstError("topic.logName invalid.empty.value", Command.SUBSCRIBE, "s1", 0L, topic(PROJ, JOB, 0, ""));
  }

  @Test
  void acceptsCompleteMessagesAndUnsubscribeWithoutSeqnum() {
    // The topic here has a null flowNodeId, which passes, while -1 fails above. A projectId ending
    // in "=" and a logName containing "/" are also accepted.
    assertFalse(validate(new Message(Command.SUBSCRIBE, topic("cHJvakE=", JOB, null, "a/out.log"), "s1", 0L))
        .hasErrors());
    // A null seqnum passes for UNSUBSCRIBE, although it gives seqnum missing.value for SUBSCRIBE.
    assertFalse(validate(new Message(Command.UNSUBSCRIBE, topic(PROJ, JOB, 0, "out.log"), "s1", null)).hasErrors());
  }

  static JobLogsTopic topic(String projectId, String jobId, Integer flowNodeId, String logName) {
    // Every topic these tests build passes null as the fifth constructor argument, so no case
    // exercises that argument.
    return new JobLogsTopic(projectId, jobId, flowNodeId, logName, null);
  }

  static BeanPropertyBindingResult validate(Message message) {
    // Field paths such as topic.projectId are recorded relative to this Message bean, under the
    // object name "message".
    BeanPropertyBindingResult result = new BeanPropertyBindingResult(message, "message");
    new MessageValidator().validate(message, result);
    return result;
  }

  static void assertFirstError(String expected, Command command, String subscriptionId, Long seqnum,
                               JobLogsTopic topic) {
    // The Message constructor takes (command, topic, subscriptionId, seqnum), which is a different
    // order from this helper's parameters. If the validator records no error, get(0) throws and
    // the test fails.
    FieldError error = validate(new Message(command, topic, subscriptionId, seqnum)).getFieldErrors().get(0);
    // For example, field "seqnum" with code "missing.value" gives the string "seqnum
    // missing.value".
    assertEquals(expected, error.getField() + " " + error.getCode());
  }
}
