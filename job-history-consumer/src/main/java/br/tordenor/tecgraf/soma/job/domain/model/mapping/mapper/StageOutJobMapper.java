/*
 * Applies a stage-out event to an existing Job, in practice refreshing its last-modified time and
 * leaving the other fields alone. A private constructor configures one ModelMapper with a named
 * type map. That map skips the same long list of Job properties as StageInJobMapper and converts
 * the event timestamp with LongToLocalDateTimeConverter. getInstance builds the mapper once and
 * hands out that object; map then copies each event into the Job supplied by the caller.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper;

import br.tordenor.tecgraf.soma.job.JobStageOutEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.LongToLocalDateTimeConverter;

import java.util.Objects;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeMap;

public class StageOutJobMapper {

    /**
     * createTypeMap stores the configuration under this key and map retrieves it by the same key,
     * so the two must match.
     */
    private static final String TYPE_MAP_NAME = "JobStageOutEventToJob";
    /**
     * The single shared mapper, assigned on the first getInstance call.
     */
    private static StageOutJobMapper instance;

    private final ModelMapper modelMapper;
    private final TypeMap<JobStageOutEvent, Job> typeMap;

    private StageOutJobMapper() {
        modelMapper = new ModelMapper();
        // With ambiguity ignored, unclear matches do not fail, and with null skipping, null event
        // values never overwrite Job fields.
        modelMapper.getConfiguration().setAmbiguityIgnored(true);
        modelMapper.getConfiguration().setSkipNullEnabled(true);

        // Kept on its own ModelMapper, so this named map cannot clash with the scheduled,
        // rescheduled or stage-in maps.
        typeMap = modelMapper.createTypeMap(JobStageOutEvent.class, Job.class, TYPE_MAP_NAME);

        // A skipped property is never set by map. A Job property absent from this list falls back
        // to implicit name matching against the event.
        typeMap.addMappings(mapper -> mapper.skip(Job::setJobId));
        typeMap.addMappings(mapper -> mapper.skip(Job::setGroupId));
        typeMap.addMappings(mapper -> mapper.skip(Job::setProjectId));
        typeMap.addMappings(mapper -> mapper.skip(Job::setAutomaticallyMachineSelection));
        typeMap.addMappings(mapper -> mapper.skip(Job::setSelectedMachines));
        typeMap.addMappings(mapper -> mapper.skip(Job::setNumberOfProcesses));
        typeMap.addMappings(mapper -> mapper.skip(Job::setNumberOfProcessesByMachine));
        typeMap.addMappings(mapper -> mapper.skip(Job::setSubmissionTime));
        typeMap.addMappings(mapper -> mapper.skip(Job::setDescription));
        typeMap.addMappings(mapper -> mapper.skip(Job::setMultipleExecution));
        typeMap.addMappings(mapper -> mapper.skip(Job::setNumberOfRetries));
        typeMap.addMappings(mapper -> mapper.skip(Job::setExitCode));
        typeMap.addMappings(mapper -> mapper.skip(Job::setGuiltyNodeId));
        typeMap.addMappings(mapper -> mapper.skip(Job::setExitStatus));
        typeMap.addMappings(mapper -> mapper.skip(Job::setWallclockTime));
        typeMap.addMappings(mapper -> mapper.skip(Job::setCpuTime));
        typeMap.addMappings(mapper -> mapper.skip(Job::setEndTime));
        typeMap.addMappings(mapper -> mapper.skip(Job::setJobOwner));
        typeMap.addMappings(mapper -> mapper.skip(Job::setId));
        typeMap.addMappings(mapper -> mapper.skip(Job::setJobType));
        typeMap.addMappings(mapper -> mapper.skip(Job::setRamMemory));
        typeMap.addMappings(mapper -> mapper.skip(Job::setFlowId));
        typeMap.addMappings(mapper -> mapper.skip(Job::setFlowVersion));
        typeMap.addMappings(mapper -> mapper.skip(Job::setFlowName));
        typeMap.addMappings(mapper -> mapper.skip(Job::setFlowRaw));
        typeMap.addMappings(mapper -> mapper.skip(Job::setPriority));
        typeMap.addMappings(mapper -> mapper.skip(Job::setExecutionMachine));
        typeMap.addMappings(mapper -> mapper.skip(Job::setDeleted));
        typeMap.addMappings(mapper -> mapper.skip(Job::setProgress));
        typeMap.addMappings(mapper -> mapper.skip(Job::setReplicaJob));
        // The event timestamp is converted by LongToLocalDateTimeConverter and written to
        // lastModifiedTime.
        typeMap.addMappings(mapper -> mapper.using(new LongToLocalDateTimeConverter())
                .map(JobStageOutEvent::getTimestamp, Job::setLastModifiedTime));

        // Raises an error at construction, surfacing on the first getInstance call, if a Job
        // property ends up neither matched nor skipped.
        modelMapper.validate();
    }

    public static StageOutJobMapper getInstance() {
        if (Objects.isNull(instance)) {
            instance = new StageOutJobMapper();
        }
        return instance;
    }

    /**
     * Copies into the caller's Job in place; anything skipped or null in the event stays
     * unchanged.
     */
    public void map(JobStageOutEvent source, Job destination) {
        modelMapper.map(source, destination, TYPE_MAP_NAME);
    }

}
