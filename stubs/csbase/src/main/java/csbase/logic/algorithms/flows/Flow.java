// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms.flows;

import java.util.List;
import java.util.Set;

/** A flow's graph: its nodes and the links between them. */
public class Flow {
    private final Set<FlowNode> nodes;
    private final List<FlowLink> links;

    public Flow(Set<FlowNode> nodes, List<FlowLink> links) {
        this.nodes = nodes;
        this.links = links;
    }

    public Set<FlowNode> getNodes() {
        return nodes;
    }

    public List<FlowLink> getLinks() {
        return links;
    }
}
