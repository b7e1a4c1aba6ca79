package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class LongToDoubleConverter implements Converter<Long, Double> {

  /**
   * {@inheritDoc}
   */
  @Override
  public Double convert(MappingContext<Long, Double> mappingContext) {
    // A null source stays null instead of becoming 0.0; large values may lose precision.
    return mappingContext.getSource() == null ?
        null :
        ((Long) mappingContext.getSource()).doubleValue();
  }

}
