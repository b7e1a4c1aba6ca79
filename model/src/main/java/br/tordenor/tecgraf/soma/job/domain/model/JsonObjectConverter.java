package br.tordenor.tecgraf.soma.job.domain.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

/**
 * Stores a free-form JSON value (maps, lists, strings, numbers) as JSON text in a jsonb column
 * and reads it back as the plain Java values Jackson builds for it.
 */
@Converter
public class JsonObjectConverter implements AttributeConverter<Object, String> {

  /**
   * One mapper serves every call; an ObjectMapper can be shared across threads as long as it is
   * not reconfigured, and this one never is.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  @Override
  public String convertToDatabaseColumn(Object value) {
    try {
      // A null attribute is stored as SQL NULL, not as the JSON text null.
      return value == null ? null : MAPPER.writeValueAsString(value);
    } catch (JsonProcessingException e) {
      // AttributeConverter methods cannot throw checked exceptions, so Jackson's failure is
      // wrapped.
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public Object convertToEntityAttribute(String json) {
    try {
      // A JSON object comes back as a Map, an array as a List, and numbers and strings as their
      // boxed types.
      return json == null ? null : MAPPER.readValue(json, Object.class);
    } catch (JsonProcessingException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
