/*
 * Marker type for watchers that adds nothing beyond Closeable, so every watcher can be closed.
 */
package br.tordenor.tecgraf.soma.job.log.watcher.interfaces;

import java.io.Closeable;

public interface IWatcher extends Closeable {}
