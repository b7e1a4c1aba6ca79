/*
 * Error event reporting that a named field carried an invalid value, serialized as its inherited
 * event type followed by the field name and the rejected value.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * Erro de valor inválido para um dos campos
 */
@EqualsAndHashCode(callSuper = true)
@ToString
@JsonPropertyOrder({
        "errorEventType",
        InvalidFieldValueErrorEvent.JSON_PROPERTY_FIELD_NAME,
        InvalidFieldValueErrorEvent.JSON_PROPERTY_FIELD_VALUE
})
public class InvalidFieldValueErrorEvent extends ErrorEvent {
    public static final String JSON_PROPERTY_FIELD_NAME = "fieldName";
    public static final String JSON_PROPERTY_FIELD_VALUE = "fieldValue";

    @NonNull
    @Getter
    private final String fieldName;

    @NonNull
    @Getter
    private final String fieldValue;

    // Both keys must appear in the JSON and neither may be null, otherwise construction fails.
    @JsonCreator
    public InvalidFieldValueErrorEvent(
            @JsonProperty(value = JSON_PROPERTY_FIELD_NAME, required = true) @NonNull String fieldName,
            @JsonProperty(value = JSON_PROPERTY_FIELD_VALUE, required = true) @NonNull String fieldValue) {
        // The event type is fixed here and is not a creator argument. Equality also compares the
        // inherited part, because callSuper is set, while toString shows only the two fields
        // declared in this class.
        super(ErrorEventType.INVALID_FIELD_VALUE_ERROR_EVENT);
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }
}
