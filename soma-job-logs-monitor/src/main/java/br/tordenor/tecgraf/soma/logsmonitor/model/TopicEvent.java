/*
 * Base of the payloads a topic notification carries. Jackson writes and reads the existing
 * topicEventType property to pick the subclass, so the value a subclass passes to the constructor
 * has to equal its registered name, JOBLOGSEVENT.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * The data a notification carries; its topicEventType picks the subclass.
 */
@Getter
@EqualsAndHashCode
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "topicEventType")
@JsonSubTypes(@JsonSubTypes.Type(value = JobLogsTopicEvent.class, name = "JOBLOGSEVENT"))
public abstract class TopicEvent {
    private final TopicEventType topicEventType;

    protected TopicEvent(TopicEventType topicEventType) {
        this.topicEventType = topicEventType;
    }
}
