package br.tordenor.tecgraf.soma.job.domain.model;

import java.time.LocalDateTime;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * Read-only entity over a flattened join: one row per job x selected machine x status-history
 * entry x algorithm x parameter x parameter value, so a single job yields many JobView rows that
 * callers must regroup by id. Hibernate never writes it, and the query is rerun whenever it is
 * read.
 */
@Entity
@Immutable
@Subselect(
        "SELECT j.id || '#' || jsh.id || '#' || ja.id || '#' || CASE WHEN jap.id IS NULL THEN 'null' ELSE jap.id::varchar END || '#' || COALESCE(jsm.id::varchar, 'null') || '#' || COALESCE(jpv.value, 'null') as generated_view_id," +
            "j.id, " +
            "j.job_id, " +
            "j.group_id, " +
            "j.project_id, " +
            "j.user_id, " +
            "j.auto_machine_selected," +
            "jsm.machine_name, " +
            "j.number_of_processes, " +
            " j.number_of_processes_by_machine," +
            "j.submission_time, " +
            "j.description, " +
            "j.priority, " +
            "j.multiple_execution, " +
            "j.job_type," +
            "j.number_of_retries, " +
            "j.execution_machine, " +
            "j.end_time, " +
            "j.exit_code," +
            "j.guilty_node_id, " +
            "j.exit_status, " +
            "j.cpu_time, " +
            "j.wall_clock_time," +
            "    j.ram_mem, " +
            "j.flow_id, " +
            "j.flow_version, " +
            "j.flow_name, " +
            " j.flow_raw, " +
            "j.last_modified_time, " +
            "j.is_deleted," +
            "jsh.id as job_statushistory_id, " +
            "jsh.job_status, " +
            "jsh.status_timestamp," +
            "ja.id as ja_id, " +
            "ja.algo_id, " +
            "ja.algo_version, " +
            "ja.algo_name, " +
            "ja.flow_node_id, " +
            "jap.param_id, " +
            "jap.param_label, " +
            "jap.param_type," +
            "jpv.job_algo_param_id, " +
            "jpv.value " +
        "FROM jobs j " +
        "LEFT JOIN job_selected_machines jsm ON (j.id = jsm.job_id) " +
        "JOIN job_status_history jsh ON(j.id = jsh.job_id) " +
        "JOIN job_algorithms ja ON (j.id = ja.job_id) " +
        "LEFT JOIN job_algo_params jap ON (jap.job_algo_id = ja.id) " +
        "LEFT  JOIN job_param_values jpv ON (jpv.job_algo_param_id = jap.id) " +
        "ORDER BY j.id, job_statushistory_id, jpv.job_algo_param_id"
)
@Synchronize({"jobs","job_status_history","job_selected_machines","job_algorithms","job_algo_params","job_param_values"})
public class JobView {
    // Key built as "jobId#statusHistoryId#algorithmId#paramId#selectedMachineId#value", e.g.
    // "12#40#7#null#null#null" for an algorithm with no parameters and a job with no selected
    // machine. It must stay unique per row, since Hibernate would collapse rows that share an id
    // into one object (a key of the view's columns cannot do: Hibernate reads a key with a null
    // part as no row). Hence the literal 'null' in place of a SQL NULL, which would turn the whole
    // concatenation NULL.
    @Id
    @Column(name = "generated_view_id", updatable = false, nullable = false)
    private String viewId;

    // Surrogate key of the jobs row, repeated on every row of the same job, so it cannot serve as
    // the entity id.
    @Column(name = "id", nullable = false)
    private Long id;

    // unique here only describes the jobs table; in this view the value repeats across the rows of
    // one job.
    @Column(name = "job_id", unique = true)
    private String jobId;

    //id do grupo
    @Column(name = "group_id", nullable = true)
    private String groupId = null;

    // id do projeto que o job pretente
    @Column(name = "project_id", nullable = false)
    private String projectId = null;

    //usario que realizou a opercação
    @Column(name = "user_id", nullable = false)
    private String jobOwner = null;

    //Determina se a maquina a ser utilizada no processo de computação é selecionada automaticamente
    @Column(name = "auto_machine_selected", nullable = false)
    private Boolean automaticallyMachineSelection = null;

    //maquina definida pelo usuario para processar o job
    @Column(name = "machine_name", nullable = true)
    private String selectedMachine = null;

