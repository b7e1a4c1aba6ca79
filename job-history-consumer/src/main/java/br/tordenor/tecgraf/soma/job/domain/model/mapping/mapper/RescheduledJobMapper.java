/*
 * Copies a rescheduling event onto an existing Job using one ModelMapper that the private
 * constructor configures and getInstance shares. Almost every Job property is skipped and the
 * event timestamp becomes lastModifiedTime, so map changes little else on the Job. Callers get the
 * instance, then call map once per event with the Job to update.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper;

import br.tordenor.tecgraf.soma.job.JobRescheduledEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.LongToLocalDateTimeConverter;

import java.util.Objects;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeMap;

public class RescheduledJobMapper {

    /**
     * createTypeMap registers the configuration under this name and map selects it by the same
     * name, so both uses must keep this one constant.
     */
    private static final String TYPE_MAP_NAME = "JobRescheduledEventToJob";
    /**
     * Singleton built by the first getInstance call and returned to every later caller.
     */
    private static RescheduledJobMapper instance;

    private final ModelMapper modelMapper;
    private final TypeMap<JobRescheduledEvent, Job> typeMap;

    private RescheduledJobMapper() {
        modelMapper = new ModelMapper();
        // Ambiguous matches are ignored rather than failing, and null event values are not
        // written, so they keep the Job's current value.
        modelMapper.getConfiguration().setAmbiguityIgnored(true);
        modelMapper.getConfiguration().setSkipNullEnabled(true);

        typeMap = modelMapper.createTypeMap(JobRescheduledEvent.class, Job.class, TYPE_MAP_NAME);

        // Skipped properties are never written. Job properties left off this list, such as
        // numberOfRetries, stay open to ModelMapper's implicit name matching.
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
        // The event timestamp is converted by LongToLocalDateTimeConverter and stored as
        // lastModifiedTime.
        typeMap.addMappings(mapper -> mapper.using(new LongToLocalDateTimeConverter())
                .map(JobRescheduledEvent::getTimestamp, Job::setLastModifiedTime));

        // Throws during construction, and so on the first getInstance call, if some Job property
        // is neither matched nor skipped.
        modelMapper.validate();
    }

    public static RescheduledJobMapper getInstance() {
        if (Objects.isNull(instance)) {
            instance = new RescheduledJobMapper();
        }
        return instance;
    }

    /**
     * Updates the given Job in place; skipped properties and null event values leave its fields
     * unchanged.
     */
    public void map(JobRescheduledEvent source, Job destination) {
        modelMapper.map(source, destination, TYPE_MAP_NAME);
    }

}
