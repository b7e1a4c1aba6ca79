/*
 * Fans out one topic's monitor events to every WebSocket session subscribed to it. A resource
 * monitor pushes events into the inner listener, which resubmits them to a SubmissionPublisher.
 * That publisher delivers them asynchronously to each registered TopicSubscriber. Sessions join
 * and leave through synchronized subscribe and unsubscribe calls that share the subscriber map.
 * When the last session leaves, the monitor subscription is cancelled and the publisher is closed.
 * A monitor error is reported to every session before the publisher closes.
 */
package br.tordenor.tecgraf.soma.logsmonitor.flow;

import br.tordenor.tecgraf.soma.logsmonitor.model.Topic;
import br.tordenor.tecgraf.soma.logsmonitor.model.error.ErrorType;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorListener;
import br.tordenor.tecgraf.soma.logsmonitor.websocket.WebSocketNotificatioErrorService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Flow;
import java.util.concurrent.SubmissionPublisher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each topic its own publisher instance, with its own subscriber map and
 * delegate.
 */
@Component
@Scope(value = "prototype")
public class TopicPublisher {
  private static final Log logger = LogFactory.getLog(TopicPublisher.class);
  /**
   * SubmissionPublisher hands each event to every subscribed TopicSubscriber asynchronously and
   * buffers the events separately for each subscriber.
   */
  private final SubmissionPublisher<ResourceMonitorEvent> delegate;
  /**
   * Keyed by WebSocket session id, so one session holds at most one subscriber for this topic;
   * access is guarded by this object's lock.
   */
  private final Map<String, TopicSubscriber> subscribers;
  private final Topic topic;
  private final Integer topicUUID;
  private final ResourceMonitorListener<ResourceMonitorEvent> listener;
  /**
   * Set when the listener is subscribed to a monitor, and cancelled when the last session leaves.
   */
  private Flow.Subscription monitorSubscription;
  /**
   * Field injection happens after construction, so the listener can use this field only once
   * events flow, not from within the constructor.
   */
  @Autowired
  private WebSocketNotificatioErrorService webSocketErrorService;

  public TopicPublisher(Topic topic) {
    logger.debug("Topic [%s]: new TopicPublisher".formatted(topic));
    this.topic = topic;
    this.topicUUID = topic.getUUID();
    this.delegate = new SubmissionPublisher<>();
    this.subscribers = new HashMap<>();

    // Forwards the monitor events to the subscribers of this topic
    this.listener = new ResourceMonitorListener<>() {
      @Override
      public void onSubscribe(Flow.Subscription subscription) {
        logger.debug(
            "MonitorListener: onSubscribe activated for topic [%s] on its MonitorListener"
                .formatted(topic)
        );
        monitorSubscription = subscription;
      }

      @Override
      public void onNext(ResourceMonitorEvent event) {
        logger.debug(
            "MonitorListener: onNext activated for topic [%s] on its MonitorListener"
                .formatted(topic)
        );
        // Events that arrive after the delegate was closed are dropped instead of submitted, also
        // when another thread closes it between the check and the submit.
        if (!delegate.isClosed()) {
          try {
            delegate.submit(event);
          } catch (IllegalStateException e) {
            // closed since the check: dropped
          }
        }
      }

      @Override
      public void onError(Throwable throwable) {
        logger.debug(
            "MonitorListener: onError activated for topic [%s] on its MonitorListener"
                .formatted(topic)
        );
        // Every session is told about the failure before the delegate is closed, and closing the
        // delegate then completes its subscribers.
        notifyError(throwable.getMessage());
        delegate.close();
      }

      @Override
      public void onComplete() {
      }
    };
  }

  public Topic getTopic() {
    return topic;
  }

  public ResourceMonitorListener<ResourceMonitorEvent> getListener() {
    return listener;
  }

  public synchronized boolean hasSubscribers() {
    return !subscribers.isEmpty();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TopicPublisher that = (TopicPublisher) o;
    // Identity rests on the topic UUID alone, so two publishers for the same topic are equal;
    // hashCode uses the same field.
    return topicUUID.equals(that.topicUUID);
  }

  @Override
  public int hashCode() {
    return Objects.hash(topicUUID);
  }

  public synchronized boolean isSubscribed(String sessionId) {
    return subscribers.containsKey(sessionId);
  }

  public synchronized void subscribe(String sessionId, TopicSubscriber subscriber) {
    logger.debug("Topic [%s]: subscribing session [%s]".formatted(topic, sessionId));
    // A repeated subscribe from the same session is ignored, so its subscriber is never registered
    // twice with the delegate.
    if (!subscribers.containsKey(sessionId)) {
      delegate.subscribe(subscriber);
      subscribers.put(subscriber.getSessionId(), subscriber);
    }
    logger.debug("Topic [%s]: active sessions numbers [%d]"
        .formatted(this.topic, this.subscribers.keySet().size()));
  }

  public synchronized void unsubscribe(String sessionId) {
    logger.debug("Topic [%s]: unsubscribing session [%s]".formatted(topic, sessionId));
    TopicSubscriber subscriber = subscribers.remove(sessionId);
    // Completing the subscriber cancels its delegate subscription; if its onSubscribe has not
    // arrived yet, the subscriber cancels as soon as it does.
    subscriber.onComplete();
    logger.debug("Topic [%s]: active sessions numbers [%d]"
        .formatted(this.topic, this.subscribers.keySet().size()));
    // hasSubscribers takes this object's lock again, which Java allows because monitors are
    // reentrant.
    if (!hasSubscribers()) {
      logger.debug("Topic [%s]: removing listener from monitor".formatted(topic));
      if (monitorSubscription != null) {
        // This is still null if the listener was never attached to a monitor.
        monitorSubscription.cancel();
      }
      // Once the delegate is closed, this publisher delivers no more events, and the listener's
      // onNext drops any that still arrive.
      delegate.close();
    }
  }

  private synchronized void notifyError(String detailsErrorMsg) {

    Map<String, Object> map = new HashMap<>();
    map.put("details", detailsErrorMsg);

    // Runs under the same lock as subscribe and unsubscribe, so the map cannot change while it is
    // being iterated.
    for (String sessionId : subscribers.keySet()) {
      TopicSubscriber subscriber = subscribers.get(sessionId);
      webSocketErrorService.onErrorNotify(
          sessionId,
          subscriber.getSubscriptionId(),
          ErrorType.RESOURCE_ERROR,
          "Internal error in monitor",
          map
      );
    }
  }
}
