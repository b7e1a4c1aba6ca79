package br.tordenor.tecgraf.soma.job.log.watcher.interfaces;

import java.io.FileFilter;
import java.io.IOException;

public interface IFileWatcher extends IWatcher {

  /**
   * Registers a folder to be watched and also registers a file filter associated to
   * that folder
   *
   * @param folderPath
   *     folder path
   * @param fileFilter
   *     file filter
   * @throws IOException
   *     if the folder cannot be registered
   */
  void register(final String folderPath, final FileFilter fileFilter)
      throws IOException;

  /**
   * Starts watching the registered folders
   *
   * @throws InterruptedException
   *     if the watch execution was interrupted
   */
  void startWatch() throws InterruptedException;

  /**
   * Stop watching the resources and cleans up the data structures
   *
   * @throws Exception
   *     if an error occurs while stopping the watch
   */
  void stopWatch() throws Exception;

  /**
   * Adds a event listener for a {@link br.tordenor.tecgraf.soma.job.log.watcher.event.FileEvent}
   *
   * @param listener
   *     an implementation of listener
   */
  void addFileWatchEventListener(IFileWatchEventListener listener);

  /**
   * Removes a event listener for a {@link br.tordenor.tecgraf.soma.job.log.watcher.event.FileEvent}
   *
   * @param listener
   *     an implementation of listener
   */
  void removeFileWatchEventListener(IFileWatchEventListener listener);

  boolean isWatching();
}
