/*
 * Lets Spring bind configuration property strings to Charset values by resolving the charset name
 * with Charset.forName.
 */
package br.tordenor.tecgraf.soma.logsmonitor.monitor;

import java.nio.charset.Charset;

import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
@ConfigurationPropertiesBinding
public class CharsetPropertyConverter implements Converter<String, Charset> {

  @Override
  public Charset convert(String from) {
    // Unknown or malformed names throw, which makes property binding fail.
    return Charset.forName(from);
  }
}
