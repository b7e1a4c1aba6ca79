/*
 * Delivers one topic's monitor events to a single WebSocket session as JSON notifications that
 * carry the client's subscriptionId. It requests events from the TopicPublisher one at a time and
 * compares each event's seqnum range with the last seqnum the client holds. Depending on that
 * comparison, it fetches the missing or overlapping range through TopicService.getEvents, sends
 * the event itself, or skips it. Delivery ends with a cancel when the session is gone or closed,
 * when a send fails, or when onComplete marks it completed. All of its Flow callbacks are
 * synchronized on the instance.
 */
package br.tordenor.tecgraf.soma.logsmonitor.flow;

import br.tordenor.tecgraf.soma.logsmonitor.manager.WebSocketSessionManager;
import br.tordenor.tecgraf.soma.logsmonitor.model.Notification;
import br.tordenor.tecgraf.soma.logsmonitor.model.Topic;
import br.tordenor.tecgraf.soma.logsmonitor.model.mapper.TopicEventMapper;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;
import br.tordenor.tecgraf.soma.logsmonitor.service.TopicService;
import br.tordenor.tecgraf.soma.logsmonitor.service.TopicServiceFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Flow;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

@Component
@Scope(value = "prototype")
public class TopicSubscriber implements Flow.Subscriber<ResourceMonitorEvent> {

  private final static Log logger = LogFactory.getLog(TopicSubscriber.class);
  private final String sessionId;
  private final String subscriptionId;
  private final Topic topic;
  /**
   * This is the last seqnum the client is known to have, and it is compared with each event's
   * start and end to decide what to send.
   */
  private Long currentSeqnum;
  private final TopicEventMapper mapper;
  @Autowired
  private TopicServiceFactory serviceFactory;
  @Autowired
  ObjectMapper objectMapper;
  @Autowired
  WebSocketSessionManager webSocketSessionManager;
  private Flow.Subscription subscription;
  /**
   * Set by onComplete; it lets onSubscribe cancel at once if unsubscription happened before the
   * asynchronous subscribe handshake arrived.
   */
  private Boolean completed;

