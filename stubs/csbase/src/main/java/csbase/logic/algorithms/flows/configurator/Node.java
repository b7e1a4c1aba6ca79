// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms.flows.configurator;

import csbase.logic.algorithms.AlgorithmConfigurator;

/** A flow node's id and the algorithm it runs. */
public class Node {
    private final int id;
    private final AlgorithmConfigurator configurator;

    public Node(int id, AlgorithmConfigurator configurator) {
        this.id = id;
        this.configurator = configurator;
    }

    public int getId() {
        return id;
    }

    public AlgorithmConfigurator getConfigurator() {
        return configurator;
    }
}
