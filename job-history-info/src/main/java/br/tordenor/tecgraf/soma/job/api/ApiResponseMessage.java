/*
 * Builds a response body whose type label is derived from its numeric code in the constructor.
 * Codes 1 to 5 get fixed labels and any other code gets "unknown".
 */
package br.tordenor.tecgraf.soma.job.api;

/**
 * A plain response body: a numeric code, its type name and a message.
 */
public class ApiResponseMessage {
    /**
     * These constants are the switch labels the constructor uses to pick the type label.
     */
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFO = 3;
    public static final int OK = 4;
    public static final int TOO_BUSY = 5;

    /**
     * The fields are package-private; getters and setType are the public access, and code has no
     * setter.
     */
    int code;
    String type;
    String message;

    public ApiResponseMessage(int code, String message) {
        this.code = code;
        // For example, code 5 gives "too busy" and code 0 or 6 gives "unknown". setType is public,
        // so the label can be replaced after construction.
        switch (code) {
        case ERROR:
            setType("error");
            break;
        case WARNING:
            setType("warning");
            break;
        case INFO:
            setType("info");
            break;
        case OK:
            setType("ok");
            break;
        case TOO_BUSY:
            setType("too busy");
            break;
        default:
            setType("unknown");
            break;
        }
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }
}
