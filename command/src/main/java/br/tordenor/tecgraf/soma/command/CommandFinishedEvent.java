package br.tordenor.tecgraf.soma.command;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class CommandFinishedEvent extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Keeps Java serialization compatible only while this number is unchanged. Change it whenever
   * the field set changes in a way old serialized forms cannot follow.
   */
  private static final long serialVersionUID = 3497741501792283902L;
  /**
   * The schema text fixes field order, types and defaults. The field indices 0 to 8 used by get,
   * put and the Builder follow the order of its "fields" array, so a field reordered here must be
   * reordered in all of them.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"CommandFinishedEvent\",\"namespace\":\"br.tordenor.tecgraf.soma.command\",\"doc\":\"Avro Schema for the event of command finished.\",\"fields\":[{\"name\":\"eventId\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"},\"doc\":\"The command event identifier\",\"default\":\"\"},{\"name\":\"timestamp\",\"type\":\"long\",\"doc\":\"The command event timestamp\",\"default\":0},{\"name\":\"commandId\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"},\"doc\":\"The identification of the command\",\"default\":\"\"},{\"name\":\"exitCode\",\"type\":[\"null\",\"int\"],\"doc\":\"The command exit code.\",\"default\":null},{\"name\":\"guiltyNodeId\",\"type\":[\"null\",\"int\"],\"doc\":\"The id of the algorithm (flow node) that caused the command finishs earlier than expected.\",\"default\":null},{\"name\":\"exitStatus\",\"type\":{\"type\":\"enum\",\"name\":\"ExitStatus\",\"doc\":\"The possible values for finished command status.\",\"symbols\":[\"UNKNOWN\",\"SUCCESS\",\"EXECUTION_ERROR\",\"COMMAND_IDENTIFIER_NOT_FOUND\",\"UNEXPECTED_MACHINE_ERROR\",\"PROJECT_NOT_FOUND\",\"FAILED_SETUP_EXECUTION_ENVIRONMENT\",\"NO_PERMISSION\",\"NO_MACHINE_AVAILABLE\",\"KILLED\",\"LOST\",\"UNDEFINED\"],\"version\":\"1\"},\"doc\":\"The status of the command after execution.\",\"default\":\"UNKNOWN\"},{\"name\":\"wallclockTime\",\"type\":\"long\",\"doc\":\"The actual amount of time taken to run the command.\",\"default\":0},{\"name\":\"cpuTime\",\"type\":\"long\",\"doc\":\"The amount of time for which a CPU was used for processing the command.\",\"default\":0},{\"name\":\"endTime\",\"type\":\"long\",\"doc\":\"The timestamp when the command finished\",\"default\":0}],\"version\":\"1\"}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * One SpecificData instance backs the encoder, decoder, writer and reader below, so all of them
   * resolve classes and defaults in the same way.
   */
  private static SpecificData MODEL$ = new SpecificData();
  private static final BinaryMessageEncoder<CommandFinishedEvent> ENCODER =
      new BinaryMessageEncoder<CommandFinishedEvent>(MODEL$, SCHEMA$);

  private static final BinaryMessageDecoder<CommandFinishedEvent> DECODER =
      new BinaryMessageDecoder<CommandFinishedEvent>(MODEL$, SCHEMA$);

  public static BinaryMessageDecoder<CommandFinishedEvent> getDecoder() {
    return DECODER;
  }

  /**
   * Unlike getDecoder, this decoder can also read messages written with another schema, provided
   * the resolver store can return that schema by its fingerprint.
   */
  public static BinaryMessageDecoder<CommandFinishedEvent> createDecoder(org.apache.avro.message.SchemaStore resolver) {
    return new BinaryMessageDecoder<CommandFinishedEvent>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Produces Avro single-object encoding. That is a header carrying the schema fingerprint,
   * followed by the binary record, so only decoders that know SCHEMA$ or can resolve the writer
   * schema can read it.
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    return ENCODER.encode(this);
  }

  /**
   * Throws IOException when the header or fingerprint does not match a known schema, or when the
   * bytes are truncated.
   */
  public static CommandFinishedEvent fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    return DECODER.decode(b);
  }

  @Deprecated public java.lang.String eventId;
  @Deprecated public long timestamp;
  @Deprecated public java.lang.String commandId;
  @Deprecated public java.lang.Integer exitCode;
  @Deprecated public java.lang.Integer guiltyNodeId;
  @Deprecated public br.tordenor.tecgraf.soma.command.ExitStatus exitStatus;
  @Deprecated public long wallclockTime;
  @Deprecated public long cpuTime;
  @Deprecated public long endTime;

  public CommandFinishedEvent() {}

  /**
   * The Long parameters are unboxed into primitive fields, so passing null for timestamp,
   * wallclockTime, cpuTime or endTime throws NullPointerException. exitCode and guiltyNodeId may
   * be null because their schema type is a union with null.
   */
  public CommandFinishedEvent(java.lang.String eventId, java.lang.Long timestamp, java.lang.String commandId, java.lang.Integer exitCode, java.lang.Integer guiltyNodeId, br.tordenor.tecgraf.soma.command.ExitStatus exitStatus, java.lang.Long wallclockTime, java.lang.Long cpuTime, java.lang.Long endTime) {
    this.eventId = eventId;
    this.timestamp = timestamp;
    this.commandId = commandId;
    this.exitCode = exitCode;
    this.guiltyNodeId = guiltyNodeId;
    this.exitStatus = exitStatus;
    this.wallclockTime = wallclockTime;
    this.cpuTime = cpuTime;
    this.endTime = endTime;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return eventId;
    case 1: return timestamp;
    case 2: return commandId;
    case 3: return exitCode;
    case 4: return guiltyNodeId;
    case 5: return exitStatus;
    case 6: return wallclockTime;
    case 7: return cpuTime;
    case 8: return endTime;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: eventId = (java.lang.String)value$; break;
    case 1: timestamp = (java.lang.Long)value$; break;
    case 2: commandId = (java.lang.String)value$; break;
    case 3: exitCode = (java.lang.Integer)value$; break;
    case 4: guiltyNodeId = (java.lang.Integer)value$; break;
    case 5: exitStatus = (br.tordenor.tecgraf.soma.command.ExitStatus)value$; break;
    case 6: wallclockTime = (java.lang.Long)value$; break;
    case 7: cpuTime = (java.lang.Long)value$; break;
    case 8: endTime = (java.lang.Long)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'eventId' field.
   * @return The command event identifier
   */
  public java.lang.String getEventId() {
    return eventId;
  }

  /**
   * Sets the value of the 'eventId' field.
   * The command event identifier
   * @param value the value to set.
   */
  public void setEventId(java.lang.String value) {
    this.eventId = value;
  }

  /**
   * Gets the value of the 'timestamp' field.
   * @return The command event timestamp
   */
  public java.lang.Long getTimestamp() {
    return timestamp;
  }

  /**
   * Sets the value of the 'timestamp' field.
   * The command event timestamp
   * @param value the value to set.
   */
  public void setTimestamp(java.lang.Long value) {
    this.timestamp = value;
  }

  /**
   * Gets the value of the 'commandId' field.
   * @return The identification of the command
   */
  public java.lang.String getCommandId() {
    return commandId;
  }

  /**
   * Sets the value of the 'commandId' field.
   * The identification of the command
   * @param value the value to set.
   */
  public void setCommandId(java.lang.String value) {
    this.commandId = value;
  }

  /**
   * Gets the value of the 'exitCode' field.
   * @return The command exit code.
   */
  public java.lang.Integer getExitCode() {
    return exitCode;
  }

  /**
   * Sets the value of the 'exitCode' field.
   * The command exit code.
   * @param value the value to set.
   */
  public void setExitCode(java.lang.Integer value) {
    this.exitCode = value;
  }

  /**
   * Gets the value of the 'guiltyNodeId' field.
   * @return The id of the algorithm (flow node) that caused the command finishs earlier than expected.
   */
  public java.lang.Integer getGuiltyNodeId() {
    return guiltyNodeId;
  }

  /**
   * Sets the value of the 'guiltyNodeId' field.
   * The id of the algorithm (flow node) that caused the command finishs earlier than expected.
   * @param value the value to set.
   */
  public void setGuiltyNodeId(java.lang.Integer value) {
    this.guiltyNodeId = value;
  }

  /**
   * Gets the value of the 'exitStatus' field.
   * @return The status of the command after execution.
   */
  public br.tordenor.tecgraf.soma.command.ExitStatus getExitStatus() {
    return exitStatus;
  }

  /**
   * Sets the value of the 'exitStatus' field.
   * The status of the command after execution.
   * @param value the value to set.
   */
  public void setExitStatus(br.tordenor.tecgraf.soma.command.ExitStatus value) {
    this.exitStatus = value;
  }

  /**
   * Gets the value of the 'wallclockTime' field.
   * @return The actual amount of time taken to run the command.
   */
  public java.lang.Long getWallclockTime() {
    return wallclockTime;
  }

  /**
   * Sets the value of the 'wallclockTime' field.
   * The actual amount of time taken to run the command.
   * @param value the value to set.
   */
  public void setWallclockTime(java.lang.Long value) {
    this.wallclockTime = value;
  }

  /**
   * Gets the value of the 'cpuTime' field.
   * @return The amount of time for which a CPU was used for processing the command.
   */
  public java.lang.Long getCpuTime() {
    return cpuTime;
  }

  /**
   * Sets the value of the 'cpuTime' field.
   * The amount of time for which a CPU was used for processing the command.
   * @param value the value to set.
   */
  public void setCpuTime(java.lang.Long value) {
    this.cpuTime = value;
  }

  /**
   * Gets the value of the 'endTime' field.
   * @return The timestamp when the command finished
   */
  public java.lang.Long getEndTime() {
    return endTime;
  }

  /**
   * Sets the value of the 'endTime' field.
   * The timestamp when the command finished
   * @param value the value to set.
   */
  public void setEndTime(java.lang.Long value) {
    this.endTime = value;
  }

  /**
   * Creates a new CommandFinishedEvent RecordBuilder.
   * @return A new CommandFinishedEvent RecordBuilder
   */
  public static br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder newBuilder() {
    return new br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder();
  }

  /**
   * Creates a new CommandFinishedEvent RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new CommandFinishedEvent RecordBuilder
   */
  public static br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder newBuilder(br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder other) {
    return new br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder(other);
  }

  /**
   * Creates a new CommandFinishedEvent RecordBuilder by copying an existing CommandFinishedEvent instance.
   * @param other The existing instance to copy.
   * @return A new CommandFinishedEvent RecordBuilder
   */
  public static br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder newBuilder(br.tordenor.tecgraf.soma.command.CommandFinishedEvent other) {
    return new br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder(other);
  }

  /**
   * RecordBuilder for CommandFinishedEvent instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<CommandFinishedEvent>
    implements org.apache.avro.data.RecordBuilder<CommandFinishedEvent> {

    private java.lang.String eventId;
    private long timestamp;
    private java.lang.String commandId;
    private java.lang.Integer exitCode;
    private java.lang.Integer guiltyNodeId;
    private br.tordenor.tecgraf.soma.command.ExitStatus exitStatus;
    private long wallclockTime;
    private long cpuTime;
    private long endTime;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder other) {
      // The super call copies the other builder's set flags. Each value is then deep-copied so the
      // two builders share no mutable state.
      super(other);
      if (isValidValue(fields()[0], other.eventId)) {
        this.eventId = data().deepCopy(fields()[0].schema(), other.eventId);
        fieldSetFlags()[0] = true;
      }
      // A boxed long is never null, so this test always passes. The copy therefore marks timestamp
      // as set even if the source builder never set it.
      if (isValidValue(fields()[1], other.timestamp)) {
        this.timestamp = data().deepCopy(fields()[1].schema(), other.timestamp);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.commandId)) {
        this.commandId = data().deepCopy(fields()[2].schema(), other.commandId);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.exitCode)) {
        this.exitCode = data().deepCopy(fields()[3].schema(), other.exitCode);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.guiltyNodeId)) {
        this.guiltyNodeId = data().deepCopy(fields()[4].schema(), other.guiltyNodeId);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.exitStatus)) {
        this.exitStatus = data().deepCopy(fields()[5].schema(), other.exitStatus);
        fieldSetFlags()[5] = true;
      }
      // As with timestamp, the long fields 6 to 8 always end up flagged as set after a copy.
      if (isValidValue(fields()[6], other.wallclockTime)) {
        this.wallclockTime = data().deepCopy(fields()[6].schema(), other.wallclockTime);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.cpuTime)) {
        this.cpuTime = data().deepCopy(fields()[7].schema(), other.cpuTime);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.endTime)) {
        this.endTime = data().deepCopy(fields()[8].schema(), other.endTime);
        fieldSetFlags()[8] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing CommandFinishedEvent instance
     * @param other The existing instance to copy.
     */
    private Builder(br.tordenor.tecgraf.soma.command.CommandFinishedEvent other) {
            // Starts with all flags false. Every field that passes isValidValue is then marked
            // set, so build() on the copy keeps the instance's values rather than defaults.
            super(SCHEMA$);
      if (isValidValue(fields()[0], other.eventId)) {
        this.eventId = data().deepCopy(fields()[0].schema(), other.eventId);
        fieldSetFlags()[0] = true;
      }
      // Always true for a primitive long, so the instance's value is kept even when it is 0.
      if (isValidValue(fields()[1], other.timestamp)) {
        this.timestamp = data().deepCopy(fields()[1].schema(), other.timestamp);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.commandId)) {
        this.commandId = data().deepCopy(fields()[2].schema(), other.commandId);
        fieldSetFlags()[2] = true;
      }
      // A null exitCode is valid for the union with null, so it is copied and flagged as set.
      if (isValidValue(fields()[3], other.exitCode)) {
        this.exitCode = data().deepCopy(fields()[3].schema(), other.exitCode);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.guiltyNodeId)) {
        this.guiltyNodeId = data().deepCopy(fields()[4].schema(), other.guiltyNodeId);
        fieldSetFlags()[4] = true;
      }
      // A null exitStatus fails isValidValue because the enum is not nullable. It stays unset, so
      // build() falls back to the schema default UNKNOWN.
      if (isValidValue(fields()[5], other.exitStatus)) {
        this.exitStatus = data().deepCopy(fields()[5].schema(), other.exitStatus);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.wallclockTime)) {
        this.wallclockTime = data().deepCopy(fields()[6].schema(), other.wallclockTime);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.cpuTime)) {
        this.cpuTime = data().deepCopy(fields()[7].schema(), other.cpuTime);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.endTime)) {
        this.endTime = data().deepCopy(fields()[8].schema(), other.endTime);
        fieldSetFlags()[8] = true;
      }
    }

    /**
      * Gets the value of the 'eventId' field.
      * The command event identifier
      * @return The value.
      */
    public java.lang.String getEventId() {
      return eventId;
    }

    /**
      * Sets the value of the 'eventId' field.
      * The command event identifier
      * @param value The value of 'eventId'.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder setEventId(java.lang.String value) {
      // validate rejects null for fields whose schema does not allow it, throwing
      // AvroRuntimeException before anything is stored.
      validate(fields()[0], value);
      this.eventId = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'eventId' field has been set.
      * The command event identifier
      * @return True if the 'eventId' field has been set, false otherwise.
      */
    public boolean hasEventId() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'eventId' field.
      * The command event identifier
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder clearEventId() {
      eventId = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'timestamp' field.
      * The command event timestamp
      * @return The value.
      */
    public java.lang.Long getTimestamp() {
      return timestamp;
    }

    /**
      * Sets the value of the 'timestamp' field.
      * The command event timestamp
      * @param value The value of 'timestamp'.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder setTimestamp(long value) {
      // A primitive long can never be null, so validation cannot reject this value.
      validate(fields()[1], value);
      this.timestamp = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'timestamp' field has been set.
      * The command event timestamp
      * @return True if the 'timestamp' field has been set, false otherwise.
      */
    public boolean hasTimestamp() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'timestamp' field.
      * The command event timestamp
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder clearTimestamp() {
      // Only the flag is reset, and the old value stays in the field. build() still ignores it and
      // uses the default 0.
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'commandId' field.
      * The identification of the command
      * @return The value.
      */
    public java.lang.String getCommandId() {
      return commandId;
    }

    /**
      * Sets the value of the 'commandId' field.
      * The identification of the command
      * @param value The value of 'commandId'.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder setCommandId(java.lang.String value) {
      validate(fields()[2], value);
      this.commandId = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'commandId' field has been set.
      * The identification of the command
      * @return True if the 'commandId' field has been set, false otherwise.
      */
    public boolean hasCommandId() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'commandId' field.
      * The identification of the command
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder clearCommandId() {
      commandId = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'exitCode' field.
      * The command exit code.
      * @return The value.
      */
    public java.lang.Integer getExitCode() {
      return exitCode;
    }

    /**
      * Sets the value of the 'exitCode' field.
      * The command exit code.
      * @param value The value of 'exitCode'.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder setExitCode(java.lang.Integer value) {
      // null passes validation because the schema type is a union with null.
      validate(fields()[3], value);
      this.exitCode = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'exitCode' field has been set.
      * The command exit code.
      * @return True if the 'exitCode' field has been set, false otherwise.
      */
    public boolean hasExitCode() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'exitCode' field.
      * The command exit code.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder clearExitCode() {
      exitCode = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'guiltyNodeId' field.
      * The id of the algorithm (flow node) that caused the command finishs earlier than expected.
      * @return The value.
      */
    public java.lang.Integer getGuiltyNodeId() {
      return guiltyNodeId;
    }

    /**
      * Sets the value of the 'guiltyNodeId' field.
      * The id of the algorithm (flow node) that caused the command finishs earlier than expected.
      * @param value The value of 'guiltyNodeId'.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder setGuiltyNodeId(java.lang.Integer value) {
      validate(fields()[4], value);
      this.guiltyNodeId = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'guiltyNodeId' field has been set.
      * The id of the algorithm (flow node) that caused the command finishs earlier than expected.
      * @return True if the 'guiltyNodeId' field has been set, false otherwise.
      */
    public boolean hasGuiltyNodeId() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'guiltyNodeId' field.
      * The id of the algorithm (flow node) that caused the command finishs earlier than expected.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder clearGuiltyNodeId() {
      guiltyNodeId = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'exitStatus' field.
      * The status of the command after execution.
      * @return The value.
      */
    public br.tordenor.tecgraf.soma.command.ExitStatus getExitStatus() {
      return exitStatus;
    }

    /**
      * Sets the value of the 'exitStatus' field.
      * The status of the command after execution.
      * @param value The value of 'exitStatus'.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder setExitStatus(br.tordenor.tecgraf.soma.command.ExitStatus value) {
      // A null status is rejected here because the enum has no null branch.
      validate(fields()[5], value);
      this.exitStatus = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'exitStatus' field has been set.
      * The status of the command after execution.
      * @return True if the 'exitStatus' field has been set, false otherwise.
      */
    public boolean hasExitStatus() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'exitStatus' field.
      * The status of the command after execution.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder clearExitStatus() {
      exitStatus = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'wallclockTime' field.
      * The actual amount of time taken to run the command.
      * @return The value.
      */
    public java.lang.Long getWallclockTime() {
      return wallclockTime;
    }

    /**
      * Sets the value of the 'wallclockTime' field.
      * The actual amount of time taken to run the command.
      * @param value The value of 'wallclockTime'.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder setWallclockTime(long value) {
      validate(fields()[6], value);
      this.wallclockTime = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'wallclockTime' field has been set.
      * The actual amount of time taken to run the command.
      * @return True if the 'wallclockTime' field has been set, false otherwise.
      */
    public boolean hasWallclockTime() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'wallclockTime' field.
      * The actual amount of time taken to run the command.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder clearWallclockTime() {
      // The stale value is kept, as in clearTimestamp, but build() uses the default 0.
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
      * Gets the value of the 'cpuTime' field.
      * The amount of time for which a CPU was used for processing the command.
      * @return The value.
      */
    public java.lang.Long getCpuTime() {
      return cpuTime;
    }

    /**
      * Sets the value of the 'cpuTime' field.
      * The amount of time for which a CPU was used for processing the command.
      * @param value The value of 'cpuTime'.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder setCpuTime(long value) {
      validate(fields()[7], value);
      this.cpuTime = value;
      fieldSetFlags()[7] = true;
      return this;
    }

    /**
      * Checks whether the 'cpuTime' field has been set.
      * The amount of time for which a CPU was used for processing the command.
      * @return True if the 'cpuTime' field has been set, false otherwise.
      */
    public boolean hasCpuTime() {
      return fieldSetFlags()[7];
    }


    /**
      * Clears the value of the 'cpuTime' field.
      * The amount of time for which a CPU was used for processing the command.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder clearCpuTime() {
      // The value is left in place. The flag alone decides whether build() uses it.
      fieldSetFlags()[7] = false;
      return this;
    }

    /**
      * Gets the value of the 'endTime' field.
      * The timestamp when the command finished
      * @return The value.
      */
    public java.lang.Long getEndTime() {
      return endTime;
    }

    /**
      * Sets the value of the 'endTime' field.
      * The timestamp when the command finished
      * @param value The value of 'endTime'.
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder setEndTime(long value) {
      validate(fields()[8], value);
      this.endTime = value;
      fieldSetFlags()[8] = true;
      return this;
    }

    /**
      * Checks whether the 'endTime' field has been set.
      * The timestamp when the command finished
      * @return True if the 'endTime' field has been set, false otherwise.
      */
    public boolean hasEndTime() {
      return fieldSetFlags()[8];
    }


    /**
      * Clears the value of the 'endTime' field.
      * The timestamp when the command finished
      * @return This builder.
      */
    public br.tordenor.tecgraf.soma.command.CommandFinishedEvent.Builder clearEndTime() {
      // The value is left in place. The flag alone decides whether build() uses it.
      fieldSetFlags()[8] = false;
      return this;
    }

    @Override
    public CommandFinishedEvent build() {
      try {
        CommandFinishedEvent record = new CommandFinishedEvent();
        record.eventId = fieldSetFlags()[0] ? this.eventId : (java.lang.String) defaultValue(fields()[0]);
        record.timestamp = fieldSetFlags()[1] ? this.timestamp : (java.lang.Long) defaultValue(fields()[1]);
        record.commandId = fieldSetFlags()[2] ? this.commandId : (java.lang.String) defaultValue(fields()[2]);
        record.exitCode = fieldSetFlags()[3] ? this.exitCode : (java.lang.Integer) defaultValue(fields()[3]);
        record.guiltyNodeId = fieldSetFlags()[4] ? this.guiltyNodeId : (java.lang.Integer) defaultValue(fields()[4]);
        // Without an explicit set, this field becomes the enum symbol UNKNOWN, which is the schema
        // default.
        record.exitStatus = fieldSetFlags()[5] ? this.exitStatus : (br.tordenor.tecgraf.soma.command.ExitStatus) defaultValue(fields()[5]);
        record.wallclockTime = fieldSetFlags()[6] ? this.wallclockTime : (java.lang.Long) defaultValue(fields()[6]);
        record.cpuTime = fieldSetFlags()[7] ? this.cpuTime : (java.lang.Long) defaultValue(fields()[7]);
        record.endTime = fieldSetFlags()[8] ? this.endTime : (java.lang.Long) defaultValue(fields()[8]);
        return record;
      } catch (java.lang.Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * Used for Java Externalizable. The record is written as plain Avro binary without the
   * single-object header.
   */
  private static final org.apache.avro.io.DatumWriter<CommandFinishedEvent>
    WRITER$ = (org.apache.avro.io.DatumWriter<CommandFinishedEvent>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final org.apache.avro.io.DatumReader<CommandFinishedEvent>
    READER$ = (org.apache.avro.io.DatumReader<CommandFinishedEvent>)MODEL$.createDatumReader(SCHEMA$);

  /**
   * Fills this existing instance in place. The input must have been written by writeExternal with
   * the same schema, because no schema resolution happens here.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
