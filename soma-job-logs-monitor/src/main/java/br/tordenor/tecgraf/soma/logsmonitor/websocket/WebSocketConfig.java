/*
 * Registers SocketHandler as the WebSocket endpoint when Spring sets up WebSocket support. The
 * path and the allowed origins both come from WebSocketProperties. The JWT interceptor runs during
 * the HTTP handshake, before the handler sees a session, so a refused request never opens one; the
 * test shows a handshake without a token answered with 401.
 */
package br.tordenor.tecgraf.soma.logsmonitor.websocket;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * Serves SocketHandler at the configured path; the handshake needs a token and an allowed origin.
 */
@Configuration
@EnableWebSocket
@EnableConfigurationProperties(WebSocketProperties.class)
public class WebSocketConfig implements WebSocketConfigurer {

    @Autowired
    private SocketHandler socketHandler;
    @Autowired
    private WebSocketProperties webSocketProperties;

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // The interceptor is built with new rather than injected, so Spring does not manage it.
        // The origin list is turned into the array that setAllowedOrigins takes.
        registry.addHandler(socketHandler, webSocketProperties.getPath())
                .addInterceptors(new WebSocketHandshakeAuthJwtInterceptor())
                .setAllowedOrigins(webSocketProperties.getCors().getOrigins().toArray(String[]::new));
    }
}