    //quantidade de processadores( ou equivalentes) utilizadas no process de computação do algoritmo
    @Column(name = "number_of_processes", nullable = false)
    private Integer numberOfProcesses = 1;

    //quantidade de processadores de uma determinada máquina para realizar o processo de computação
    @Column(name = "number_of_processes_by_machine", nullable = false)
    private Integer numberOfProcessesByMachine = 1;

    //Data/Hora de submentimento da tarefa no sistema.
    @Column(name = "submission_time", nullable = false)
    private LocalDateTime submissionTime = null;

    //Descrição em alto nível sobre a execução da tarefa.
    @Column(name = "description", nullable = true, length = 500)
    private String description = null;

    //Define uma prioridade, positiva, para a tarefa
    @Column(name = "priority", nullable = false)
    private Integer priority = null;

    // Defaults apply only to instances built with new; rows loaded from the view take the column
    // value.
    @Column(name = "multiple_execution", nullable = false)
    private Boolean multipleExecution = false;

    // Stored as the enum name, so renaming a JobSpecificationType constant breaks reading existing
    // rows.
    @Column(name = "job_type", nullable = false)
    @Enumerated(EnumType.STRING)
    private JobSpecificationType jobType = JobSpecificationType.ALGORITHM;

    // Default zero is overwritten by the column value on load.
    @Column(name = "number_of_retries", nullable = false)
    private Integer numberOfRetries = 0;

    // Nullable; the default null holds only for instances built with new.
    @Column(name = "execution_machine", nullable = true)
    private String executionMachine = null;

    // data/hora de finalização do job.
    @Column(name = "end_time", nullable = true)
    private LocalDateTime endTime = null;

    // codigo de saida do job após finalização do executador.
    @Column(name = "exit_code", nullable = true)
    private Integer exitCode = null;

    // identificador do id do nó caso ocorra um erro durante a sua execução.
    @Column(name = "guilty_node_id", nullable = true)
    private String guiltyNodeId = null;

    // indica se a execução terminou normalmente ou houve erros.
    @Enumerated(EnumType.STRING)
    @Column(name = "exit_status", nullable = true)
    private ExitStatus exitStatus = null;

    // indica o tempo de CPU gasto pelo executador.
    @Column( name = "cpu_time", nullable = true)
    private Double cpuTime = null;

    // indica o tempo de relógio (wall clock) gasto pelo executador.
    @Column( name = "wall_clock_time", nullable = true)
    private Integer wallclockTime = null;

    // indica a quantidade de memória gasta pelo executador
    @Column ( name = "ram_mem", nullable = true)
    private Double ramMemory = null;

    // quando diferente de vazio/null esse atributo indica que a execução do Job está associadoa
    // um fluxo.
    @Column( name = "flow_id", nullable = true)
    private String flowId = null;

    // quando flowId != vazio || null, indica a versão do flowmodel que está sendo utilizado na execução.
    @Column(name = "flow_version", nullable = true)
    private String flowVersion;

    // Repete o nome do fluxo que está vinculado ao Job.
    @Column(name = "flow_name", nullable = true)
    private String flowName;

    // Fluxo serializado  de acordo com o flowengine.
    @Column(name = "flow_raw", nullable = true)
    private byte[] flowRaw;

    /*
        Data/hora de ultima modificação sobre a entidade Job.
     */
    @Column (name = "last_modified_time", nullable = true)
    private LocalDateTime  lastModifiedTime = null;

    /*
        Indica que esse registro foi deletado.
    */
    @Column(name = "is_deleted", nullable = false)
    private boolean isDeleted = false;

    // id do registro de historico de estado do job
    @Column(name = "job_statushistory_id")
    private long jobStatushistoryId;

    // estado em que o job se encontra.
    @Enumerated(EnumType.STRING)
    @Column(name = "job_status", nullable = false)
    private StatusType jobStatus = null;

    // timestamp de quando o estado ocorreu.
    @Column(name ="status_timestamp", nullable = false)
    private LocalDateTime jobStatusTimestamp = null;

    /*
    *
    * id do objeto
    *
    */
    @Column(name = "ja_id")
    private Long jaId;

    /*
        id do algoritmo que esta sendo utilizado.
    */
    @Column(name = "algo_id", nullable = false)
    private String algorithmId;

    /*
        versao do algoritmo n (0..m)
    */
    @Column(name = "algo_version", nullable = false)
    private String algorithmVersion;

    /*
        nome do algoritmo que esta sendo utilizado
    */
    @Column(name = "algo_name", nullable = false)
    private String algorithmName;

