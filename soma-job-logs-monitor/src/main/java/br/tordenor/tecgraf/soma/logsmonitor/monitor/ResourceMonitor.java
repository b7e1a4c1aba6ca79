/*
 * Declares a monitor that attaches and detaches listeners on a resource by id, with extra
 * parameters, and fetches its events in a sequence-number range.
 */
package br.tordenor.tecgraf.soma.logsmonitor.monitor;

import java.util.List;
import java.util.Map;

public interface ResourceMonitor {
  void addListener(
      String resourceId,
      ResourceMonitorListener<ResourceMonitorEvent> listener,
      Map<String, Object> params
  );

  void removeListener(String resourceId, ResourceMonitorListener<ResourceMonitorEvent> listener);

  List<ResourceMonitorEvent> getEvents(String resourceId, Long startSeqnum, Long endSeqnum);
}
