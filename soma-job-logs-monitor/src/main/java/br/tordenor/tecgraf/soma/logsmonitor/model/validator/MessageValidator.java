/*
 * Validates a parsed client Message under Spring's Validator contract, rejecting each bad field on
 * the Errors under its dotted path with a ConstantsUtils code. validate chains small helpers whose
 * boolean results gate the next check, so a missing value gets just the missing-value error and is
 * never also checked for emptiness or format. rejectIfNotEncoded runs presence, then emptiness,
 * then a trial decode through CodeUtils.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.validator;

import br.tordenor.tecgraf.soma.logsmonitor.model.JobLogsTopic;
import br.tordenor.tecgraf.soma.logsmonitor.model.Message;
import br.tordenor.tecgraf.soma.logsmonitor.utils.CodeUtils;
import br.tordenor.tecgraf.soma.logsmonitor.utils.ConstantsUtils;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Checks a client message. The fields are checked in this order and the caller reports only the
 * first error: command, subscriptionId, seqnum, then the topic and its projectId, jobId, flowNodeId
 * and logName. Each error's default message is the unformatted ConstantsUtils template.
 */
@Component
public class MessageValidator implements Validator {

    @Override
    public boolean supports(Class<?> clazz) {
        return Message.class.isAssignableFrom(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        Message message = (Message) target;
        rejectIfMissing(errors, "command", message.getCommand());
        // Only a present subscriptionId is checked for emptiness, because rejectIfEmpty calls
        // methods on the value.
        if (rejectIfMissing(errors, "subscriptionId", message.getSubscriptionId())) {
            rejectIfEmpty(errors, "subscriptionId", message.getSubscriptionId());
        }
        // seqnum is required only for SUBSCRIBE; an UNSUBSCRIBE may leave it null, and a null
        // command skips this check as well.
        if (message.getCommand() == Message.Command.SUBSCRIBE
                && rejectIfMissing(errors, "seqnum", message.getSeqnum())) {
            rejectIfNegative(errors, "seqnum", message.getSeqnum());
        }
        // Topic fields are checked only for a JobLogsTopic; any other Topic subclass passes once
        // it is present.
        if (rejectIfMissing(errors, "topic", message.getTopic())
                && message.getTopic() instanceof JobLogsTopic topic) {
            rejectIfNotEncoded(errors, "topic.projectId", topic.getProjectId());
            rejectIfNotEncoded(errors, "topic.jobId", topic.getJobId());
            // flowNodeId is optional, so only a present one is checked; longValue widens it for
            // rejectIfNegative.
            if (topic.getFlowNodeId() != null) {
                rejectIfNegative(errors, "topic.flowNodeId", topic.getFlowNodeId().longValue());
            }
            if (rejectIfMissing(errors, "topic.logName", topic.getLogName())) {
                rejectIfEmpty(errors, "topic.logName", topic.getLogName());
            }
        }
    }

    /**
     * Returns true when the value is present.
     */
    private boolean rejectIfMissing(Errors errors, String field, Object value) {
        if (value == null) {
            errors.rejectValue(field, ConstantsUtils.VALIDATOR_MISSING_VALUE_ERROR_CODE,
                    ConstantsUtils.VALIDATOR_MISSING_VALUE_ERROR_MSG);
            return false;
        }
        return true;
    }

    private boolean rejectIfEmpty(Errors errors, String field, String value) {
        // Empty means no characters or any whitespace anywhere, so "", " ab" and "a b" all fail.
        // The false result stops the caller's further checks.
        if (value.isEmpty() || value.chars().anyMatch(Character::isWhitespace)) {
            errors.rejectValue(field, ConstantsUtils.VALIDATOR_INVALID_EMPTY_VALUE_ERROR_CODE,
                    ConstantsUtils.VALIDATOR_INVALID_EMPTY_VALUE_ERROR_MSG);
            return false;
        }
        return true;
    }

    private void rejectIfNegative(Errors errors, String field, Long value) {
        // Zero passes and only values below 0 fail, e.g. seqnum -1. The value must not be null;
        // every caller checks presence first.
        if (value < 0) {
            errors.rejectValue(field, ConstantsUtils.VALIDATOR_INVALID_NEGATIVE_VALUE_ERROR_CODE,
                    ConstantsUtils.VALIDATOR_INVALID_NEGATIVE_VALUE_ERROR_MSG);
        }
    }

    private void rejectIfNotEncoded(Errors errors, String field, String value) {
        // A missing value gets only the missing-value error and an empty one only the empty-value
        // error, so at most one error is added per field.
        if (!rejectIfMissing(errors, field, value) || !rejectIfEmpty(errors, field, value)) {
            return;
        }
        try {
            // The decoded text is discarded, since decoding only serves as a format check:
            // "cHJv+akE" fails because '+' is not in the URL-safe alphabet.
            CodeUtils.decode(value);
        } catch (IllegalArgumentException e) {
            errors.rejectValue(field, ConstantsUtils.VALIDATOR_NOT_BASE64_ENCODED_ERROR_CODE,
                    ConstantsUtils.VALIDATOR_NOT_BASE64_ENCODED_ERROR_MSG);
        }
    }
}
