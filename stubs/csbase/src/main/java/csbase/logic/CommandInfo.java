// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
package csbase.logic;

import csbase.logic.algorithms.AlgorithmConfigurator;
import csbase.logic.algorithms.ExecutionType;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/** What the host stores about one command; the host fills it with the command's data. */
public class CommandInfo {
    private String sgaName;
    private Integer submissionAttempts;
    private boolean automatic;
    private Object userId;
    private AlgorithmConfigurator configurator;
    private String description;
    private String groupId;
    private ExecutionType executionType;
    private Integer executionCountForMultipleExecution;
    private Integer executionCountPerSGAForMultipleExecution;
    private Priority priority;
    private List<String> selectedSGAsNames;
    private Date submittedDate;
    private Double cpuTimeSec;
    private CommandFinalizationInfo finalizationInfo;
    private Integer wallTimeSec;

    public String getSGAName() {
        return sgaName;
    }

    public void setSGAName(String sgaName) {
        this.sgaName = sgaName;
    }

    public Integer getSubmissionAttempts() {
        return submissionAttempts;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public AlgorithmConfigurator getConfigurator() throws RemoteException {
        return configurator;
    }

    public void setConfigurator(AlgorithmConfigurator configurator) {
        this.configurator = configurator;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public ExecutionType getExecutionType() {
        return executionType;
    }

    public void setExecutionType(ExecutionType executionType) {
        this.executionType = executionType;
    }

    public Integer getExecutionCountForMultipleExecution() {
        return executionCountForMultipleExecution;
    }

    public Integer getExecutionCountPerSGAForMultipleExecution() {
        return executionCountPerSGAForMultipleExecution;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public List<String> getSelectedSGAsNames() {
        return selectedSGAsNames;
    }

    public void setSelectedSGAsNames(List<String> selectedSGAsNames) {
        this.selectedSGAsNames = selectedSGAsNames;
    }

    public Date getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedDate(Date submittedDate) {
        this.submittedDate = submittedDate;
    }

    public Double getCpuTimeSec() {
        return cpuTimeSec;
    }

    public void setCpuTimeSec(Double cpuTimeSec) {
        this.cpuTimeSec = cpuTimeSec;
    }

    public CommandFinalizationInfo getFinalizationInfo() {
        return finalizationInfo;
    }

    public void setFinalizationInfo(CommandFinalizationInfo finalizationInfo) {
        this.finalizationInfo = finalizationInfo;
    }

    public Integer getWallTimeSec() {
        return wallTimeSec;
    }

    public void setWallTimeSec(Integer wallTimeSec) {
        this.wallTimeSec = wallTimeSec;
    }
}
