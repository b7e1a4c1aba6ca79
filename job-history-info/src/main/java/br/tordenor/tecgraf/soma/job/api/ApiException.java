package br.tordenor.tecgraf.soma.job.api;

/**
 * An API error carrying the HTTP status code to answer with.
 */
public class ApiException extends Exception {
    /**
     * The HTTP status given at construction. No setter exists, so it never changes afterwards.
     */
    private int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
