/*
 * Tracks log files on behalf of listeners. addListener records a per-path resource that holds a
 * start position and a charset. It then attaches the path to one watcher per parent directory, and
 * each watcher runs on the thread pool. When a watcher reports a change, the file is read from the
 * resource's current position and the chunk goes to each listener's onNext as a pool task. Caller
 * threads and watcher threads share three maps: resources and listener sets keyed by file path,
 * and watchers keyed by directory. removeListener drops a path once its last listener leaves, and
 * finishMonitoring closes every watcher and shuts the pool down.
 */
package br.tordenor.tecgraf.soma.job.log.monitor.impl;

import br.tordenor.tecgraf.soma.job.log.monitor.event.FileChunk;
import br.tordenor.tecgraf.soma.job.log.monitor.event.FileChunkEvent;
import br.tordenor.tecgraf.soma.job.log.monitor.model.LogFileMonitoredResource;
import br.tordenor.tecgraf.soma.job.log.reader.FileReader;
import br.tordenor.tecgraf.soma.job.log.watcher.event.FileEvent;
import br.tordenor.tecgraf.soma.job.log.watcher.impl.DefaultFileWatcher;
import br.tordenor.tecgraf.soma.job.log.watcher.impl.JobLogFileWatcher;
import br.tordenor.tecgraf.soma.job.log.watcher.impl.PollingFileWatcher;
import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IFileWatchEventListener;
import br.tordenor.tecgraf.soma.job.log.watcher.interfaces.IFileWatcher;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitor;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Flow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobLogMonitor implements ResourceMonitor {

  /**
   * These are keys into the addListener args map. Their values must be a Long and a Charset, since
   * the getters cast to those types.
   */
  public static final String TIMESTAMP_PARAMETER = "timestamp";
  public static final String ENCODING_PARAMETER = "encoding";

  private final Logger LOG = LoggerFactory.getLogger(JobLogMonitor.class);

  /**
   * Keys are the path strings given to addListener, but the watcher callback looks paths up in
   * absolute form. A path given in any other form is therefore not found by that callback.
   */
  private final Map<String, LogFileMonitoredResource> monitoredResourcesByPath;
  /**
   * One watcher per parent directory string; a single watcher can serve several files of that
   * folder.
   */
  private final Map<String, JobLogFileWatcher> watchersByParentPath;
  private final Map<String, Set<ResourceMonitorListener<ResourceMonitorEvent>>> listenersByPath;
  private final ExecutorService threadPool;
  private final FileReader fileReader;

  private boolean enableWatcherPolling;
  /**
   * The pool size is passed to DefaultFileWatcher only when polling is off, and the interval is
   * used only when polling is on.
   */
  private Integer watcherThreadPoolSize;
  private Integer watcherPollingIntervalMillis;
  /**
   * Reset by each removal that finds its path and set true only when that removal empties the
   * path.
   */
  private boolean allListenersWereRemoved = false;

  /**
   * Builds its own cached pool and three concurrent maps; the second constructor lets callers
   * supply them instead.
   */
  public JobLogMonitor(Integer maxLengthSize, boolean enableWatcherPolling,
                       Integer watcherThreadPoolSize, Integer watcherPollingIntervalMillis, Charset defaultCharset, boolean enableCharsetDetection) {
    this(Executors.newCachedThreadPool(), new FileReader(maxLengthSize, defaultCharset, enableCharsetDetection),
            enableWatcherPolling, watcherThreadPoolSize, watcherPollingIntervalMillis, new ConcurrentHashMap<>(), new ConcurrentHashMap<>(),
            new ConcurrentHashMap<>());
  }

  public JobLogMonitor(ExecutorService pool,
                       FileReader fileReader,
                       boolean enableWatcherPolling,
                       Integer watcherThreadPoolSize,
                       Integer watcherPollingIntervalMillis,
                       Map<String, LogFileMonitoredResource> monitoredResourcesByPath,
                       Map<String, JobLogFileWatcher> watchersByParentPath,
                       Map<String, Set<ResourceMonitorListener<ResourceMonitorEvent>>> listenersByPath) {
    this.monitoredResourcesByPath = monitoredResourcesByPath;
    this.watchersByParentPath = watchersByParentPath;
    this.listenersByPath = listenersByPath;
    this.fileReader = fileReader;
    this.threadPool = pool;
    this.enableWatcherPolling = enableWatcherPolling;
    this.watcherThreadPoolSize = watcherThreadPoolSize;
    this.watcherPollingIntervalMillis = watcherPollingIntervalMillis;
  }

  /**
   * Registers the resource and listener before starting the watcher, so the watcher thread finds
   * them from its first event. A missing, non-regular or unreadable file, or a watcher that cannot
   * be created, is reported through onError. onSubscribe still follows, and the registration stays
   * until cancel.
   */
  @Override
  public synchronized void addListener(String filePath,
                                       ResourceMonitorListener<ResourceMonitorEvent> listener,
                                       Map<String, Object> args) {

    LOG.info("Starting monitor with: [filepath={}, timestamp={}, encoding={}]",
            filePath,
            getTimestampFromArgs(args),
            getEncodingFromArgs(args)
    );

    // Creates entry for file path that has provided listener
    createMonitoredResource(filePath, listener, getTimestampFromArgs(args), getEncodingFromArgs(args));

    try {
      // Start monitoring file
      createFileWatcher(filePath);
    } catch (FileNotFoundException e) {
      LOG.error("File {} not found", filePath);
      listener.onError(e);
    } catch (IOException e) {
      LOG.error("Cannot create watch service!");
      listener.onError(e);
    }

    listener.onSubscribe(createSubscription(filePath, listener));
  }

  /**
   * cancel removes exactly this listener from this path by way of removeListener.
   */
  private Flow.Subscription createSubscription(String filePath,
                                               ResourceMonitorListener<ResourceMonitorEvent> listener) {
    return new Flow.Subscription() {
      @Override
      public void request(long n) {
        // TODO request to generate events based on limit received (if possible)
      }

      @Override
      public void cancel() {
        removeListener(filePath, listener);
      }
    };
  }

  @Override
  public synchronized void removeListener(String filePath,
                             ResourceMonitorListener<ResourceMonitorEvent> listener) {
    LOG.info("Stopping monitor for ID [{}]", filePath);
    // A second cancel, or a removal after the path's last listener left, finds nothing to remove.
    if (!listenersByPath.containsKey(filePath)) {
      return;
    }

    // Cleared first so that the flag ends true only when this call removes the path's last
    // listener.
    allListenersWereRemoved = false;
    // Removes listener from list of listeners for file monitoring
    listenersByPath.get(filePath).remove(listener);

    // If there are no other listeners, then stop listener service for file
    if (listenersByPath.get(filePath).isEmpty()) {
      listenersByPath.remove(filePath);
      // The resource leaves with the last listener, so a later addListener for this path starts
      // over from its own timestamp and encoding.
      monitoredResourcesByPath.remove(filePath);

      // Because watchers are keyed by directory, the watcher is closed only once it has no
      // monitored file left.
      String parentPath = getParentDirFromPath(filePath);
      JobLogFileWatcher watcher = watchersByParentPath.get(parentPath);
      if (watcher != null) {
        watcher.removeMonitoredFilePath(filePath);
        if (watcher.isMonitoredFilePathsEmpty()) {
          // stop watchers
          try {
            LOG.debug("Closing watcher for events...");
            watcher.close();
          } catch (IOException e) {
            LOG.error("Cannot close the watcher for directory: {}", parentPath, e);
            e.printStackTrace();
          }
          LOG.debug("WATCHER: removing watcher from MAP");
          watchersByParentPath.remove(parentPath);
        }
      } else {
        // A path whose watcher failed to register and was dropped from the map reaches this
        // branch.
        LOG.debug("Ignoring non existent watcher removal for file path {}!", filePath);
      }

      allListenersWereRemoved = true;
    }
  }

  /**
   * Returns the range from startSeqnum up to endSeqnum as chunk events. It loops because one read
   * can return less than asked; each event's end becomes the next start. If reads return at most
   * 400, the range 0 to 1000 yields chunks at 0, 400 and 800. A read giving null or empty data
   * stops the loop.
   */
  @Override
  public List<ResourceMonitorEvent> getEvents(String filePath, Long startSeqnum,
                                              Long endSeqnum) {
    LogFileMonitoredResource resource = monitoredResourcesByPath.get(filePath);
    List<ResourceMonitorEvent> events = new LinkedList<>();
    // A missing bound gives an empty list instead of an open-ended read.
    if (startSeqnum == null || endSeqnum == null) {
      return events;
    }

    Long currSeqnum = startSeqnum;
    while (currSeqnum < endSeqnum) {
      // The range width is cast to int, so a range wider than Integer.MAX_VALUE wraps around. A
      // path with no listener has no resource, and is read in the reader's own charset.
      FileChunk chunk = readFile(filePath, currSeqnum, (int) (endSeqnum - currSeqnum),
              resource == null ? null : resource.getEncoding());
      if (chunk == null) {
        break;
      }

      ResourceMonitorEvent event = new FileChunkEvent(chunk);
      currSeqnum = event.getEndSeqnum();
      events.add(event);
    }

    return events;
  }

  public void finishMonitoring() {
    LOG.info("Shutting down executor threads...");
    // Closing the watchers ends the startWatch calls that hold the pool threads.
    for (JobLogFileWatcher watcher : watchersByParentPath.values()) {
      try {
        watcher.close();
      } catch (IOException e) {
        LOG.error("Cannot close a watcher", e);
      }
    }
    // shutdown lets queued onNext tasks run but accepts no new ones. The maps are left as they
    // are.
    threadPool.shutdown();
  }

  public boolean isAllListenersWereRemoved() {
    return allListenersWereRemoved;
  }

  /**
   * Checks the file, then either adds the path to its directory's existing watcher or creates a
   * new watcher and starts it on the pool. The new watcher enters the map before its task runs, so
   * a second file of the folder joins it even while registration is pending. Throws
   * FileNotFoundException for a path that is not an existing regular file or cannot be read.
   */
  private synchronized void createFileWatcher(String filePath) throws IOException {
    // Get parent and file paths
    String parentPath = getParentDirFromPath(filePath);
    File file = Paths.get(filePath).toFile();
    LOG.debug("File Name and Parent Dir Name: {} : {} ({})",
            new File(filePath).getName(),
            new File(parentPath).getName(), filePath);
    if (!file.exists() || !file.isFile()) {
      LOG.debug("File {} not found", filePath);
      throw new FileNotFoundException("File not found");
    } else if (!file.canRead()) {
      LOG.debug("File {} is not readable", filePath);
      throw new FileNotFoundException("File is not readable");
    }

    // If folder path is not monitored yet, creates the folder watcher and event listener
    if (!watchersByParentPath.containsKey(parentPath)) {

      JobLogFileWatcher jobLogFileWatcher = createJobLogFileWatcher();
      jobLogFileWatcher.addMonitoredFilePath(filePath);
      watchersByParentPath.put(parentPath, jobLogFileWatcher);

      // Get watcher and start waiting for notifications
      threadPool.execute(() -> {
        LOG.debug("Thread is executing for filePath: [{}]", filePath);
        try {
          LOG.debug("Adding FileWatchEventListener...");
          jobLogFileWatcher.addFileWatchEventListener(createFileWatchEventListener());

          LOG.debug("Registering WatchService...");
          jobLogFileWatcher.register();

          LOG.debug("Start watch service to take for events...");
          jobLogFileWatcher.startWatch();
        } catch (InterruptedException ie) {
          LOG.error("Watcher was interrupted:", ie);
          // Only listeners of the file that created the watcher hear of the failure; files that
          // joined it later are not told.
          notifyErrorsToListeners(filePath, ie);
        } catch (IOException ioe) {
          LOG.error("Watch was not registered", ioe);
          // The dead watcher leaves the map, so a later file of its folder starts a new one.
          watchersByParentPath.remove(parentPath, jobLogFileWatcher);
          try {
            jobLogFileWatcher.close();
          } catch (IOException e) {
            LOG.error("Cannot close the watcher for directory: {}", parentPath, e);
          }
          notifyErrorsToListeners(filePath, ioe);
        }
        LOG.debug("Thread is stopping for path: [{}]", filePath);
      });
    } else {
      LOG.debug("Add file Path to watcher: {}", filePath);
      JobLogFileWatcher jobLogFileWatcher = watchersByParentPath.get(parentPath);
      jobLogFileWatcher.addMonitoredFilePath(filePath);
    }

  }

  /**
   * Protected so a subclass can supply another watcher. With polling on it uses PollingFileWatcher
   * with the interval; otherwise it uses DefaultFileWatcher with the pool size.
   */
  protected JobLogFileWatcher createJobLogFileWatcher() throws IOException {
    IFileWatcher fileWatcher;
    if (enableWatcherPolling) {
      fileWatcher = new PollingFileWatcher(watcherPollingIntervalMillis);
      LOG.debug("Creating PollingFileWatcher...");
    } else {
      fileWatcher = new DefaultFileWatcher(watcherThreadPoolSize);
      LOG.debug("Creating DefaultFileWatcher...");
    }

    return new JobLogFileWatcher(fileWatcher);
  }

  /**
   * Reads from the resource's stored position and passes no length, leaving the chunk size to the
   * reader. Each dispatched chunk thus carries the bytes written since the previous one.
   */
  private IFileWatchEventListener createFileWatchEventListener() {
    return new IFileWatchEventListener() {

      @Override
      public void onFileModified(FileEvent event) {
        File source = event.getSource();

        Path fullPath = Paths.get(source.getAbsolutePath());
        // The lookup uses the absolute path, which must match the key stored by addListener.
        String fileFullPath = fullPath.toFile().getAbsolutePath();

        LogFileMonitoredResource resource = monitoredResourcesByPath.get(fileFullPath);
        // The path's last listener may have left since the event was taken: nothing to read for.
        if (resource == null) {
          return;
        }
        FileChunk readChunk = readFile(fileFullPath, resource.getCurrentTimestamp(),
                null, resource.getEncoding());

        if (readChunk != null) {
          LOG.debug("Subscription details [file: {}, current timestamp: {}, new timestamp: {}] ",
                  source.getName(),
                  resource.getCurrentTimestamp(),
                  readChunk.getFileLength()
          );

          // With an empty listener set the position is not advanced, so the same bytes are read
          // again on the next change. A chunk at offset 200 with length 80 moves the position to
          // 280.
          for (ResourceMonitorListener l : listenersByPath.getOrDefault(fileFullPath, Set.of())) {
            LOG.debug("Got monitor listener for {}", fileFullPath);
            // The position advances to the end of this chunk before dispatch, so the next
            // modification reads the bytes after it.
            resource.setCurrentTimestamp(readChunk.getOffset() + readChunk.getLength());

            // Each listener gets its own task holding the same FileChunk. Tasks for one listener
            // run on different pool threads, so their onNext calls have no fixed order.
            threadPool.execute(() -> {
              LOG.debug("Calling monitor listener onNext");
              l.onNext(new FileChunkEvent(readChunk));
            });

          }
        }
      }
    };
  }

  /**
   * Only the first addListener for a path sets its timestamp and encoding; later calls with other
   * args keep the first values.
   */
  private void createMonitoredResource(String filePath, ResourceMonitorListener<ResourceMonitorEvent> listener,
                                       Long timestamp, Charset encoding) {
    if (!monitoredResourcesByPath.containsKey(filePath)) {
      monitoredResourcesByPath.put(filePath, new LogFileMonitoredResource(filePath,
              timestamp, encoding));
    }

    if (!listenersByPath.containsKey(filePath)) {
      listenersByPath.put(filePath, ConcurrentHashMap.newKeySet());
    }

    // The set is concurrent, so the watcher thread can iterate it while listeners come and go, and
    // adding the same listener twice is ignored.
    if (!listenersByPath.get(filePath).add(listener)) {
      LOG.debug("Listener for path {} already registered!", filePath);
    }

  }

  /**
   * Does nothing when the path has no listener left.
   */
  private void notifyErrorsToListeners(String filePath, Throwable throwable) {
    Set<ResourceMonitorListener<ResourceMonitorEvent>> listeners = listenersByPath.get(filePath);
    if (listeners != null && !listeners.isEmpty()) {
      listeners.forEach(l -> l.onError(throwable));
    }
  }

  /**
   * Treats empty data as nothing read and returns null. An IOException also returns null, after
   * being logged and sent to every listener of the path. Callers stop or skip on null.
   */
  private FileChunk readFile(String filePath, Long timestamp, Integer length, Charset forcedCharset) {
    try {
      FileChunk chunk = fileReader.readFile(filePath, timestamp, length, forcedCharset);
      if (chunk == null || chunk.getData().length() == 0) {
          return null;
      }

      LOG.debug("FileChunk [file: {}, fileLength:{}, offset:{}, data length: {}] ",
              chunk.getPath().toFile().getName(),
              chunk.getFileLength(),
              chunk.getOffset(),
              chunk.getLength()
      );

      return chunk;
    } catch (IOException e) {
        LOG.error("Cannot read file chunk from file [{}, {}, {}, {}]", filePath, timestamp,
                fileReader.getMaxLengthSize(), e.getMessage());
        notifyErrorsToListeners(filePath, e);
        return null;
    }
  }

  private Long getTimestampFromArgs(Map<String, Object> params) {
    // A missing key gives null, and a value of another type throws ClassCastException.
    return (Long) params.get(TIMESTAMP_PARAMETER);
  }

  private Charset getEncodingFromArgs(Map<String, Object> params) {
    return (Charset) params.get(ENCODING_PARAMETER);
  }

  /**
   * The path must have a parent: for a bare name such as app.log, getParent gives null and
   * toString throws.
   */
  private String getParentDirFromPath(String fileAbsPath) {
    return Paths.get(fileAbsPath).getParent().toString();
  }

}
