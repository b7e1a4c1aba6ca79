/*
 * Event carrying a data payload and the sequence-number span it covers.
 */
package br.tordenor.tecgraf.soma.logsmonitor.monitor;

public interface ResourceMonitorEvent {
  Object getData();

  Long getStartSeqnum();

  Long getEndSeqnum();
}
