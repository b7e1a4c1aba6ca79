/*
 * Accepts text frames from WebSocket clients, decodes each one into a Message and hands it, with a
 * send-limited wrapper of the session, to JobLogsAppService. Sessions are stored in
 * WebSocketSessionManager as wrapped sessions when they open. When they close they are removed
 * there, and PublisherManager is told, both keyed by the same session id. Payloads that fail to
 * decode never reach the app service: they are logged and reported back through the error service
 * as INVALID_MESSAGE, tagged with whatever subscription id can still be read from them.
 */
package br.tordenor.tecgraf.soma.logsmonitor.websocket;

import br.tordenor.tecgraf.soma.logsmonitor.appservice.JobLogsAppService;
import br.tordenor.tecgraf.soma.logsmonitor.manager.PublisherManager;
import br.tordenor.tecgraf.soma.logsmonitor.manager.WebSocketSessionManager;
import br.tordenor.tecgraf.soma.logsmonitor.model.Message;
import br.tordenor.tecgraf.soma.logsmonitor.model.error.ErrorType;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.ConcurrentWebSocketSessionDecorator;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Handler for WebSocket events.
 */
@Component
public class SocketHandler extends TextWebSocketHandler {
    private static final Log logger = LogFactory.getLog(SocketHandler.class);
    /**
     * Maximum time (in ms) allowed to send messages through the WebSocket,
     * before it closes the session.
     */
    private final Integer sendTimeLimit = 10 * 1000;
    /**
     * Maximum number of bytes allowed to be sent in message buffer through the WebSocket.
     */
    private final Integer bufferSizeLimit = 10 * 1024 * 1024;

    @Autowired
    private WebSocketSessionManager webSocketSessionManager;
    @Autowired
    private WebSocketNotificatioErrorService webSocketErrorService;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private PublisherManager publisherManager;
    @Autowired
    private JobLogsAppService appService;

    /**
     * The manager keeps the wrapper, not the raw session, so sends made through it later are
     * serialized and bounded by the time and buffer limits above.
     */
    @Override
    public void afterConnectionEstablished(WebSocketSession session) {
        // Limit size and time of the message stream, so if it takes too much it closes.
        WebSocketSession concurrentSession = new ConcurrentWebSocketSessionDecorator(session, this.sendTimeLimit,
                this.bufferSizeLimit);
        this.webSocketSessionManager.putSession(session.getId(), concurrentSession);
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
        this.webSocketSessionManager.removeSession(session.getId());
        this.publisherManager.onSessionClosed(session.getId());
        super.afterConnectionClosed(session, status);
    }

    /**
     * Each message gets a fresh wrapper around the raw session with the same limits, rather than
     * the one stored in the manager.
     */
    @Override
    public void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
        Message topicMessage = null;
        try {
            topicMessage = this.objectMapper.readValue(message.getPayload(), Message.class);
            WebSocketSession concurrentSession = new ConcurrentWebSocketSessionDecorator(session, this.sendTimeLimit,
                    this.bufferSizeLimit);
            this.appService.processMessage(topicMessage, concurrentSession);
        } catch (JsonParseException e) {
            String errorMsg = "Error deserializing message from %s: invalid JSON".formatted(session.getRemoteAddress());
            // The payload is not valid JSON, so no subscription id can be read from it.
            String subsId = "";
            notifyInvalidMessageError(session.getId(), subsId, errorMsg);
        } catch (JsonMappingException | IllegalArgumentException e) {
            String errorMsg = "Error deserializing message from %s: %s: %s".
                    formatted(session.getRemoteAddress(), e.getClass().getSimpleName(), e.getMessage());
            // If readTree throws here, the exception leaves this method and no error notification
            // is sent.
            String subsId = getSubscriptionId(message.getPayload());
            notifyInvalidMessageError(session.getId(), subsId, errorMsg);
        }
    }

    /**
     * Logs the message and sends it to the client under the key "exceptionMessage", with the fixed
     * title "Invalid Message".
     */
    private void notifyInvalidMessageError(String sessionId, String subscriptionId, String errorMsg) {
        logger.error(errorMsg);
        Map<String, Object> map = new HashMap<>();
        map.put("exceptionMessage", errorMsg);
        this.webSocketErrorService.onErrorNotify(sessionId, subscriptionId,
                ErrorType.INVALID_MESSAGE, "Invalid Message", map);
    }

    /**
     * Gives "" when the field is absent; a non-text value comes back as its text form, for example
     * 42 as "42".
     */
    private String getSubscriptionId(String playload) throws JsonProcessingException {
        JsonNode jsonNode = this.objectMapper.readTree(playload);
        return jsonNode.has("subscriptionId") ? jsonNode.get("subscriptionId").asText() : "";
    }
}
