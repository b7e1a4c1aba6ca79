/*
 * Watches registered folders for created or modified entries and hands each file the folder's
 * filter accepts to every listener on a fixed thread pool. register stores the folder and filter
 * under the WatchKey that the WatchService returns. startWatch loops on take and looks both up by
 * the signalled key. Closing the WatchService makes take throw, which ends the loop and clears the
 * watching flag; close also shuts the pool down.
 */
package br.tordenor.tecgraf.soma.job.log.watcher.impl;

import br.tordenor.tecgraf.soma.job.log.watcher.event.FileEvent;
import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IFileWatchEventListener;
import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IFileWatcher;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Watches folders with the file system's WatchService: a file that is created or modified, and
 * that the folder's filter accepts, is handed to the listeners on a pool of the given size.
 */
public class DefaultFileWatcher implements IFileWatcher {
  private final WatchService watchService;
  private final ExecutorService pool;
  /**
   * Keyed by WatchKey because take reports the key, not the folder; register puts each key into
   * both maps.
   */
  private final Map<WatchKey, Path> foldersByKey = new ConcurrentHashMap<>();
  private final Map<WatchKey, FileFilter> filtersByKey = new ConcurrentHashMap<>();
  private final List<IFileWatchEventListener> listeners = new CopyOnWriteArrayList<>();
  private volatile boolean watching;

  public DefaultFileWatcher(Integer watcherThreadPoolSize) throws IOException {
    this.watchService = FileSystems.getDefault().newWatchService();
    this.pool = Executors.newFixedThreadPool(watcherThreadPoolSize);
  }

  @Override
  public void register(String folderPath, FileFilter fileFilter) throws IOException {
    Path folder = Paths.get(folderPath);
    WatchKey key = folder.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
        StandardWatchEventKinds.ENTRY_MODIFY);
    foldersByKey.put(key, folder);
    filtersByKey.put(key, fileFilter);
  }

  /**
   * Blocks until the watcher is closed.
   */
  @Override
  public void startWatch() throws InterruptedException {
    watching = true;
    try {
      while (true) {
        WatchKey key = watchService.take();
        Path folder = foldersByKey.get(key);
        for (WatchEvent<?> event : key.pollEvents()) {
          // OVERFLOW carries no file context, so it is skipped, as are events of a key not in the
          // map.
          if (folder == null || event.kind() == StandardWatchEventKinds.OVERFLOW) {
            continue;
          }
          // The event context is the entry name relative to the folder, so it is resolved against
          // the folder to give the file.
          File file = folder.resolve((Path) event.context()).toFile();
          if (filtersByKey.get(key).accept(file)) {
            FileEvent fileEvent = new FileEvent(file);
            // One task per listener, so a slow listener holds up neither the other listeners nor
            // this loop.
            listeners.forEach(l -> pool.execute(() -> l.onFileModified(fileEvent)));
          }
        }
        // Reset re-arms the key; otherwise the folder delivers no further events.
        key.reset();
      }
    } catch (ClosedWatchServiceException e) {
      // closed by stopWatch or close: the watch ends
    } finally {
      watching = false;
    }
  }

  @Override
  public void stopWatch() throws IOException {
    close();
  }

  @Override
  public void close() throws IOException {
    watchService.close();
    pool.shutdown();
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
