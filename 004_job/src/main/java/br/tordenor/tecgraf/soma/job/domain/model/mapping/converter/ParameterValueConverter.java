package br.tordenor.tecgraf.soma.job.domain.model.mapping.converter;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.modelmapper.Converter;
import org.modelmapper.spi.MappingContext;

public class ParameterValueConverter implements Converter<String, List<String>> {

  @Override
  public List<String> convert(MappingContext<String, List<String>> mappingContext) {
    String source = mappingContext.getSource();
    // Null, empty and whitespace-only values all become a single empty string, so the result
    // always holds exactly one element.
    if (StringUtils.isBlank(source)) {
      return Collections.singletonList("");
    }
    // The value is kept as one element, not split, and the returned list is immutable.
    return Collections.singletonList(source);
  }
}
