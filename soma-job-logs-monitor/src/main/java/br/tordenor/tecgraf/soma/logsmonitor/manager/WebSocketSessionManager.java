package br.tordenor.tecgraf.soma.logsmonitor.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;
import org.springframework.web.socket.WebSocketSession;

/**
 * The open WebSocket sessions by id. The stored sessions are the decorators that serialize
 * concurrent sends, so every message to a client goes through them.
 */
@Component
public class WebSocketSessionManager {
    /**
     * ConcurrentHashMap rejects a null id or session with NullPointerException.
     */
    private final Map<String, WebSocketSession> sessionsById = new ConcurrentHashMap<>();

    public void putSession(String sessionId, WebSocketSession session) {
        // A later put for the same id replaces the earlier session.
        sessionsById.put(sessionId, session);
    }

    public void removeSession(String sessionId) {
        sessionsById.remove(sessionId);
    }

    /**
     * Returns null when the session is not open.
     */
    public WebSocketSession getSession(String sessionId) {
        return sessionsById.get(sessionId);
    }
}
