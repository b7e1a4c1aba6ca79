package br.tordenor.tecgraf.soma.logsmonitor.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The ids in a topic are encoded in URL-safe base64; padding may be left out.
 */
public final class CodeUtils {

    private CodeUtils() {
    }

    /**
     * Throws IllegalArgumentException when the value is not URL-safe base64.
     */
    public static String decode(String value) {
        // Invalid UTF-8 bytes decode to replacement characters rather than throwing.
        return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
