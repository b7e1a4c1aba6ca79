/*
 * Callbacks shaped like a Flow subscriber for receiving monitor events, errors and completion.
 */
package br.tordenor.tecgraf.soma.logsmonitor.monitor;

import java.util.concurrent.Flow;

public interface ResourceMonitorListener<T extends ResourceMonitorEvent> {
  void onSubscribe(Flow.Subscription subscription);

  void onNext(ResourceMonitorEvent data);

  void onError(Throwable throwable);

  void onComplete();
}
