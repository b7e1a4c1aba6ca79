// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms.flows;

/**
 * A link of a flow's graph: from an output parameter of one node to an input parameter of another,
 * drawn through the given bend points ({x, y} each).
 */
public class FlowLink {
    private final int id;
    private final int outputNodeId;
    private final String outputName;
    private final int inputNodeId;
    private final String inputName;
    private final int[][] points;

    public FlowLink(int id, int outputNodeId, String outputName, int inputNodeId, String inputName, int[]... points) {
        this.id = id;
        this.outputNodeId = outputNodeId;
        this.outputName = outputName;
        this.inputNodeId = inputNodeId;
        this.inputName = inputName;
        this.points = points;
    }

    public int getId() {
        return id;
    }

    public int getOutputNodeId() {
        return outputNodeId;
    }

    public String getOutputName() {
        return outputName;
    }

    public int getInputNodeId() {
        return inputNodeId;
    }

    public String getInputName() {
        return inputName;
    }

    public int[][] getPoints() {
        return points;
    }
}
