/*
 * Declares a mapper that turns an error raised on a topic, with its sequence number, into a topic
 * event of one topic type and event type.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.mapper;

import br.tordenor.tecgraf.soma.logsmonitor.model.Topic;
import br.tordenor.tecgraf.soma.logsmonitor.model.TopicEvent;
import br.tordenor.tecgraf.soma.logsmonitor.model.TopicEventType;
import br.tordenor.tecgraf.soma.logsmonitor.model.TopicType;

public interface TopicErrorsMapper {
  TopicType getTopicType();

  TopicEventType getTopicEventType();

  TopicEvent map(Topic topic, Integer sequenceNumber, Throwable error);
}
