/*
 * Immutable message that ties a subscription id to a topic type and one topic event, read from and
 * written to JSON by Jackson with its three properties in a fixed order. Lombok adds getters,
 * value-based equals and hashCode, and toString.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model;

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
        Notification.JSON_PROPERTY_SUBSCRIPTION_ID,
        Notification.JSON_PROPERTY_TOPIC_TYPE,
        Notification.JSON_PROPERTY_EVENT
})
public class Notification {
    public static final String JSON_PROPERTY_SUBSCRIPTION_ID = "subscriptionId";
    public static final String JSON_PROPERTY_TOPIC_TYPE = "topicType";
    // The JSON key is "topicEvent", which matches the field name rather than the shorter constant
    // name.
    public static final String JSON_PROPERTY_EVENT = "topicEvent";

    @NonNull
    @Getter
    private final String subscriptionId;

    @NonNull
    @Getter
    private final TopicType topicType;

    @NonNull
    @Getter
    private final TopicEvent topicEvent;

    // Jackson builds instances only through this constructor. A missing key fails deserialization,
    // and a key present with a null value is rejected by Lombok's null checks with a
    // NullPointerException.
    @JsonCreator
    public Notification(
            @JsonProperty(value = JSON_PROPERTY_SUBSCRIPTION_ID, required = true) @NonNull String subscriptionId,
            @JsonProperty(value = JSON_PROPERTY_TOPIC_TYPE, required = true) @NonNull TopicType topicType,
            @JsonProperty(value = JSON_PROPERTY_EVENT, required = true) @NonNull TopicEvent topicEvent) {
        this.subscriptionId = subscriptionId;
        this.topicType = topicType;
        this.topicEvent = topicEvent;
    }
}
