/*
 * Kinds of topic; JOBLOGS is the name Topic maps to JobLogsTopic.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model;

public enum TopicType {
    JOBLOGS
}
