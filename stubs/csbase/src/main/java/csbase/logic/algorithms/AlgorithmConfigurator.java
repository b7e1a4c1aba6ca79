// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms;

/** The configured algorithm (or flow) a command runs. */
public abstract class AlgorithmConfigurator {
    public enum ConfiguratorType { SIMPLE, FLOW }

    private final ConfiguratorType configuratorType;
    private final String algorithmId;
    private final Object algorithmVersion;
    private final String algorithmName;

    protected AlgorithmConfigurator(ConfiguratorType configuratorType, String algorithmId, Object algorithmVersion,
            String algorithmName) {
        this.configuratorType = configuratorType;
        this.algorithmId = algorithmId;
        this.algorithmVersion = algorithmVersion;
        this.algorithmName = algorithmName;
    }

    public ConfiguratorType getConfiguratorType() {
        return configuratorType;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public Object getAlgorithmVersion() {
        return algorithmVersion;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }
}
