/*
 * ModelMapper converter that narrows a Long to an Integer with intValue, keeping null; only the
 * low 32 bits survive, so 4294967301 becomes 5.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class LongToIntegerConverter implements Converter<Long, Integer> {

  @Override
  public Integer convert(MappingContext<Long, Integer> mappingContext) {
    return mappingContext.getSource() == null ? null : mappingContext.getSource().intValue();
  }

}
