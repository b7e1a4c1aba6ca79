/*
 * Callback contract for being told that a watched file was modified, receiving the FileEvent that
 * describes the change.
 */
package br.tordenor.tecgraf.soma.job.log.watcher.interfaces;

import br.tordenor.tecgraf.soma.job.log.watcher.event.FileEvent;

import java.util.EventListener;

public interface IFileWatchEventListener extends EventListener {

  void onFileModified(FileEvent fileEvent);
}
