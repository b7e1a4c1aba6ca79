package br.tordenor.tecgraf.soma.job;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

/**
 * Avro record carrying the progress text of one flow node; the progress may be absent, so null is
 * allowed.
 */
@org.apache.avro.specific.AvroGenerated
public class NodeProgress extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
    private static final long serialVersionUID = 6308628852852637329L;
    /**
     * avro.java.string makes strings decode as java.lang.String and not as Avro Utf8, which the
     * String casts in put and build depend on. Field order fixes the indexes: 0 is flowNodeId, 1
     * is flowNodeProgress.
     */
    public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser()
            .parse("{\"type\":\"record\",\"name\":\"NodeProgress\",\"namespace\":\"br.tordenor.tecgraf.soma.job\",\"doc\":\"Avro Schema for flow node progress.\",\"fields\":[{\"name\":\"flowNodeId\",\"type\":\"int\",\"doc\":\"The flow node id\",\"default\":0},{\"name\":\"flowNodeProgress\",\"type\":[\"null\",{\"type\":\"string\",\"avro.java.string\":\"String\"}],\"doc\":\"Execution progress of the flow node\",\"default\":null}],\"version\":\"1\"}");


    public static org.apache.avro.Schema getClassSchema() {
        return SCHEMA$;
    }

    /**
     * One SpecificData instance is shared by the encoder, the decoders, the writer and the reader.
     */
    private static SpecificData MODEL$ = new SpecificData();

    private static final BinaryMessageEncoder<NodeProgress> ENCODER =
            new BinaryMessageEncoder<NodeProgress>(MODEL$, SCHEMA$);

    private static final BinaryMessageDecoder<NodeProgress> DECODER =
            new BinaryMessageDecoder<NodeProgress>(MODEL$, SCHEMA$);


    /**
     * Return the BinaryMessageDecoder instance used by this class.
     * @return the message decoder used by this class
     */
    public static BinaryMessageDecoder<NodeProgress> getDecoder() {
        return DECODER;
    }

    /**
     * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
     * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
     * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
     */
    public static BinaryMessageDecoder<NodeProgress> createDecoder(SchemaStore resolver) {
        // This decoder can look up writer schemas by fingerprint in the given store, so it can
        // read messages written with another version of the schema.
        return new BinaryMessageDecoder<NodeProgress>(MODEL$, SCHEMA$, resolver);
    }

    /**
     * Serializes this NodeProgress to a ByteBuffer.
     * @return a buffer holding the serialized data for this instance
     * @throws IOException if this instance could not be serialized
     */
    public ByteBuffer toByteBuffer() throws IOException {
        return ENCODER.encode(this);
    }

    /**
     * Deserializes a NodeProgress from a ByteBuffer.
     * @param b a byte buffer holding serialized data for an instance of this class
     * @return a NodeProgress instance decoded from the given buffer
     * @throws IOException if the given bytes could not be deserialized into an instance of this class
     */
    public static NodeProgress fromByteBuffer(
            java.nio.ByteBuffer b) throws IOException {
        // Throws IOException when the bytes cannot be read with this schema.
        return DECODER.decode(b);
    }

    /**
     * The flow node id
     */
    @Deprecated public int flowNodeId;
    /**
     * Execution progress of the flow node
     */
    @Deprecated public java.lang.String flowNodeProgress;

    /**
     * Default constructor.  Note that this does not initialize fields
     * to their default values from the schema.  If that is desired then
     * one should use <code>newBuilder()</code>.
     */
    public NodeProgress() {}

    /**
     * All-args constructor.
     * @param flowNodeId The flow node id
     * @param flowNodeProgress Execution progress of the flow node
     */
    public NodeProgress(java.lang.Integer flowNodeId, java.lang.String flowNodeProgress) {
        // flowNodeId is a primitive int, so a null Integer here throws NullPointerException on
        // unboxing.
        this.flowNodeId = flowNodeId;
        this.flowNodeProgress = flowNodeProgress;
    }

    @Override
    public org.apache.avro.Schema getSchema() {
        return SCHEMA$;
    }
    // Used by DatumWriter.  Applications should not call.
    @Override
    public java.lang.Object get(int field$) {
        // Indexes follow the field order in SCHEMA$; any other index raises AvroRuntimeException.
        switch (field$) {
            case 0:
                return flowNodeId;
            case 1:
                return flowNodeProgress;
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
                // Unboxes into the int field; a null for index 0 throws NullPointerException.
                flowNodeId = (java.lang.Integer)value$;
                break;
            case 1:
                // The cast holds only while the schema keeps avro.java.string set to String; a
                // Utf8 value would raise ClassCastException.
                flowNodeProgress = (java.lang.String)value$;
                break;
            default:
                throw new org.apache.avro.AvroRuntimeException("Bad index");
        }
    }

    /**
     * Gets the value of the 'flowNodeId' field.
     * @return The flow node id
     */
    public java.lang.Integer getFlowNodeId() {
        return flowNodeId;
    }

    /**
     * Sets the value of the 'flowNodeId' field.
     * The flow node id
     * @param value the value to set.
     */
    public void setFlowNodeId(java.lang.Integer value) {
        // A null argument throws NullPointerException on unboxing.
        this.flowNodeId = value;
    }

    /**
     * Gets the value of the 'flowNodeProgress' field.
     * @return Execution progress of the flow node
     */
    public java.lang.String getFlowNodeProgress() {
        return flowNodeProgress;
    }

    /**
     * Sets the value of the 'flowNodeProgress' field.
     * Execution progress of the flow node
     * @param value the value to set.
     */
    public void setFlowNodeProgress(java.lang.String value) {
        this.flowNodeProgress = value;
    }

    /**
     * Creates a new NodeProgress RecordBuilder.
     * @return A new NodeProgress RecordBuilder
     */
    public static br.tordenor.tecgraf.soma.job.NodeProgress.Builder newBuilder() {
        return new br.tordenor.tecgraf.soma.job.NodeProgress.Builder();
    }

    /**
     * Creates a new NodeProgress RecordBuilder by copying an existing Builder.
     * @param other The existing builder to copy.
     * @return A new NodeProgress RecordBuilder
     */
    public static br.tordenor.tecgraf.soma.job.NodeProgress.Builder newBuilder(br.tordenor.tecgraf.soma.job.NodeProgress.Builder other) {
        return new br.tordenor.tecgraf.soma.job.NodeProgress.Builder(other);
    }

    /**
     * Creates a new NodeProgress RecordBuilder by copying an existing NodeProgress instance.
     * @param other The existing instance to copy.
     * @return A new NodeProgress RecordBuilder
     */
    public static br.tordenor.tecgraf.soma.job.NodeProgress.Builder newBuilder(br.tordenor.tecgraf.soma.job.NodeProgress other) {
        return new br.tordenor.tecgraf.soma.job.NodeProgress.Builder(other);
    }

    /**
     * RecordBuilder for NodeProgress instances.
     */
    public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<NodeProgress>
            implements org.apache.avro.data.RecordBuilder<NodeProgress> {

        private int flowNodeId;
        private java.lang.String flowNodeProgress;

        /** Creates a new Builder */
        private Builder() {
            super(SCHEMA$);
        }

        /**
         * Creates a Builder by copying an existing Builder.
         * @param other The existing Builder to copy.
         */
        private Builder(br.tordenor.tecgraf.soma.job.NodeProgress.Builder other) {
            super(other);
            // A field is copied and flagged only when valid for its schema; otherwise build uses
            // the default.
            if (isValidValue(fields()[0], other.flowNodeId)) {
                this.flowNodeId = data().deepCopy(fields()[0].schema(), other.flowNodeId);
                fieldSetFlags()[0] = true;
            }
            if (isValidValue(fields()[1], other.flowNodeProgress)) {
                this.flowNodeProgress = data().deepCopy(fields()[1].schema(), other.flowNodeProgress);
                fieldSetFlags()[1] = true;
            }
        }

        /**
         * Creates a Builder by copying an existing NodeProgress instance
         * @param other The existing instance to copy.
         */
        private Builder(br.tordenor.tecgraf.soma.job.NodeProgress other) {
            // Set flags start cleared and are raised only for fields copied from the record.
            super(SCHEMA$);
            if (isValidValue(fields()[0], other.flowNodeId)) {
                this.flowNodeId = data().deepCopy(fields()[0].schema(), other.flowNodeId);
                fieldSetFlags()[0] = true;
            }
            if (isValidValue(fields()[1], other.flowNodeProgress)) {
                this.flowNodeProgress = data().deepCopy(fields()[1].schema(), other.flowNodeProgress);
                fieldSetFlags()[1] = true;
            }
        }

        /**
         * Gets the value of the 'flowNodeId' field.
         * The flow node id
         * @return The value.
         */
        public java.lang.Integer getFlowNodeId() {
            return flowNodeId;
        }

        /**
         * Sets the value of the 'flowNodeId' field.
         * The flow node id
         * @param value The value of 'flowNodeId'.
         * @return This builder.
         */
        public br.tordenor.tecgraf.soma.job.NodeProgress.Builder setFlowNodeId(int value) {
            // Validation runs before assignment, so a rejected value leaves the builder unchanged.
            validate(fields()[0], value);
            this.flowNodeId = value;
            fieldSetFlags()[0] = true;
            return this;
        }

        /**
         * Checks whether the 'flowNodeId' field has been set.
         * The flow node id
         * @return True if the 'flowNodeId' field has been set, false otherwise.
         */
        public boolean hasFlowNodeId() {
            return fieldSetFlags()[0];
        }


        /**
         * Clears the value of the 'flowNodeId' field.
         * The flow node id
         * @return This builder.
         */
        public br.tordenor.tecgraf.soma.job.NodeProgress.Builder clearFlowNodeId() {
            // Only the flag is reset; build then uses the default of 0 whatever value is still
            // stored.
            fieldSetFlags()[0] = false;
            return this;
        }

        /**
         * Gets the value of the 'flowNodeProgress' field.
         * Execution progress of the flow node
         * @return The value.
         */
        public java.lang.String getFlowNodeProgress() {
            return flowNodeProgress;
        }

        /**
         * Sets the value of the 'flowNodeProgress' field.
         * Execution progress of the flow node
         * @param value The value of 'flowNodeProgress'.
         * @return This builder.
         */
        public br.tordenor.tecgraf.soma.job.NodeProgress.Builder setFlowNodeProgress(java.lang.String value) {
            // The field is a union with null, so null passes validation and counts as set.
            validate(fields()[1], value);
            this.flowNodeProgress = value;
            fieldSetFlags()[1] = true;
            return this;
        }

        /**
         * Checks whether the 'flowNodeProgress' field has been set.
         * Execution progress of the flow node
         * @return True if the 'flowNodeProgress' field has been set, false otherwise.
         */
        public boolean hasFlowNodeProgress() {
            return fieldSetFlags()[1];
        }


        /**
         * Clears the value of the 'flowNodeProgress' field.
         * Execution progress of the flow node
         * @return This builder.
         */
        public br.tordenor.tecgraf.soma.job.NodeProgress.Builder clearFlowNodeProgress() {
            // The reference is dropped as well as the flag, so the builder keeps no stale string.
            flowNodeProgress = null;
            fieldSetFlags()[1] = false;
            return this;
        }

        @Override
        public NodeProgress build() {
            try {
                NodeProgress record = new NodeProgress();
                // Unset fields take the schema defaults: 0 for the id and null for the progress.
                record.flowNodeId = fieldSetFlags()[0] ? this.flowNodeId : (java.lang.Integer) defaultValue(fields()[0]);
                record.flowNodeProgress = fieldSetFlags()[1] ? this.flowNodeProgress : (java.lang.String) defaultValue(fields()[1]);
                return record;
            } catch (java.lang.Exception e) {
                // Failures while reading defaults surface as an unchecked AvroRuntimeException.
                throw new org.apache.avro.AvroRuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static final org.apache.avro.io.DatumWriter<NodeProgress>
        WRITER$ = (org.apache.avro.io.DatumWriter<NodeProgress>)MODEL$.createDatumWriter(SCHEMA$);

    @Override public void writeExternal(java.io.ObjectOutput out)
            throws java.io.IOException {
        // Java serialization writes the Avro binary form of SCHEMA$ and not the Java fields.
        WRITER$.write(this, SpecificData.getEncoder(out));
    }

    @SuppressWarnings("unchecked")
    private static final org.apache.avro.io.DatumReader<NodeProgress>
        READER$ = (org.apache.avro.io.DatumReader<NodeProgress>)MODEL$.createDatumReader(SCHEMA$);

    /**
     * Fills this existing instance, overwriting both fields.
     */
    @Override public void readExternal(java.io.ObjectInput in)
            throws java.io.IOException {
        READER$.read(this, SpecificData.getDecoder(in));
    }

}
