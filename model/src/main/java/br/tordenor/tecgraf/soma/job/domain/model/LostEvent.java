/*
 * Maps one row of lost_events. The public constructor takes the event's id, its Kafka partition
 * and offset, and its text. The id comes from public.lost_events_seq when the row is persisted,
 * and the creation time is set in UTC when the object is made.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * A status event the consumer could not apply, kept with its Kafka partition and offset so that
 * it can be inspected and replayed.
 */
@Entity
@Table(name = "lost_events")
public class LostEvent {
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "lost_events_generator")
  @SequenceGenerator(name = "lost_events_generator", sequenceName = "public.lost_events_seq",
          allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  /**
   * The column allows null, unlike the partition, offset and event text.
   */
  @Column(name = "event_id", nullable = true, columnDefinition = "VARCHAR")
  private String eventId;

  @Column(name = "kafka_partition", nullable = false)
  private int partitionId;

  @Column(name = "kafka_offset", nullable = false)
  private long offset;

  @Column(name = "event", nullable = false, columnDefinition = "TEXT")
  private String event;

  /**
   * Set when the object is built, including when JPA uses the no-argument constructor; on load,
   * the row's stored value then replaces it.
   */
  @Column(name = "creation_time", nullable = false)
  private LocalDateTime creationTime = LocalDateTime.now(ZoneOffset.UTC);

  /**
   * For JPA, which needs a no-argument constructor; code outside the package and its subclasses
   * must use the public constructor.
   */
  protected LostEvent() {
  }

  public LostEvent(String eventId, int partitionId, long offset, String event) {
    this.eventId = eventId;
    this.partitionId = partitionId;
    this.offset = offset;
    this.event = event;
  }

  public Long getId() {
    return id;
  }

  public String getEventId() {
    return eventId;
  }
}
