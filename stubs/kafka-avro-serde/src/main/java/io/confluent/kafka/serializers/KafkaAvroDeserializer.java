/*
 * Stand-in for Confluent's KafkaAvroDeserializer, which is not served on Maven Central. It needs no
 * schema registry: it reads the payload KafkaAvroSerializer writes,
 * [int32 schema length][writer schema JSON, UTF-8][Avro binary]. With "specific.avro.reader"=true
 * it returns the generated class that the writer schema names, else a GenericRecord.
 */
package io.confluent.kafka.serializers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.specific.SpecificData;
import org.apache.avro.specific.SpecificDatumReader;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Deserializer;

public class KafkaAvroDeserializer implements Deserializer<Object> {

  private boolean specificAvroReader;

  public KafkaAvroDeserializer() {
  }

  /**
   * The "schema.registry.url" setting is accepted and not used.
   */
  @Override
  public void configure(Map<String, ?> configs, boolean isKey) {
    specificAvroReader = Boolean.parseBoolean(String.valueOf(configs.get("specific.avro.reader")));
  }

  @Override
  public Object deserialize(String topic, byte[] data) {
    if (data == null) {
      return null;
    }
    try {
      // No magic byte or schema id is checked, unlike Confluent's deserializer, which throws on a
      // payload not starting with byte 0.
      int schemaLength = ByteBuffer.wrap(data).getInt();
      Schema writer = new Schema.Parser().parse(new String(data, 4, schemaLength, StandardCharsets.UTF_8));
      DatumReader<Object> reader = new GenericDatumReader<>(writer);
      if (specificAvroReader) {
        // A generated class missing from the classpath leaves the record generic.
        Class<?> generated = SpecificData.get().getClass(writer);
        reader = new SpecificDatumReader<>(writer, generated == null ? writer : SpecificData.get().getSchema(generated));
      }
      int offset = 4 + schemaLength;
      return reader.read(null, DecoderFactory.get().binaryDecoder(data, offset, data.length - offset, null));
    } catch (IOException | RuntimeException e) {
      throw new SerializationException("Error deserializing Avro message for topic " + topic, e);
    }
  }

  @Override
  public void close() {
  }
}
