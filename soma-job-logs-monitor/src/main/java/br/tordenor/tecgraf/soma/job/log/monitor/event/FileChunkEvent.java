/*
 * Wraps a FileChunk as a monitor event: the chunk serves as both source and data, and its offset
 * span gives the event's sequence range.
 */
package br.tordenor.tecgraf.soma.job.log.monitor.event;

import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;

import java.util.EventObject;

public class FileChunkEvent extends EventObject implements ResourceMonitorEvent {


    public FileChunkEvent(FileChunk chunk) {
        super(chunk);
    }


    @Override
    public FileChunk getSource() {
        return (FileChunk) super.getSource();
    }

    @Override
    public Object getData() {
        return getSource();
    }


    @Override
    public Long getStartSeqnum() {
        return getSource().getOffset();
    }

    @Override
    public Long getEndSeqnum() {
        // getEvents resumes from this end. A chunk at offset 100 with length 50 ends at 150, where
        // the next read begins.
        return getSource().getOffset() + getSource().getLength();
    }



}
