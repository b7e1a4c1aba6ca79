package br.tordenor.tecgraf.soma.logsmonitor.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * What a client subscribes to; its topicType picks the subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "topicType")
@JsonSubTypes(@JsonSubTypes.Type(value = JobLogsTopic.class, name = "JOBLOGS"))
public abstract class Topic {
    protected TopicType topicType;

    public TopicType getTopicType() {
        return topicType;
    }

    /**
     * Identifies the topic: topics with the same UUID share one publisher.
     */
    public abstract Integer getUUID();
}
