/*
 * ModelMapper converter that widens a Long to a Double with doubleValue and passes null through
 * unchanged.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class LongToDoubleConverter implements Converter<Long, Double> {

  @Override
  public Double convert(MappingContext<Long, Double> mappingContext) {
    return mappingContext.getSource() == null ? null : mappingContext.getSource().doubleValue();
  }

}
