/*
 * Error event naming a required field that was absent, serialized as its inherited event type and
 * then the field name.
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
 * Erro de um campo obrigatório ausente
 */
@EqualsAndHashCode(callSuper = true)
@ToString
@JsonPropertyOrder({
        "errorEventType",
        MissingFieldErrorEvent.JSON_PROPERTY_FIELD_NAME
})
public class MissingFieldErrorEvent extends ErrorEvent {
    public static final String JSON_PROPERTY_FIELD_NAME = "fieldName";

    @NonNull
    @Getter
    private final String fieldName;

    @JsonCreator
    public MissingFieldErrorEvent(
            @JsonProperty(value = JSON_PROPERTY_FIELD_NAME, required = true) @NonNull String fieldName) {
        // Fixes the inherited type to the missing-field kind. fieldName must be present in the
        // JSON and non-null, or construction fails.
        super(ErrorEventType.MISSING_FIELD_ERROR_EVENT);
        this.fieldName = fieldName;
    }
}
