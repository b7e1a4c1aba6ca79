/*
 * Wraps a single parameter value string into an immutable one-element list for ModelMapper.
 */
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
    // Null, empty or whitespace-only input becomes a list holding one empty string, so "  " yields
    // [""] and the result is never empty.
    if (StringUtils.isBlank(source)) {
      return Collections.singletonList("");
    }
    return Collections.singletonList(source);
  }

}
