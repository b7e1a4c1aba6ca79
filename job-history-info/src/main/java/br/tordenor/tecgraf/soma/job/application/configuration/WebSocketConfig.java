/*
 * Registers the injected SocketHandler as the WebSocket endpoint, building its path from two
 * settings read through ServiceConfiguration when Spring sets up WebSocket handling.
 */
package br.tordenor.tecgraf.soma.job.application.configuration;

import br.tordenor.tecgraf.soma.serviceapi.configuration.ServiceConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * Serves the job-event WebSocket at {prefix}/{topic}, from the websocket-prefix-type and
 * websocket-topic-name settings (by default /topic/jobs).
 */
@Configuration
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer {

  @Autowired
  private SocketHandler socketHandler;

  @Autowired
  private ServiceConfiguration serviceConfiguration;

  public SocketHandler getSocketHandler() {
    return socketHandler;
  }

  @Override
  public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
    // The two settings are joined with one slash, so a prefix "/ws" and a name "events" give
    // "/ws/events", and a prefix ending in a slash gives a double slash.
    String path = serviceConfiguration.getValue(Constants.Config.WEBSOCKET_PREFIX_TYPE.option.getLongName())
        + "/" + serviceConfiguration.getValue(Constants.Config.WEBSOCKET_TOPIC_NAME.option.getLongName());
    // Accepts handshakes from any origin, in line with the CORS filter on the REST API.
    registry.addHandler(socketHandler, path).setAllowedOriginPatterns("*");
  }
}
