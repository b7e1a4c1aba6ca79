package br.tordenor.tecgraf.soma.job.log.watcher.event;

import java.io.File;
import java.util.EventObject;

/**
 * A change of a watched file; the source is the file, as its registered folder plus its name.
 */
public class FileEvent extends EventObject {

  public FileEvent(File file) {
    super(file);
  }

  /**
   * The constructor only takes a File, so this cast always holds.
   */
  @Override
  public File getSource() {
    return (File) super.getSource();
  }
}
