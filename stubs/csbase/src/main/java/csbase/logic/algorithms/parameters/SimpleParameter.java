// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic.algorithms.parameters;

/** One parameter of an algorithm, with its value already written as JSON. */
public class SimpleParameter<T> {
    private final String name;
    private final String label;
    private final String type;
    private final String valueAsJSON;

    public SimpleParameter(String name, String label, String type, String valueAsJSON) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.valueAsJSON = valueAsJSON;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getValueAsJSON() {
        return valueAsJSON;
    }
}
