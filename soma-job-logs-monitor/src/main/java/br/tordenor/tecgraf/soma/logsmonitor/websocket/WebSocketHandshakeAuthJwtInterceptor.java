/*
 * Checks each WebSocket handshake before it opens. It takes the first value of the "token" query
 * parameter. If that value is missing, null or empty, the request is answered with 401 and false
 * is returned, which refuses the connection. Otherwise the value is stored in the handshake
 * attributes under "TOKEN" so it travels with the session. Only presence is checked here.
 */
package br.tordenor.tecgraf.soma.logsmonitor.websocket;

import br.tordenor.tecgraf.soma.logsmonitor.utils.ConstantsUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.util.MultiValueMap;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Validate authentication when Handshake in opening Websocket.
 */
public class WebSocketHandshakeAuthJwtInterceptor implements HandshakeInterceptor {

    private static final Log logger = LogFactory.getLog(WebSocketHandshakeAuthJwtInterceptor.class);

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
                                   Map<String, Object> attributes) throws Exception {

        String accessToken = getAuthToken(request);

        // Null covers both an absent parameter and one given without "=", as in "?token"; empty
        // covers "?token=".
        if (accessToken == null || accessToken.isEmpty()) {
            response.setStatusCode(HttpStatus.UNAUTHORIZED);
            // Logs the request headers, but the refused token is not logged.
            logger.error("There was an unauthorized request:\n%s".formatted(request.getHeaders().toString()));
            return false;
        }
        attributes.put(ConstantsUtils.WEBSOCKET_SESSION_ATTRIBUTES_TOKEN_KEY, accessToken);
        return true;
    }

    private String getAuthToken(ServerHttpRequest request) {
        // The query is read from the full request URI, so only the URL is searched and the
        // Authorization header is not consulted.
        UriComponents u = UriComponentsBuilder.fromHttpRequest(request).build();
        MultiValueMap<String, String> queryParams = u.getQueryParams();

        if (!queryParams.containsKey(ConstantsUtils.WEBSOCKET_HANDSHAKE_QUERY_PARAM_TOKEN_KEY)) {
            return null;
        }

        List<String> tokenParamValues = queryParams.get(ConstantsUtils.WEBSOCKET_HANDSHAKE_QUERY_PARAM_TOKEN_KEY);

        if (tokenParamValues.isEmpty()) {
            return null;
        }

        // When the parameter repeats, as in "?token=a&token=b", only "a" is used.
        return tokenParamValues.get(0);
    }

    /**
     * Left empty: all the work happens before the handshake.
     */
    @Override
    public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
                               Exception exception) {
    }
}
