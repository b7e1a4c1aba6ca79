/*
 * Kinds of error detail, named as ErrorEvent registers its subtypes.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model.error;

public enum ErrorEventType {
    MISSING_FIELD_ERROR_EVENT,
    INVALID_FIELD_VALUE_ERROR_EVENT
}
