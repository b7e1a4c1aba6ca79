// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic;

import java.util.HashMap;
import java.util.Map;

/** A flow's finalization info that also holds each node's own finalization info. */
public class ExtendedCommandFinalizationInfo extends CommandFinalizationInfo {
    private final Map<Integer, CommandFinalizationInfo> nodeInfos = new HashMap<>();

    public ExtendedCommandFinalizationInfo(CommandFinalizationType finalizationType,
            FailureFinalizationType failureCause, Integer exitCode) {
        super(finalizationType, failureCause, exitCode);
    }

    public void setFinalizationInfoForNode(Integer nodeId, CommandFinalizationInfo info) {
        nodeInfos.put(nodeId, info);
    }

    public CommandFinalizationInfo getFinalizationInfoForNode(Integer nodeId) {
        return nodeInfos.get(nodeId);
    }

    @Override
    public FinalizationInfoType getInfoType() {
        return FinalizationInfoType.EXTENDED;
    }
}
