package br.tordenor.tecgraf.soma.logsmonitor.manager;

import br.tordenor.tecgraf.soma.logsmonitor.flow.TopicPublisher;
import br.tordenor.tecgraf.soma.logsmonitor.flow.TopicSubscriber;
import br.tordenor.tecgraf.soma.logsmonitor.model.Topic;
import br.tordenor.tecgraf.soma.logsmonitor.model.mapper.TopicErrorsMapperFactory;
import br.tordenor.tecgraf.soma.logsmonitor.model.mapper.TopicEventMapper;
import br.tordenor.tecgraf.soma.logsmonitor.model.mapper.TopicEventMapperFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

/**
 * Responsável por criar, localizar e remover os publishers.
 * Os publisher são classificados por tópicos e por sessões
 * dos websocket.
 */
@Component
public class PublisherManager {

    private final static Log logger = LogFactory.getLog(PublisherManager.class);
    @Autowired
    WebSocketSessionManager webSocketSessionManager;
    @Autowired
    TopicEventMapperFactory topicEventMapperFactory;
    @Autowired
    TopicErrorsMapperFactory topicErrorsMapperFactory;
    @Autowired
    ObjectMapper objectMapper;
    /**
     * Keyed by Topic.getUUID(), so two topics with equal UUIDs share one publisher. An entry stays
     * only while its publisher has subscribers; unsubscribe and onSessionClosed drop it once the
     * last one leaves.
     */
    private final Map<Integer, TopicPublisher> publishersByTopic = new HashMap<>();
    /**
     * Reverse index used by onSessionClosed to reach every publisher a session joined. A session
     * key is removed as soon as its set becomes empty, so no empty sets stay here.
     */
    private final Map<String, Set<TopicPublisher>> publishersBySession = new HashMap<>();

    /**
     * Subscrever uma sessão em um tópico.
     * Tópicos que não existirem, devem ser criados.
     * Tópicos devem ser associados a sessões. Um tópico pode ter mais de uma
     * sessão, e uma sessão pode ter mais de um tópico.
     * @param topic
     * @param initialSeqnum
     * @param sessionId
     * @param subscriptionId
     * @return O publisher desse tópico
     * @throws IllegalArgumentException se a sessão já estiver subscrita nesse tópico
     */
    public synchronized TopicPublisher subscribe(Topic topic, Long initialSeqnum, String sessionId,
                                                 String subscriptionId) throws IllegalArgumentException {
        // All public methods are synchronized on this manager, because both maps are plain
        // HashMaps shared between websocket sessions.
        logger.debug("Topic [%s]: add subscription for session [%s]".formatted(topic, sessionId));
        // The publisher is created and stored before the duplicate check, so a rejected duplicate
        // still leaves the existing publisher in place and never adds a second one.
        var publisher = getOrAddPublisherToTopicMap(topic);

        if (!publisher.isSubscribed(sessionId)) {
            var mapper = topicEventMapperFactory.getEventMapperByTopicType(topic.getTopicType());

            // Cria um subscriber para essa sessão
            var subscriber = getTopicSubscriber(sessionId, subscriptionId, publisher.getTopic(), mapper, initialSeqnum);
            // Subscreve
            publisher.subscribe(sessionId, subscriber);
            // Adiciona o publisher na lista de publishers dessa sessão...
            // Isso é necessário para, quando ocorrer o fechamento da session
            // de websocket, podermos eliminar todas as subscrições.
            addPublisherToSessionMap(sessionId, publisher);

            // The returned publisher may be one already shared with other sessions on the same
            // topic UUID.
            return publisher;
        }

        String errorMsg = "Topic [%s]: subscription for session [%s] already exists".formatted(publisher.getTopic(),
                sessionId);
        logger.debug(errorMsg);

        // A duplicate leaves both maps unchanged; only the caller sees the exception.
        throw new IllegalArgumentException(errorMsg);
    }

    /**
     * Get a topic publisher for the given {@code topic}.
     * If the publisher does not exist, creates it and adds it to the topic map
     * @param topic
     * @return the publisher for the given topic
     */
    private TopicPublisher getOrAddPublisherToTopicMap(Topic topic) {
        TopicPublisher publisher;

        var topicUUID = topic.getUUID();
        // Locate the topic in the memory, otherwise creates a new one
        if (publishersByTopic.containsKey(topicUUID)) {
            publisher = publishersByTopic.get(topicUUID);
        } else {
            // Spring supplies a new instance per call through @Lookup, so each topic UUID gets its
            // own publisher.
            publisher = getTopicPublisher(topic);
        }
        logger.debug("Using publisher fot topic %s ".formatted(topic.getUUID()));
        // putIfAbsent keeps an existing entry; the put only matters on the branch that created a
        // new publisher.
        publishersByTopic.putIfAbsent(topicUUID, publisher);

        return publisher;
    }

