// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms.flows;

/** A node of a flow's graph: its id, whether it is bypassed, and its layout (label, position, size). */
public class FlowNode {
    private final int id;
    private final boolean bypassed;
    private final String label;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public FlowNode(int id, boolean bypassed, String label, int x, int y, int width, int height) {
        this.id = id;
        this.bypassed = bypassed;
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public boolean isBypassed() {
        return bypassed;
    }

    public String getLabel() {
        return label;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
