/*
 * Builds a NotificationError from an error type, a message and a detail map, and writes it as JSON
 * text to the session held by WebSocketSessionManager. The lookup goes through the manager, so the
 * send uses the stored session. An unknown or closed session drops the notification with a debug
 * log. An IOException from serializing or sending is logged, not thrown to the caller.
 */
package br.tordenor.tecgraf.soma.logsmonitor.websocket;

import br.tordenor.tecgraf.soma.logsmonitor.manager.WebSocketSessionManager;
import br.tordenor.tecgraf.soma.logsmonitor.model.error.ErrorEvent;
import br.tordenor.tecgraf.soma.logsmonitor.model.error.ErrorType;
import br.tordenor.tecgraf.soma.logsmonitor.model.error.InvalidFieldValueErrorEvent;
import br.tordenor.tecgraf.soma.logsmonitor.model.error.MissingFieldErrorEvent;
import br.tordenor.tecgraf.soma.logsmonitor.model.error.NotificationError;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * Sends a NotificationError to a client. For an invalid field the details name the field, and
 * give its value unless it was missing; other errors carry no error event.
 */
@Service
public class WebSocketNotificatioErrorService {
    private static final Log logger = LogFactory.getLog(WebSocketNotificatioErrorService.class);

    @Autowired
    private WebSocketSessionManager webSocketSessionManager;
    @Autowired
    private ObjectMapper objectMapper;

    public void onErrorNotify(String sessionId, String subscriptionId, ErrorType errorType, String message,
                              Map<String, Object> details) {
        ErrorEvent errorEvent = null;
        // Only INVALID_FIELD_VALUE_ERROR reads the details, under the keys fieldName and
        // fieldValue; for other types the map is not touched.
        if (errorType == ErrorType.INVALID_FIELD_VALUE_ERROR) {
            String fieldName = (String) details.get("fieldName");
            Object fieldValue = details.get("fieldValue");
            // A null fieldValue means the field was absent. {fieldName: "topic"} gives
            // MissingFieldErrorEvent("topic"), while {fieldName: "seqnum", fieldValue: -1} gives
            // InvalidFieldValueErrorEvent("seqnum", "-1").
            errorEvent = fieldValue == null ? new MissingFieldErrorEvent(fieldName)
                    : new InvalidFieldValueErrorEvent(fieldName, String.valueOf(fieldValue));
        }
        // A null subscriptionId is sent as an empty string.
        NotificationError error = new NotificationError(subscriptionId == null ? "" : subscriptionId, errorType,
                message, errorEvent);
        WebSocketSession session = webSocketSessionManager.getSession(sessionId);
        // A session still held by the manager may already be closed, so isOpen is checked as well
        // as the lookup result.
        if (session == null || !session.isOpen()) {
            logger.debug("Session [%s] is closed, error not sent: %s".formatted(sessionId, error));
            return;
        }
        try {
            // writeValueAsBytes produces UTF-8 JSON, which TextMessage takes as its text payload;
            // its JsonProcessingException is an IOException and is caught below.
            session.sendMessage(new TextMessage(objectMapper.writeValueAsBytes(error)));
        } catch (IOException e) {
            logger.error("Session [%s]: error notification not sent".formatted(sessionId), e);
        }
    }
}
