/*
 * Maps the message SpecificationType to the domain JobSpecificationType, matching ALGORITHM and
 * FLOW by name. A null source or any other constant yields null instead of throwing.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import br.tordenor.tecgraf.soma.job.SpecificationType;
import br.tordenor.tecgraf.soma.job.domain.model.JobSpecificationType;

import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class SpecificationTypeConverter implements
    Converter<SpecificationType, JobSpecificationType> {

  @Override
  public JobSpecificationType convert(
      MappingContext<SpecificationType, JobSpecificationType> mappingContext) {

    // This check is needed because switching on a null enum would throw NullPointerException.
    if (mappingContext.getSource() != null) {
      switch (mappingContext.getSource()) {
        case ALGORITHM:
          return JobSpecificationType.ALGORITHM;
        case FLOW:
          return JobSpecificationType.FLOW;
        // Constants other than the two handled ones produce null.
        default:
          return null;
      }
    } else {
      return null;
    }
  }


}
