package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import br.tordenor.tecgraf.soma.job.SpecificationType;
import br.tordenor.tecgraf.soma.job.domain.model.JobSpecificationType;

import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class SpecificationTypeConverter implements Converter<SpecificationType, JobSpecificationType> {

  /**
   * {@inheritDoc}
   */
  @Override
  public JobSpecificationType convert(
      MappingContext<SpecificationType, JobSpecificationType> mappingContext) {
    // Null input, and any source value without a case here, yields null rather than an exception.
    if (mappingContext.getSource() != null) {
      switch (mappingContext.getSource()) {
        case ALGORITHM:
          return JobSpecificationType.ALGORITHM;
        case FLOW:
          return JobSpecificationType.FLOW;
      }
    }

    return null;
  }

}
