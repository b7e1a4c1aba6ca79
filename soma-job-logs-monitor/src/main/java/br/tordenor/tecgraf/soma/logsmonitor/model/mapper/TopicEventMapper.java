/*
 * Declares a mapper that converts a resource monitor event for a given topic into a topic event,
 * tagged with the topic type it handles.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.mapper;

import br.tordenor.tecgraf.soma.logsmonitor.model.Topic;
import br.tordenor.tecgraf.soma.logsmonitor.model.TopicEvent;
import br.tordenor.tecgraf.soma.logsmonitor.model.TopicType;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;

public interface TopicEventMapper {
  TopicType getTopicType();

  TopicEvent map(ResourceMonitorEvent event, Topic topic);
}
