package br.tordenor.tecgraf.soma.logsmonitor.model.mapper;

import br.tordenor.tecgraf.soma.logsmonitor.model.TopicType;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds the errors mapper of each topic type, among all TopicErrorsMapper beans (none yet).
 */
@Service
public class TopicErrorsMapperFactory {

  private final Map<TopicType, TopicErrorsMapper> errorsMapperByTopic;

  @Autowired
  public TopicErrorsMapperFactory(List<TopicErrorsMapper> topicErrorsMappers) {
    this.errorsMapperByTopic = topicErrorsMappers.stream().collect(Collectors.toMap(
      TopicErrorsMapper::getTopicType,
      Function.identity())
    );
  }
}
