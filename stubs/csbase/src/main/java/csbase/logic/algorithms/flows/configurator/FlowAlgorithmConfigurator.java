// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms.flows.configurator;

import csbase.logic.algorithms.AlgorithmConfigurator;
import csbase.logic.algorithms.flows.Flow;

import java.util.Set;

/** A flow: its graph and the algorithm of each node. */
public class FlowAlgorithmConfigurator extends AlgorithmConfigurator {
    private final Flow flow;
    private final Set<Node> nodes;

    public FlowAlgorithmConfigurator(String algorithmId, Object algorithmVersion, String algorithmName, Flow flow,
            Set<Node> nodes) {
        super(ConfiguratorType.FLOW, algorithmId, algorithmVersion, algorithmName);
        this.flow = flow;
        this.nodes = nodes;
    }

    public Flow getFlow() {
        return flow;
    }

    public Set<Node> getNodes() {
        return nodes;
    }
}
