package br.tordenor.tecgraf.soma.logsmonitor.utils;

/**
 * Common constants.
 */
public final class ConstantsUtils {
    /**
     * KEY of Authorization, which may have bearer jwt authentication.
     */
    public static final String AUTHORIZATION_KEY = "Authorization";
    /**
     * Prefix of the bearer token in the Authorization header.
     */
    public static final String BEARER_KEY = "Bearer";
    /**
     * KEY to get and set bearer jwt in WebSocket Session.
     */
    public static final String WEBSOCKET_SESSION_ATTRIBUTES_TOKEN_KEY = "TOKEN";
    /**
     * Url query parameter key to pass bearer jwt.
     */
    public static final String WEBSOCKET_HANDSHAKE_QUERY_PARAM_TOKEN_KEY = "token";
    /**
     * Validation error codes and messages.
     */
    public static final String VALIDATOR_MISSING_VALUE_ERROR_CODE = "missing.value";
    /**
     * The %s placeholder takes the attribute name, filled in with String.format or formatted.
     */
    public static final String VALIDATOR_MISSING_VALUE_ERROR_MSG = "Missing attribute value for %s.";

    /**
     * Empty and whitespace-containing values share this one code.
     */
    public static final String VALIDATOR_INVALID_EMPTY_VALUE_ERROR_CODE = "invalid.empty.value";
    public static final String VALIDATOR_INVALID_EMPTY_VALUE_ERROR_MSG = "Attribute %s cannot be empty or have white " +
            "spaces.";

    public static final String VALIDATOR_NOT_BASE64_ENCODED_ERROR_CODE = "not.encoded.value";
    public static final String VALIDATOR_NOT_BASE64_ENCODED_ERROR_MSG = "Attribute %s must be encoded in base64.";


    /**
     * Zero is accepted; only values below zero raise this error.
     */
    public static final String VALIDATOR_INVALID_NEGATIVE_VALUE_ERROR_CODE = "invalid.negative.value";
    public static final String VALIDATOR_INVALID_NEGATIVE_VALUE_ERROR_MSG = "Invalid value for attribute %s. Value " +
            "must" +
            " be >= 0";
}
