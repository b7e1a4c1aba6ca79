/*
 * Immutable error report for a subscription, carrying an error category, a readable message and an
 * optional error event detail. Jackson maps it to and from JSON in the order subscription id,
 * message, type, event. Lombok supplies getters, equals, hashCode and toString.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@JsonPropertyOrder({
        NotificationError.JSON_PROPERTY_SUBSCRIPTION_ID,
        NotificationError.JSON_PROPERTY_MESSAGE,
        NotificationError.JSON_PROPERTY_ERROR_TYPE,
        NotificationError.JSON_PROPERTY_EVENT
})
public class NotificationError {
    public static final String JSON_PROPERTY_SUBSCRIPTION_ID = "subscriptionId";
    public static final String JSON_PROPERTY_ERROR_TYPE = "errorType";
    public static final String JSON_PROPERTY_EVENT = "errorEvent";
    public static final String JSON_PROPERTY_MESSAGE = "message";

    @Getter
    @NonNull
    private final String subscriptionId;

    @Getter
    @NonNull
    private final ErrorType errorType;

    @Getter
    @NonNull
    private final String message;

    // Unlike the other fields, this one has no null check, so a report may carry no event.
    @Getter
    private final ErrorEvent errorEvent;

    // All four JSON keys must be present, but errorEvent alone may be an explicit null. A null in
    // any of the other three throws a NullPointerException.
    @JsonCreator
    public NotificationError(
            @JsonProperty(value = JSON_PROPERTY_SUBSCRIPTION_ID, required = true) @NonNull String subscriptionId,
            @JsonProperty(value = JSON_PROPERTY_ERROR_TYPE, required = true) @NonNull ErrorType errorType,
            @JsonProperty(value = JSON_PROPERTY_MESSAGE, required = true) @NonNull String message,
            @JsonProperty(value = JSON_PROPERTY_EVENT, required = true) ErrorEvent errorEvent) {
        this.subscriptionId = subscriptionId;
        this.errorType = errorType;
        this.message = message;
        this.errorEvent = errorEvent;
    }
}
