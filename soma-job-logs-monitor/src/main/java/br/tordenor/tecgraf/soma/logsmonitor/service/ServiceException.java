package br.tordenor.tecgraf.soma.logsmonitor.service;

/**
 * A call to an outside service failed; statusCode is its HTTP status, when it answered.
 */
public class ServiceException extends RuntimeException {
  private final Integer statusCode;

  public ServiceException(String message) {
    // A null status means the service gave no HTTP answer.
    this(message, null);
  }

  public ServiceException(String message, Integer statusCode) {
    super(message);
    this.statusCode = statusCode;
  }
}
