package br.tordenor.tecgraf.soma.logsmonitor.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

/**
 * A message sent by a client: subscribe to a topic from a seqnum, or unsubscribe from it. Every
 * key is optional for Jackson, so MessageValidator reports the missing ones.
 */
@Getter
public class Message {
    /**
     * The creator parameters use these constants, so renaming one changes the JSON keys that are
     * accepted.
     */
    public static final String JSON_PROPERTY_COMMAND = "command";
    public static final String JSON_PROPERTY_TOPIC = "topic";
    public static final String JSON_PROPERTY_SUBSCRIPTION_ID = "subscriptionId";
    public static final String JSON_PROPERTY_SEQNUM = "seqnum";

    public enum Command {
        SUBSCRIBE, UNSUBSCRIBE
    }

    private final Command command;
    private final Topic topic;
    private final String subscriptionId;
    /**
     * A Long wrapper, so an absent seqnum stays null instead of becoming 0.
     */
    private final Long seqnum;

    @JsonCreator
    public Message(
            @JsonProperty(value = JSON_PROPERTY_COMMAND) Command command,
            @JsonProperty(value = JSON_PROPERTY_TOPIC) Topic topic,
            @JsonProperty(value = JSON_PROPERTY_SUBSCRIPTION_ID) String subscriptionId,
            @JsonProperty(value = JSON_PROPERTY_SEQNUM) Long seqnum) {
        this.command = command;
        this.topic = topic;
        this.subscriptionId = subscriptionId;
        this.seqnum = seqnum;
    }
}
