/*
 * Base of the details an error notification carries. Jackson writes and reads the existing
 * errorEventType property to pick the subclass, so each subclass's constructor value has to equal
 * one of the two names registered below. Equality takes in that type, so two events with the same
 * data but different types differ.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.error;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * The details of an error notification; its errorEventType picks the subclass.
 */
@Getter
@EqualsAndHashCode
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "errorEventType")
@JsonSubTypes({
        @JsonSubTypes.Type(value = MissingFieldErrorEvent.class, name = "MISSING_FIELD_ERROR_EVENT"),
        @JsonSubTypes.Type(value = InvalidFieldValueErrorEvent.class, name = "INVALID_FIELD_VALUE_ERROR_EVENT")
})
public abstract class ErrorEvent {
    private final ErrorEventType errorEventType;

    protected ErrorEvent(ErrorEventType errorEventType) {
        this.errorEventType = errorEventType;
    }
}
