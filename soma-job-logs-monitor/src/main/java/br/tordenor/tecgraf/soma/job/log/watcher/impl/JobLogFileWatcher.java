package br.tordenor.tecgraf.soma.job.log.watcher.impl;

import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IFileWatchEventListener;
import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IFileWatcher;
import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IWatcher;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the log files of one folder through one file watcher. The folder's filter reads the
 * current set of monitored paths, so paths added after register are watched too.
 */
public class JobLogFileWatcher implements IWatcher {
  private final IFileWatcher fileWatcher;
  private final Set<String> monitoredFilePaths = ConcurrentHashMap.newKeySet();
  private boolean closed;

  public JobLogFileWatcher(IFileWatcher fileWatcher) {
    this.fileWatcher = fileWatcher;
  }

  public void addMonitoredFilePath(String filePath) {
    monitoredFilePaths.add(filePath);
  }

  public void removeMonitoredFilePath(String filePath) {
    monitoredFilePaths.remove(filePath);
  }

  public boolean isMonitoredFilePathsEmpty() {
    return monitoredFilePaths.isEmpty();
  }

  public void addFileWatchEventListener(IFileWatchEventListener listener) {
    fileWatcher.addFileWatchEventListener(listener);
  }

  /**
   * Registers the folder of the monitored paths; does nothing once closed or when no path is
   * left.
   */
  public synchronized void register() throws IOException {
    // Only the parent of one path is registered, so all monitored paths must be in the same
    // folder.
    String filePath = monitoredFilePaths.stream().findFirst().orElse(null);
    if (closed || filePath == null) {
      return;
    }
    // Set entries must match File.getAbsolutePath exactly, or events for that file are filtered
    // out.
    fileWatcher.register(Paths.get(filePath).getParent().toString(),
        file -> monitoredFilePaths.contains(file.getAbsolutePath()));
  }

  /**
   * Blocks until the watcher is closed.
   */
  public void startWatch() throws InterruptedException {
    // The lock covers only the check. It is released before the blocking call so that close can
    // still take it.
    synchronized (this) {
      if (closed) {
        return;
      }
    }
    fileWatcher.startWatch();
  }

  @Override
  public synchronized void close() throws IOException {
    closed = true;
    fileWatcher.close();
  }
}
