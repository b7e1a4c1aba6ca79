// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms.serializer.exception;

/** A configurator could not be written. */
public class AlgorithmConfigurationSerializerException extends Exception {
    public AlgorithmConfigurationSerializerException(Throwable cause) {
        super(cause);
    }
}
