package br.tordenor.tecgraf.soma.job;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

/**
 * Avro record pairing a flow node id with the exit code of its job; the exit code may be absent,
 * so a null value is part of the contract.
 */
@org.apache.avro.specific.AvroGenerated
public class FlowNodeExitCode extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
    private static final long serialVersionUID = -1180810157312354983L;
    /**
     * Field order here fixes the indexes used by get and put: 0 is flowNodeId, 1 is exitCode.
     * Reordering or renaming fields changes the wire format and breaks readers of older messages.
     */
    public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser()
            .parse("{\"type\":\"record\",\"name\":\"FlowNodeExitCode\",\"namespace\":\"br.tordenor.tecgraf.soma.job\",\"fields\":[{\"name\":\"flowNodeId\",\"type\":\"int\",\"doc\":\"The flow node id (it helps to identify same algorithms inside a flow)\",\"default\":0},{\"name\":\"exitCode\",\"type\":[\"null\",\"int\"],\"doc\":\"The job exit code.\",\"default\":null}],\"version\":\"1\"}");


    public static org.apache.avro.Schema getClassSchema() {
        return SCHEMA$;
    }

    /**
     * One SpecificData instance is shared by the encoder, the decoders, the writer and the reader,
     * so they all resolve this class the same way.
     */
    private static SpecificData MODEL$ = new SpecificData();

    /**
     * Encoder and decoder are static and shared by every instance; toByteBuffer and fromByteBuffer
     * both go through them.
     */
    private static final BinaryMessageEncoder<FlowNodeExitCode> ENCODER =
            new BinaryMessageEncoder<FlowNodeExitCode>(MODEL$, SCHEMA$);

    private static final BinaryMessageDecoder<FlowNodeExitCode> DECODER =
            new BinaryMessageDecoder<FlowNodeExitCode>(MODEL$, SCHEMA$);


    /**
     * Return the BinaryMessageDecoder instance used by this class.
     * @return the message decoder used by this class
     */
    public static BinaryMessageDecoder<FlowNodeExitCode> getDecoder() {
        return DECODER;
    }

    /**
     * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
     * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
     * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
     */
    public static BinaryMessageDecoder<FlowNodeExitCode> createDecoder(SchemaStore resolver) {
        // Unlike getDecoder, this decoder can look up writer schemas by fingerprint in the given
        // store, so it can read messages written with another version of the schema.
        return new BinaryMessageDecoder<FlowNodeExitCode>(MODEL$, SCHEMA$, resolver);
    }

    /**
     * Serializes this FlowNodeExitCode to a ByteBuffer.
     * @return a buffer holding the serialized data for this instance
     * @throws IOException if this instance could not be serialized
     */
    public ByteBuffer toByteBuffer() throws IOException {
        return ENCODER.encode(this);
    }

    /**
     * Deserializes a FlowNodeExitCode from a ByteBuffer.
     * @param b a byte buffer holding serialized data for an instance of this class
     * @return a FlowNodeExitCode instance decoded from the given buffer
     * @throws IOException if the given bytes could not be deserialized into an instance of this class
     */
    public static FlowNodeExitCode fromByteBuffer(
            java.nio.ByteBuffer b) throws IOException {
        // Throws IOException when the bytes do not match this schema or one known to the decoder.
        return DECODER.decode(b);
    }

    /**
     * The flow node id (it helps to identify same algorithms inside a flow)
     */
    @Deprecated public int flowNodeId;
    /**
     * The job exit code.
     */
    @Deprecated public java.lang.Integer exitCode;

    /**
     * Default constructor.  Note that this does not initialize fields
     * to their default values from the schema.  If that is desired then
     * one should use <code>newBuilder()</code>.
     */
    public FlowNodeExitCode() {}

    /**
     * All-args constructor.
     * @param flowNodeId The flow node id (it helps to identify same algorithms inside a flow)
     * @param exitCode The job exit code.
     */
    public FlowNodeExitCode(java.lang.Integer flowNodeId, java.lang.Integer exitCode) {
        // flowNodeId is a primitive int, so passing a null Integer here throws
        // NullPointerException on unboxing; exitCode keeps a null as is.
        this.flowNodeId = flowNodeId;
        this.exitCode = exitCode;
    }

    @Override
    public org.apache.avro.Schema getSchema() {
        return SCHEMA$;
    }
    // Used by DatumWriter.  Applications should not call.
    @Override
    public java.lang.Object get(int field$) {
        // Indexes follow the field order in SCHEMA$; an unknown index raises AvroRuntimeException
        // instead of returning null.
        switch (field$) {
            case 0:
                return flowNodeId;
            case 1:
                return exitCode;
            default:
                throw new org.apache.avro.AvroRuntimeException("Bad index");
        }
    }

    // Used by DatumReader.  Applications should not call.
    @Override
    @SuppressWarnings(value="unchecked")
    public void put(int field$, java.lang.Object value$) {
        switch (field$) {
            case 0:
                // The cast unboxes into the int field, so a null value for index 0 throws
                // NullPointerException.
                flowNodeId = (java.lang.Integer)value$;
                break;
            case 1:
                exitCode = (java.lang.Integer)value$;
                break;
            default:
                throw new org.apache.avro.AvroRuntimeException("Bad index");
        }
    }

    /**
     * Gets the value of the 'flowNodeId' field.
     * @return The flow node id (it helps to identify same algorithms inside a flow)
     */
    public java.lang.Integer getFlowNodeId() {
        return flowNodeId;
    }

    /**
     * Sets the value of the 'flowNodeId' field.
     * The flow node id (it helps to identify same algorithms inside a flow)
     * @param value the value to set.
     */
    public void setFlowNodeId(java.lang.Integer value) {
        // Unboxes into the int field; a null argument throws NullPointerException.
        this.flowNodeId = value;
    }

    /**
     * Gets the value of the 'exitCode' field.
     * @return The job exit code.
     */
    public java.lang.Integer getExitCode() {
        return exitCode;
    }

    /**
     * Sets the value of the 'exitCode' field.
     * The job exit code.
     * @param value the value to set.
     */
    public void setExitCode(java.lang.Integer value) {
        this.exitCode = value;
    }

    /**
     * Creates a new FlowNodeExitCode RecordBuilder.
     * @return A new FlowNodeExitCode RecordBuilder
     */
    public static br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder newBuilder() {
        return new br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder();
    }

    /**
     * Creates a new FlowNodeExitCode RecordBuilder by copying an existing Builder.
     * @param other The existing builder to copy.
     * @return A new FlowNodeExitCode RecordBuilder
     */
    public static br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder newBuilder(br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder other) {
        return new br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder(other);
    }

    /**
     * Creates a new FlowNodeExitCode RecordBuilder by copying an existing FlowNodeExitCode instance.
     * @param other The existing instance to copy.
     * @return A new FlowNodeExitCode RecordBuilder
     */
    public static br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder newBuilder(br.tordenor.tecgraf.soma.job.FlowNodeExitCode other) {
        return new br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder(other);
    }

    /**
     * RecordBuilder for FlowNodeExitCode instances.
     */
    public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<FlowNodeExitCode>
            implements org.apache.avro.data.RecordBuilder<FlowNodeExitCode> {

        private int flowNodeId;
        private java.lang.Integer exitCode;

        /** Creates a new Builder */
        private Builder() {
            super(SCHEMA$);
        }

        /**
         * Creates a Builder by copying an existing Builder.
         * @param other The existing Builder to copy.
         */
        private Builder(br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder other) {
            super(other);
            // Each field is copied and marked as set only when its value is valid for the field
            // schema; otherwise it stays unset and build falls back to the schema default.
            if (isValidValue(fields()[0], other.flowNodeId)) {
                this.flowNodeId = data().deepCopy(fields()[0].schema(), other.flowNodeId);
                fieldSetFlags()[0] = true;
            }
            if (isValidValue(fields()[1], other.exitCode)) {
                this.exitCode = data().deepCopy(fields()[1].schema(), other.exitCode);
                fieldSetFlags()[1] = true;
            }
        }

        /**
         * Creates a Builder by copying an existing FlowNodeExitCode instance
         * @param other The existing instance to copy.
         */
        private Builder(br.tordenor.tecgraf.soma.job.FlowNodeExitCode other) {
            // Starts from the schema instead of the record, so the set flags begin cleared and are
            // raised only for fields copied below.
            super(SCHEMA$);
            if (isValidValue(fields()[0], other.flowNodeId)) {
                this.flowNodeId = data().deepCopy(fields()[0].schema(), other.flowNodeId);
                fieldSetFlags()[0] = true;
            }
            if (isValidValue(fields()[1], other.exitCode)) {
                this.exitCode = data().deepCopy(fields()[1].schema(), other.exitCode);
                fieldSetFlags()[1] = true;
            }
        }

        /**
         * Gets the value of the 'flowNodeId' field.
         * The flow node id (it helps to identify same algorithms inside a flow)
         * @return The value.
         */
        public java.lang.Integer getFlowNodeId() {
            return flowNodeId;
        }

        /**
         * Sets the value of the 'flowNodeId' field.
         * The flow node id (it helps to identify same algorithms inside a flow)
         * @param value The value of 'flowNodeId'.
         * @return This builder.
         */
        public br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder setFlowNodeId(int value) {
            // Validation happens before assignment, so a rejected value leaves the builder
            // unchanged.
            validate(fields()[0], value);
            this.flowNodeId = value;
            fieldSetFlags()[0] = true;
            return this;
        }

        /**
         * Checks whether the 'flowNodeId' field has been set.
         * The flow node id (it helps to identify same algorithms inside a flow)
         * @return True if the 'flowNodeId' field has been set, false otherwise.
         */
        public boolean hasFlowNodeId() {
            return fieldSetFlags()[0];
        }


        /**
         * Clears the value of the 'flowNodeId' field.
         * The flow node id (it helps to identify same algorithms inside a flow)
         * @return This builder.
         */
        public br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder clearFlowNodeId() {
            // Only the flag is reset; the old int value stays in the builder but build ignores it
            // and uses the schema default of 0.
            fieldSetFlags()[0] = false;
            return this;
        }

        /**
         * Gets the value of the 'exitCode' field.
         * The job exit code.
         * @return The value.
         */
        public java.lang.Integer getExitCode() {
            return exitCode;
        }

        /**
         * Sets the value of the 'exitCode' field.
         * The job exit code.
         * @param value The value of 'exitCode'.
         * @return This builder.
         */
        public br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder setExitCode(java.lang.Integer value) {
            // exitCode is a union with null, so null passes validation and counts as a set value.
            validate(fields()[1], value);
            this.exitCode = value;
            fieldSetFlags()[1] = true;
            return this;
        }

        /**
         * Checks whether the 'exitCode' field has been set.
         * The job exit code.
         * @return True if the 'exitCode' field has been set, false otherwise.
         */
        public boolean hasExitCode() {
            return fieldSetFlags()[1];
        }


        /**
         * Clears the value of the 'exitCode' field.
         * The job exit code.
         * @return This builder.
         */
        public br.tordenor.tecgraf.soma.job.FlowNodeExitCode.Builder clearExitCode() {
            // Unlike clearFlowNodeId, the stored value is also dropped, because a reference field
            // can hold null.
            exitCode = null;
            fieldSetFlags()[1] = false;
            return this;
        }

        @Override
        public FlowNodeExitCode build() {
            try {
                FlowNodeExitCode record = new FlowNodeExitCode();
                // Unset fields take the schema defaults: 0 for flowNodeId and null for exitCode.
                // Plain new FlowNodeExitCode() skips this, which is why the builder is the way to
                // get defaults.
                record.flowNodeId = fieldSetFlags()[0] ? this.flowNodeId : (java.lang.Integer) defaultValue(fields()[0]);
                record.exitCode = fieldSetFlags()[1] ? this.exitCode : (java.lang.Integer) defaultValue(fields()[1]);
                return record;
            } catch (java.lang.Exception e) {
                // Any failure while reading defaults surfaces as an unchecked
                // AvroRuntimeException.
                throw new org.apache.avro.AvroRuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static final org.apache.avro.io.DatumWriter<FlowNodeExitCode>
        WRITER$ = (org.apache.avro.io.DatumWriter<FlowNodeExitCode>)MODEL$.createDatumWriter(SCHEMA$);

    @Override public void writeExternal(java.io.ObjectOutput out)
            throws java.io.IOException {
        // Java serialization is routed through the Avro binary form, so the bytes depend on
        // SCHEMA$ and not on the Java field layout.
        WRITER$.write(this, SpecificData.getEncoder(out));
    }

    @SuppressWarnings("unchecked")
    private static final org.apache.avro.io.DatumReader<FlowNodeExitCode>
        READER$ = (org.apache.avro.io.DatumReader<FlowNodeExitCode>)MODEL$.createDatumReader(SCHEMA$);

    @Override public void readExternal(java.io.ObjectInput in)
            throws java.io.IOException {
        // Reads into this existing instance and overwrites its fields in schema order.
        READER$.read(this, SpecificData.getDecoder(in));
    }

}
