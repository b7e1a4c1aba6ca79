/*
 * Contract for a service bound to one topic type that subscribes a websocket session to a topic
 * from a sequence number, unsubscribes it, and fetches a range of stored events; getTopicType
 * names the type it serves.
 */
package br.tordenor.tecgraf.soma.logsmonitor.service;

import br.tordenor.tecgraf.soma.logsmonitor.model.Topic;
import br.tordenor.tecgraf.soma.logsmonitor.model.TopicType;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;

import java.util.List;

import org.springframework.web.socket.WebSocketSession;

public interface TopicService {
  TopicType getTopicType();

  boolean subscribe(Topic topic, WebSocketSession session, String subscriptionId, Long seqnum);

  boolean unsubscribe(String sessionId, Topic topic);

  List<ResourceMonitorEvent> getEvents(Topic topic, Long startSeqnum, Long endSeqnum);
}
