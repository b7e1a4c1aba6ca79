/*
 * Kinds of topic event; JOBLOGSEVENT is TopicEvent's only registered subtype name.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model;

public enum TopicEventType {
    JOBLOGSEVENT
}
