package br.tordenor.tecgraf.soma.job.log.watcher.impl;

import br.tordenor.tecgraf.soma.job.log.watcher.event.FileEvent;
import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IFileWatchEventListener;
import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IFileWatcher;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches folders by looking at their files every interval, for file systems that send no change
 * events (such as NFS): a file whose length or modification time changed, or that appeared, and
 * that the folder's filter accepts, is handed to the listeners.
 */
public class PollingFileWatcher implements IFileWatcher {
  private final Integer pollingIntervalMillis;
  private final Map<File, FileFilter> filtersByFolder = new ConcurrentHashMap<>();
  private final Map<File, List<Long>> stateByFile = new ConcurrentHashMap<>();
  private final List<IFileWatchEventListener> listeners = new CopyOnWriteArrayList<>();
  private volatile boolean closed;
  private volatile boolean watching;

  public PollingFileWatcher(Integer pollingIntervalMillis) {
    this.pollingIntervalMillis = pollingIntervalMillis;
  }

  /**
   * The files already in the folder are the starting point; only later changes are reported.
   */
  @Override
  public void register(String folderPath, FileFilter fileFilter) {
    File folder = new File(folderPath);
    filtersByFolder.put(folder, fileFilter);
    // A null filter records the current length and time of each file without notifying anyone.
    scan(folder, null);
  }

  /**
   * Blocks until the watcher is closed.
   */
  @Override
  public void startWatch() throws InterruptedException {
    watching = true;
    try {
      while (!closed) {
        // Scans and listener calls run on this thread, so a slow listener delays the next scan.
        // The period is the scan time plus the interval.
        filtersByFolder.forEach(this::scan);
        // close is seen only after the sleep ends, so this may return up to one interval after
        // close.
        Thread.sleep(pollingIntervalMillis);
      }
    } finally {
      watching = false;
    }
  }

  private void scan(File folder, FileFilter filter) {
    // The result is null when the folder is missing or unreadable. That round is skipped.
    File[] files = folder.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      List<Long> state = List.of(file.length(), file.lastModified());
      // put returns the previous state, which is null for a new file, so new files are reported.
      // The state is stored even when the filter rejects the file. Such a file is reported only on
      // a later change.
      if (!state.equals(stateByFile.put(file, state)) && filter != null && filter.accept(file)) {
        FileEvent event = new FileEvent(file);
        listeners.forEach(l -> l.onFileModified(event));
      }
    }
  }

  @Override
  public void stopWatch() {
    close();
  }

  @Override
  public void close() {
    closed = true;
  }

  @Override
  public void addFileWatchEventListener(IFileWatchEventListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeFileWatchEventListener(IFileWatchEventListener listener) {
    listeners.remove(listener);
  }

  @Override
  public boolean isWatching() {
    return watching;
  }
}