    /**
     * Add the given publisher to the session map.
     * @param sessionId
     * @param publisher
     */
    private void addPublisherToSessionMap(String sessionId, TopicPublisher publisher) {
        // A new set is only stored when the session had none; an existing set is changed in place
        // and putIfAbsent leaves it as it is.
        var sessionPublishers = publishersBySession.getOrDefault(sessionId, new HashSet<>());
        sessionPublishers.add(publisher);
        publishersBySession.putIfAbsent(sessionId, sessionPublishers);
    }

    /**
     * Remove a subscrição de uma sessão num tópico.
     * @param topic
     * @param sessionId
     * @return o publisher do tópico, se existir
     */
    public synchronized Optional<TopicPublisher> unsubscribe(Topic topic, String sessionId) {
        logger.debug("Topic [%s]: remove subscription from session [%s] ".formatted(topic, sessionId));
        TopicPublisher publisher = null;

        // An unknown topic is not an error; the caller gets an empty Optional.
        if (publishersByTopic.containsKey(topic.getUUID())) {
            publisher = publishersByTopic.get(topic.getUUID());
            publisher.unsubscribe(sessionId);
            // The session index is cleaned before the topic map, and the publisher stays in the
            // Optional even when the topic map drops it.
            removePublisherFromSessionMap(sessionId, publisher);
            removePublisherFromTopicMap(topic, publisher);
        } else {
            logger.debug("Topic [%s]: does not exist".formatted(topic));
        }

        return Optional.ofNullable(publisher);
    }

    /**
     * Remove the session from the publishersBySession, if it exists.
     * The session is removed if it has no more topics associated (publishers).
     * @param sessionId
     * @param publisher
     */
    private void removePublisherFromSessionMap(String sessionId, TopicPublisher publisher) {
        if (publishersBySession.containsKey(sessionId)) {
            var pubSet = publishersBySession.get(sessionId);
            pubSet.remove(publisher);

            if (pubSet.isEmpty()) {
                logger.debug("Session [%s]: remove session with zero subscriptions".formatted(sessionId));
                // This session is no longer subscribed to any topic. We can remove it.
                publishersBySession.remove(sessionId);
            }
        }
    }

    /**
     * Remove the publisher from the topic map if there is no more subscribers in that
     * publisher.
     * @param topic
     * @param publisher
     */
    private void removePublisherFromTopicMap(Topic topic, TopicPublisher publisher) {
        // Decided by the publisher's own state, so this must run after publisher.unsubscribe or
        // the last subscriber would keep the topic alive.
        if (!publisher.hasSubscribers()) {
            logger.debug("Topic [%s]: remove publisher with zero subscribers".formatted(topic));
            // Não existem mais sessões subscritas a este tópico. Remova o tópico da cache.
            publishersByTopic.remove(topic.getUUID());
        }
    }

    /**
     * Lida com o fechamento da sessão. Todas as subscrições são
     * removidas da sessão.
     * @param sessionId
     */
    public synchronized void onSessionClosed(String sessionId) {
        logger.debug("Session [%s]: remove all subscription".formatted(sessionId));
        if (publishersBySession.containsKey(sessionId)) {
            var publishers = publishersBySession.get(sessionId);
            // The set is only read while looping; the session entry is removed afterwards in one
            // step, which avoids changing the set while iterating over it.
            for (var publisher : publishers) {
                // Unsubscribe
                publisher.unsubscribe(sessionId);
                // Uses the publisher's own topic, because the caller passes only the session id.
                removePublisherFromTopicMap(publisher.getTopic(), publisher);
            }
            // Remove this session from memory, since it has no more
            // subscriptions
            publishersBySession.remove(sessionId);
        }
    }

    // Implemented by Spring through @Lookup
    @Lookup
    public TopicPublisher getTopicPublisher(Topic topic) {
        // Spring overrides this method; the body only runs if the bean is not proxied.
        return null;
    }
    // Implemented by Spring through @Lookup
    @Lookup
    public TopicSubscriber getTopicSubscriber(String sessionId, String subscriptionId,
                                              Topic topic, TopicEventMapper mapper, Long initialSeqnum) {
        // Spring overrides this method; each call builds a new subscriber tied to this session,
        // subscription id and starting sequence number.
        return null;
    }
}
