package br.tordenor.tecgraf.soma.logsmonitor.model.mapper;

import br.tordenor.tecgraf.soma.job.log.monitor.event.FileChunk;
import br.tordenor.tecgraf.soma.logsmonitor.model.DataChunk;
import br.tordenor.tecgraf.soma.logsmonitor.model.JobLogsTopic;
import br.tordenor.tecgraf.soma.logsmonitor.model.JobLogsTopicEvent;
import br.tordenor.tecgraf.soma.logsmonitor.model.Topic;
import br.tordenor.tecgraf.soma.logsmonitor.model.TopicEvent;
import br.tordenor.tecgraf.soma.logsmonitor.model.TopicType;
import br.tordenor.tecgraf.soma.logsmonitor.monitor.ResourceMonitorEvent;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Turns a chunk read from a job's log file into the event sent to the topic's subscribers. Its
 * seqnum is the end of the chunk, the seqnum to subscribe again from; the ids are sent back
 * encoded, as the client gave them, and a missing flowNodeId as 0.
 */
@Component
public class JobLogsTopicEventMapper implements TopicEventMapper {

  @Override
  public TopicType getTopicType() {
    return TopicType.JOBLOGS;
  }

  @Override
  public TopicEvent map(ResourceMonitorEvent event, Topic topic) {
    // Both casts assume a job log event and a JobLogsTopic; anything else throws
    // ClassCastException.
    FileChunk chunk = (FileChunk) event.getData();
    JobLogsTopic jobLogsTopic = (JobLogsTopic) topic;
    // The chunk's offset and length go both into the event's own fields and into its single
    // DataChunk.
    return new JobLogsTopicEvent(
        jobLogsTopic.getProjectId(),
        jobLogsTopic.getJobId(),
        jobLogsTopic.getFlowNodeId() == null ? 0 : jobLogsTopic.getFlowNodeId(),
        jobLogsTopic.getLogName(),
        event.getEndSeqnum(),
        chunk.getOffset(),
        chunk.getLength(),
        chunk.getFileLength(),
        chunk.getCharset().name(),
        List.of(new DataChunk(chunk.getOffset(), chunk.getLength(), chunk.getData()))
    );
  }
}
