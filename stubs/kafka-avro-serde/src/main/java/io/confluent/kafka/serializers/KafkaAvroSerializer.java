/*
 * Stand-in for Confluent's KafkaAvroSerializer, which is not served on Maven Central. It needs no
 * schema registry: each payload carries its writer schema, as
 * [int32 schema length][writer schema JSON, UTF-8][Avro binary]; KafkaAvroDeserializer reads it.
 */
package io.confluent.kafka.serializers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericContainer;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Serializer;

public class KafkaAvroSerializer implements Serializer<Object> {

  public KafkaAvroSerializer() {
  }

  /**
   * The "schema.registry.url" setting is accepted and not used.
   */
  @Override
  public void configure(Map<String, ?> configs, boolean isKey) {
  }

  @Override
  public byte[] serialize(String topic, Object data) {
    if (data == null) {
      return null;
    }
    // Only Avro records pass this cast; Confluent's serializer also accepts primitives such as
    // String, which here throw ClassCastException.
    Schema schema = ((GenericContainer) data).getSchema();
    byte[] schemaJson = schema.toString().getBytes(StandardCharsets.UTF_8);
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(schemaJson.length);
      out.write(schemaJson);
      BinaryEncoder encoder = EncoderFactory.get().binaryEncoder(out, null);
      new SpecificDatumWriter<Object>(schema).write(data, encoder);
      encoder.flush();
      return bytes.toByteArray();
    } catch (IOException | RuntimeException e) {
      throw new SerializationException("Error serializing Avro message for topic " + topic, e);
    }
  }

  @Override
  public void close() {
  }
}
