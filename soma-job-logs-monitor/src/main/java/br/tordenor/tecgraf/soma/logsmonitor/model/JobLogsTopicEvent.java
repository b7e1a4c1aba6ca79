/*
 * Immutable event that delivers newly read data from one job log file to subscribers. It names the
 * file by project, job, flow node and log name, and carries the sequence number, the read position
 * and the file size. The data itself is held as a list of DataChunk objects. Jackson builds it
 * through the annotated constructor, and the event type is always JOBLOGSEVENT.
 */
package br.tordenor.tecgraf.soma.logsmonitor.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/** Contains the new data for each subscribed job.
 *
 */
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
@JsonPropertyOrder({
        "topicEventType",
        JobLogsTopicEvent.JSON_PROPERTY_PROJECT_ID,
        JobLogsTopicEvent.JSON_PROPERTY_JOB_ID,
        JobLogsTopicEvent.JSON_PROPERTY_FLOW_NODE_ID,
        JobLogsTopicEvent.JSON_PROPERTY_LOG_NAME,
        JobLogsTopicEvent.JSON_PROPERTY_SEQNUM,
        JobLogsTopicEvent.JSON_PROPERTY_OFFSET,
        JobLogsTopicEvent.JSON_PROPERTY_LENGTH,
        JobLogsTopicEvent.JSON_PROPERTY_TOTAL_SIZE,
        JobLogsTopicEvent.JSON_PROPERTY_FILE_ENCODING,
        JobLogsTopicEvent.JSON_PROPERTY_CHUNKS
})
public class JobLogsTopicEvent extends TopicEvent {
    /* - projectId : identificador do projeto
       - jobId : identificador do job (job dentro do projeto)
       - flowNodeId : identificador do fluxo (dentro de um job)
       - logName : o nome/path do arquivo de log
       - seqnum : número de sequência do evento
       - offset : posição onde a leitura iniciou
       - length : quantidade de bytes neste chunk
       - totalSize : tamanho total do arquivo
       - fileEncoding : codificação do arquivo
       - chunks : Lista de log chunks
     */
    public static final String JSON_PROPERTY_PROJECT_ID = "projectId";
    // Every field that names the file is required here, whereas JobLogsTopic accepts a missing
    // flowNodeId and logName.
    @NonNull private final String projectId;

    public static final String JSON_PROPERTY_JOB_ID = "jobId";
    @NonNull private final String jobId;

    public static final String JSON_PROPERTY_FLOW_NODE_ID = "flowNodeId";
    @NonNull private final Integer flowNodeId;

    public static final String JSON_PROPERTY_LOG_NAME = "logName";
    @NonNull private final String logName;

    // The sequence number takes part in equals, so two events that differ only in seqnum are not
    // equal.
    public static final String JSON_PROPERTY_SEQNUM = "seqnum";
    /* TOPIC TRANSPORT LAYER OPTIONS */
    @NonNull private final Long seqnum;

    public static final String JSON_PROPERTY_OFFSET = "offset";
    /* VALUES*/
    @NonNull private final Long offset;

    // The offset is a Long because it is a position in the file, while the length counts only the
    // bytes of this event and fits an Integer.
    public static final String JSON_PROPERTY_LENGTH = "length";
    @NonNull private final Integer length;

    public static final String JSON_PROPERTY_TOTAL_SIZE= "totalSize";
    @NonNull private final Long totalSize;

    // The encoding is kept as a plain name string, not as a Charset as in JobLogsTopic.
    public static final String JSON_PROPERTY_FILE_ENCODING = "fileEncoding";
    @NonNull private final String fileEncoding;

    // The chunks are left out of equals and hashCode, so two events with the same metadata and
    // seqnum compare equal whatever data they carry.
    public static final String JSON_PROPERTY_CHUNKS = "chunks";
    /** Contains the log data read */
    @EqualsAndHashCode.Exclude
    @NonNull private final List<DataChunk> chunks;

    // Jackson rejects JSON missing any of the ten properties, and Lombok's parameter checks throw
    // NullPointerException on a null before any field is set.
    @JsonCreator
    public JobLogsTopicEvent(
        @JsonProperty(required = true, value = JSON_PROPERTY_PROJECT_ID)
            @NonNull String projectId,

        @JsonProperty(required = true, value = JSON_PROPERTY_JOB_ID)
            @NonNull String jobId,

        @JsonProperty(required = true, value = JSON_PROPERTY_FLOW_NODE_ID)
            @NonNull Integer flowNodeId,

        @JsonProperty(required = true, value = JSON_PROPERTY_LOG_NAME)
            @NonNull String logName,

        @JsonProperty(required = true, value = JSON_PROPERTY_SEQNUM)
            @NonNull Long seqnum,

        @JsonProperty(required = true, value = JSON_PROPERTY_OFFSET)
            @NonNull Long offset,

        @JsonProperty(required = true, value = JSON_PROPERTY_LENGTH)
            @NonNull Integer length,

        @JsonProperty(required = true, value = JSON_PROPERTY_TOTAL_SIZE)
            @NonNull Long totalSize,

        @JsonProperty(required = true, value = JSON_PROPERTY_FILE_ENCODING)
            @NonNull String fileEncoding,

        @JsonProperty(required = true, value = JSON_PROPERTY_CHUNKS)
            @NonNull List<DataChunk> chunks) {

        // The event type is given to TopicEvent here rather than read from JSON, and callSuper
        // makes that superclass state part of equals and hashCode.
        super(TopicEventType.JOBLOGSEVENT);
        this.projectId = projectId;
        this.jobId = jobId;
        this.flowNodeId = flowNodeId;
        this.logName = logName;
        this.seqnum = seqnum;
        this.offset = offset;
        this.length = length;
        this.totalSize = totalSize;
        this.fileEncoding = fileEncoding;
        // The list is stored as given, without a copy.
        this.chunks = chunks;
    }

}
