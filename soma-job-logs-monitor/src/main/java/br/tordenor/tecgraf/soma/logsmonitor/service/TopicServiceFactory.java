package br.tordenor.tecgraf.soma.logsmonitor.service;

import br.tordenor.tecgraf.soma.logsmonitor.model.TopicType;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Looks up the topic service for a topic type, among all TopicService beans.
 */
@Service
public class TopicServiceFactory {

  private final Map<TopicType, TopicService> serviceByTopic;

  @Autowired
  public TopicServiceFactory(List<TopicService> topicServices) {
    // Two services with the same topic type make toMap throw IllegalStateException, so the context
    // fails to start.
    this.serviceByTopic = topicServices.stream().collect(Collectors.toMap(
      TopicService::getTopicType,
      Function.identity())
    );
  }

  /**
   * Returns null when no service is registered for the type.
   */
  public TopicService getServiceByTopicType(TopicType type) {
    return this.serviceByTopic.get(type);
  }
}
