package br.tordenor.tecgraf.soma.job.application.configuration;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

@Component
public class SocketHandler extends TextWebSocketHandler {
    List<WebSocketSession> sessions = new CopyOnWriteArrayList<>();

    public void handleTextMessage(WebSocketSession session, TextMessage message) throws InterruptedException, IOException {
    }

    private void broadcast(TextMessage message) throws IOException {
        for (WebSocketSession webSocketSession : sessions) {
            if (webSocketSession.isOpen()) {
                webSocketSession.sendMessage(message);
            } else {
                sessions.remove(webSocketSession);
            }
        }
    }

    public void sendMessage(String json_message) throws IOException, InterruptedException {
        broadcast(new TextMessage(json_message));
    }

    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
        sessions.add(session);
    }
}
