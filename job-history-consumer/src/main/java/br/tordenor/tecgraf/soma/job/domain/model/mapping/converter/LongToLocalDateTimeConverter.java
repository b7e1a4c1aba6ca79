/*
 * Reads the Long as milliseconds since the Unix epoch and returns the matching UTC wall-clock
 * LocalDateTime, or null for a null source.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class LongToLocalDateTimeConverter implements Converter<Long, LocalDateTime> {

  @Override
  public LocalDateTime convert(MappingContext<Long, LocalDateTime> mappingContext) {

    // For example, a source of 86400000 gives midnight exactly one day after the epoch.
    return mappingContext.getSource() == null ? null : LocalDateTime.ofInstant(
        Instant.ofEpochMilli(mappingContext.getSource()), ZoneOffset.UTC);

  }

}