    // quando o job esta associado a um no do fluxo, algoId perde parte do seu sentido.
    // Caso isso aconteca, o flowiname juntamente com flowNodeId passam a identificar unicamente o
    // algoritmo que esta sendo executado.
    @Column(name = "flow_node_id", nullable = true)
    private Integer flowNodeId;

    // id do parametro associado ao algoritmo que esta sendo executado.
    @Column(name = "param_id", nullable = true)
    private String parameterId;

    // Null when the algorithm has no parameters, because job_algo_params is LEFT JOINed.
    @Column(name ="param_label", nullable = true)
    private String paramLabel;

    // Null under the same condition as paramLabel.
    @Column(name = "param_type", nullable = true)
    private String paramType;

    // Null when no value row exists for the parameter or the algorithm has no parameters. The
    // query sorts by this column last.
    @Column(name = "job_algo_param_id", nullable = true)
    private Long jobAlgoParamId;

    // Null whenever jobAlgoParamId is null, since both come from the same LEFT JOIN.
    @Column(name = "value", nullable = true, length = 10000)
    private String paramValue;

    // Composite key text; parse it only if its '#' layout stays as built in the query.
    public String getViewId() {
        return viewId;
    }

    // Same value for every row of one job; group rows by this.
    public Long getId() {
        return id;
    }

    public String getJobId() {
        return jobId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getJobOwner() {
        return jobOwner;
    }

    public Boolean getAutomaticallyMachineSelection() {
        return automaticallyMachineSelection;
    }

    // Null when no job_selected_machines row exists (LEFT JOIN); more than one such row multiplies
    // the job's rows.
    public String getSelectedMachine() {
        return selectedMachine;
    }

    // The default of 1 applies only to instances built with new.
    public Integer getNumberOfProcesses() {
        return numberOfProcesses;
    }

    public Integer getNumberOfProcessesByMachine() {
        return numberOfProcessesByMachine;
    }

    public LocalDateTime getSubmissionTime() {
        return submissionTime;
    }

    public String getDescription() {
        return description;
    }

    public Integer getPriority() {
        return priority;
    }

    public Boolean getMultipleExecution() {
        return multipleExecution;
    }

    public JobSpecificationType getJobType() {
        return jobType;
    }

    public Integer getNumberOfRetries() {
        return numberOfRetries;
    }

    public String getExecutionMachine() {
        return executionMachine;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public Integer getExitCode() {
        return exitCode;
    }

    public String getGuiltyNodeId() {
        return guiltyNodeId;
    }

    public ExitStatus getExitStatus() {
        return exitStatus;
    }

    public Double getCpuTime() {
        return cpuTime;
    }

    public Integer getWallclockTime() {
        return wallclockTime;
    }

    public Double getRamMemory() {
        return ramMemory;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getFlowVersion() {
        return flowVersion;
    }

    public String getFlowName() {
        return flowName;
    }

    // Returns the loaded array itself, so changes made by the caller show in this object.
    public byte[] getFlowRaw() {
        return flowRaw;
    }

    // Null for algorithms not bound to a flow node.
    public Integer getFlowNodeId() {
        return flowNodeId;
    }

    // The only setter; it changes the loaded object only, since the entity is @Immutable and never
    // written back.
    public void setFlowNodeId(Integer flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public LocalDateTime getLastModifiedTime() {
        return lastModifiedTime;
    }

    // Rows flagged deleted are not filtered by the query, so callers must check this themselves.
    public boolean isDeleted() {
        return isDeleted;
    }

    // Primitive long; a job always has at least one status row here, since job_status_history uses
    // an inner JOIN and jobs without one are left out.
    public long getJobStatushistoryId() {
        return jobStatushistoryId;
    }

    public StatusType getJobStatus() {
        return jobStatus;
    }

    public LocalDateTime getJobStatusTimestamp() {
        return jobStatusTimestamp;
    }

    // Never null, since job_algorithms is an inner JOIN; jobs with no algorithm rows do not appear
    // at all.
    public Long getJaId() {
        return jaId;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public String getAlgorithmVersion() {
        return algorithmVersion;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    public String getParameterId() {
        return parameterId;
    }

    public String getParamLabel() {
        return paramLabel;
    }

    public String getParamType() {
        return paramType;
    }

    public Long getJobAlgoParamId() {
        return jobAlgoParamId;
    }

    public String getParamValue() {
        return paramValue;
    }
}
