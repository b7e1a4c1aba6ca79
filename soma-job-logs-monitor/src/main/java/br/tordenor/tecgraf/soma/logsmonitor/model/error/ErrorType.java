/*
 * Error categories sent to clients in a NotificationError's errorType.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.error;

public enum ErrorType {
    INVALID_MESSAGE,
    INVALID_FIELD_VALUE_ERROR,
    PROJECT_PERMISSION_ERROR,
    RESOURCE_ERROR
}
