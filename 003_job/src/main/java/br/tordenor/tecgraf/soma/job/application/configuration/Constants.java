package br.tordenor.tecgraf.soma.job.application.configuration;

/**
 * The settings of the job-event reader and WebSocket. Each is read under its long name from the
 * program's settings (application.properties, a --name=value argument or the environment).
 */
public final class Constants {

  private Constants() {
  }

  public enum Config {
    KAFKA_SERVER_ADDRESS("kafka-server-address", "Kafka bootstrap servers, host:port"),
    KAFKA_SCHEMA_REGISTRY_URL("kafka-schema-registry-url", "Avro schema registry URL"),
    KAFKA_TOPIC("kafka-topic", "Topic the job events are read from"),
    KAFKA_CONSUMER_GROUP("kafka-consumer-group", "Kafka consumer group"),
    WEBSOCKET_PREFIX_TYPE("websocket-prefix-type", "First part of the WebSocket path"),
    WEBSOCKET_TOPIC_NAME("websocket-topic-name", "Last part of the WebSocket path");

    public final Option option;

    Config(String longName, String description) {
      this.option = new Option(longName, description);
    }
  }

  /**
   * A setting's name and what it is for.
   */
  public static class Option {
    private final String longName;
    private final String description;

    public Option(String longName, String description) {
      this.longName = longName;
      this.description = description;
    }

    public String getLongName() {
      return longName;
    }

    public String getDescription() {
      return description;
    }
  }
}
