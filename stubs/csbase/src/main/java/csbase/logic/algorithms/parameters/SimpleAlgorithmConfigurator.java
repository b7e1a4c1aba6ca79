// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms.parameters;

import csbase.logic.algorithms.AlgorithmConfigurator;

import java.util.List;

/** A single algorithm with its parameters. */
public class SimpleAlgorithmConfigurator extends AlgorithmConfigurator {
    private final List<SimpleParameter<?>> simpleParameters;

    public SimpleAlgorithmConfigurator(String algorithmId, Object algorithmVersion, String algorithmName,
            List<SimpleParameter<?>> simpleParameters) {
        super(ConfiguratorType.SIMPLE, algorithmId, algorithmVersion, algorithmName);
        this.simpleParameters = simpleParameters;
    }

    public List<SimpleParameter<?>> getSimpleParameters() {
        return simpleParameters;
    }
}