  public TopicSubscriber(
      String sessionId,
      String subscriptionId,
      Topic topic,
      TopicEventMapper mapper,
      Long initialSeqnum
  ) {
    logger.debug("Topic [%s]: new TopicSubscriber with session [%s] and subscriptionId [%s]"
        .formatted(topic, sessionId, subscriptionId));
    this.sessionId = sessionId;
    this.subscriptionId = subscriptionId;
    this.topic = topic;
    this.currentSeqnum = initialSeqnum;
    this.mapper = mapper;
    this.completed = false;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getSubscriptionId() {
    return subscriptionId;
  }

  @Override
  public synchronized void onSubscribe(Flow.Subscription subscription) {
    logger.debug(
        "Session [%s]: onSubscribe activated for topic [%s] with subscriptionId [%s]"
            .formatted(this.sessionId, this.topic, this.subscriptionId)
    );
    this.subscription = subscription;
    if (!this.completed) {
      // Requests one event at a time; the next request is made only after an event has been fully
      // handled in onNext.
      this.subscription.request(1);
    } else {
      subscription.cancel();
    }
  }

  @Override
  public synchronized void onNext(ResourceMonitorEvent event) {
    logger.debug(
        "Session [%s]: onNext activated for topic [%s] with subscriptionId [%s]"
            .formatted(this.sessionId, this.topic, this.subscriptionId)
    );
    WebSocketSession session = webSocketSessionManager.getSession(sessionId);

    // A missing or closed session cancels the subscription without requesting more, which ends
    // delivery to this client.
    if (session == null) {
      subscription.cancel();
      return;
    }

    try {
      if (!session.isOpen()) {
        subscription.cancel();
        return;
      }
      TopicService service = serviceFactory.getServiceByTopicType(
          topic.getTopicType()
      );

      List<ResourceMonitorEvent> events = new ArrayList<>();

      // Example: with current 5 and an event covering 8 to 10, events from 5 to 8 are fetched and
      // sent first, and then the event itself.
      if (this.currentSeqnum < event.getStartSeqnum()) {
        // Fetches the events between the subscription seqnum and the event start
        // seqnum before sending the event itself
        logger.debug("The subscription current seqnum [%d] is lesser than the event start seqnum [%d]"
            .formatted(this.currentSeqnum, event.getStartSeqnum()));
        List<ResourceMonitorEvent> priorEvents = service.getEvents(
            this.topic,
            this.currentSeqnum,
            event.getStartSeqnum()
        );
        events.addAll(priorEvents);
        events.add(event);
      } else if ((this.currentSeqnum > event.getStartSeqnum()) &&
          (this.currentSeqnum <= event.getEndSeqnum())) {
        // Fetches the events between the subscription seqnum and the event end
        // seqnum instead of sending the event itself
        logger.debug("The subscription current seqnum [%d] is between the events start and end seqnum ]%d, %d]"
            .formatted(this.currentSeqnum, event.getStartSeqnum(), event.getEndSeqnum()));
        // Example: with current 9 and an event covering 8 to 10, only 9 to 10 is fetched,
        // replacing the event so that 8 is not sent again.
        List<ResourceMonitorEvent> subsequentEvents = service.getEvents(
            this.topic,
            this.currentSeqnum,
            event.getEndSeqnum()
        );
        events.addAll(subsequentEvents);
      } else if (this.currentSeqnum > event.getEndSeqnum()) {
        // The event was already sent to the client
        logger.debug("The subscription current seqnum [%d] is greater than the event end seqnum [%d]"
            .formatted(this.currentSeqnum, event.getEndSeqnum()));
      } else {
        // Reached only when current equals the event start, for example both are 8, so the event
        // is sent as it is.
        logger.debug("The subscription current seqnum [%d] is equal to the event start seqnum [%d]"
            .formatted(this.currentSeqnum, event.getStartSeqnum()));
        events.add(event);
      }

      // Each event is wrapped with the client's subscriptionId and topic type, mapped for the
      // topic, and sent as a JSON text frame.
      for (ResourceMonitorEvent e : events) {
        var notification = new Notification(
            subscriptionId,
            topic.getTopicType(),
            mapper.map(e, topic)
        );

        session.sendMessage(
            new TextMessage(objectMapper.writeValueAsBytes(notification))
        );
        // Helps to ensure correct seqnum numbering in the client subscription
        this.currentSeqnum = event.getEndSeqnum();
      }
    } catch (IOException e) {
      // A failed send cancels the subscription, and the early return skips the next request, so
      // this subscriber stops receiving.
      logger.error("There was an IOException when trying to sendMessage", e);
      subscription.cancel();
      return;
    }
    // The next event is requested only after every notification for this one was sent, which keeps
    // delivery in order.
    subscription.request(1);
  }

  @Override
  public synchronized void onError(Throwable throwable) {
    logger.error(
        "Session [%s]: onError activated for topic [%s] with subscriptionId [%s]"
            .formatted(this.sessionId, this.topic, this.subscriptionId),
        throwable
    );
  }

  @Override
  public synchronized void onComplete() {
    logger.debug(
        "Session [%s]: onComplete activated for topic [%s] with subscriptionId [%s]"
            .formatted(this.sessionId, this.topic, this.subscriptionId)
    );
    // Marked before cancelling so that an onSubscribe arriving later also cancels instead of
    // requesting.
    completed = true;
    if (this.subscription != null) {
      this.subscription.cancel();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TopicSubscriber that = (TopicSubscriber) o;
    // Equality is by session and topic, while hashCode hashes the topic's UUID instead of the
    // topic itself.
    return sessionId.equals(that.sessionId) && topic.equals(that.topic);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sessionId, topic.getUUID());
  }
}
