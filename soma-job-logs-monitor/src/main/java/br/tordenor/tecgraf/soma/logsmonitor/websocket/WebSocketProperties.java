package br.tordenor.tecgraf.soma.logsmonitor.websocket;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Web Socket implementation properties for job logs monitor.
 */
@Getter
@ConfigurationProperties("job.logs.monitor.websocket")
public class WebSocketProperties {

    /**
     * Bound from job.logs.monitor.websocket.cors.origins; the list defaults to empty.
     */
    public static class CORS {
        /**
         * Allowed origins for CORS.
         */
        @Getter
        private List<String> origins = new ArrayList<>();
    }

    /**
     * WebSocket implementation path prefix.
     */
    @Getter
    @Setter
    private String path = "job_logs_monitor";

    /**
     * No setter, so binding fills the existing CORS instance rather than replacing it.
     */
    @Getter
    private CORS cors = new CORS();
}
