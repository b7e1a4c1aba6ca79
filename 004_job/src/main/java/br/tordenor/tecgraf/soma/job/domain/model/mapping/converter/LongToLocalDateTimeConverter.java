package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class LongToLocalDateTimeConverter implements Converter<Long, LocalDateTime> {

  /**
   * {@inheritDoc}
   */
  @Override
  public LocalDateTime convert(MappingContext<Long, LocalDateTime> mappingContext) {
    // The long is read as epoch milliseconds in UTC, e.g. 0 becomes 1970-01-01T00:00; null stays
    // null.
    return mappingContext.getSource() == null ?
        null :
        LocalDateTime
            .ofInstant(Instant.ofEpochMilli((Long) mappingContext.getSource()), ZoneOffset.UTC);
  }
}
