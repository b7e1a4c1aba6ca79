package br.tordenor.tecgraf.soma.job.api;

/**
 * Thrown by the API services when what was asked for does not exist.
 */
public class NotFoundException extends ApiException {
    /**
     * The given code goes to ApiException unchanged. Nothing here requires it to be 404.
     */
    public NotFoundException(int code, String msg) {
        super(code, msg);
    }
}
