/*
 * Indexes every injected TopicEventMapper bean by the topic type it reports, once at construction,
 * so callers can look up the mapper for a type.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.mapper;

import br.tordenor.tecgraf.soma.logsmonitor.model.TopicType;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TopicEventMapperFactory {

  private final Map<TopicType, TopicEventMapper> eventMapperByTopic;

  @Autowired
  public TopicEventMapperFactory(List<TopicEventMapper> topicEventMappers) {
    // Collectors.toMap throws IllegalStateException when two mappers report the same topic type,
    // so duplicate mappers make construction fail.
    this.eventMapperByTopic = topicEventMappers.stream().collect(Collectors.toMap(
      TopicEventMapper::getTopicType,
      Function.identity())
    );
  }

  public TopicEventMapper getEventMapperByTopicType(TopicType type) {
    // Returns null when no mapper was registered for the given type.
    return this.eventMapperByTopic.get(type);
  }
}
