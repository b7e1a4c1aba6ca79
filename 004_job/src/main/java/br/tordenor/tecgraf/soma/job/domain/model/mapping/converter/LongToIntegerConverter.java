package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class LongToIntegerConverter implements Converter<Long, Integer> {

  /**
   * {@inheritDoc}
   */
  @Override
  public Integer convert(MappingContext<Long, Integer> mappingContext) {
    // intValue keeps only the low 32 bits, so values beyond the int range wrap, e.g. 2147483648
    // becomes -2147483648.
    return mappingContext.getSource() == null ? null : ((Long) mappingContext.getSource()).intValue();
  }

}
