package br.tordenor.tecgraf.soma.job.application.configuration;

/**
 * The settings of the job-event reader and WebSocket. Each is read under its long name from the
 * program's settings (application.properties, a --name=value argument or the environment).
 */
public final class Constants {

  /**
   * A holder of names only, never instantiated.
   */
  private Constants() {
  }

  public enum Config {
    KAFKA_SERVER_ADDRESS("kafka-server-address"),
    KAFKA_SCHEMA_REGISTRY_URL("kafka-schema-registry-url"),
    KAFKA_TOPIC("kafka-topic"),
    KAFKA_CONSUMER_GROUP("kafka-consumer-group"),
    WEBSOCKET_PREFIX_TYPE("websocket-prefix-type"),
    WEBSOCKET_TOPIC_NAME("websocket-topic-name");

    /**
     * Read as Config.X.option.getLongName(), for example by WebSocketConfig.
     */
    public final Option option;

    /**
     * The name is wrapped once, when the enum is loaded.
     */
    Config(String longName) {
      this.option = new Option(longName);
    }
  }

  /**
   * A setting's name.
   */
  public static class Option {
    private final String longName;

    public Option(String longName) {
      this.longName = longName;
    }

    public String getLongName() {
      return longName;
    }
  }
}
