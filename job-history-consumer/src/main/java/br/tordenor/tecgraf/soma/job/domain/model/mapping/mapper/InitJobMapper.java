/*
 * Copies the few fields of a JobInitEvent onto an existing Job using one ModelMapper with a single
 * named type map. The private constructor skips nearly every Job property, including
 * executionMachine, maps the event timestamp into lastModifiedTime and validates the setup.
 * getInstance hands out one shared mapper, and map applies the named rules to a Job the caller
 * supplies. Job properties that are neither skipped nor mapped explicitly are filled by
 * ModelMapper's implicit matching by name.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper;

import br.tordenor.tecgraf.soma.job.JobInitEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.LongToLocalDateTimeConverter;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeMap;

public class InitJobMapper {

    /**
     * map finds the constructor's rules by this name, so the two must stay identical.
     */
    private static final String TYPE_MAP_NAME = "JobInitEventToJob";
    private final ModelMapper modelMapper;
    private final TypeMap<JobInitEvent, Job> typeMap;
    /**
     * Set by the first getInstance call and reused by every later call.
     */
    private static InitJobMapper instance;

    private InitJobMapper() {
        this.modelMapper = new ModelMapper();
        // If a Job property matches more than one event property by name, it is left unmapped
        // instead of making configuration fail.
        this.modelMapper.getConfiguration().setAmbiguityIgnored(true);
        // Null event values are not copied, so the Job keeps its stored value for anything the
        // event leaves null.
        this.modelMapper.getConfiguration().setSkipNullEnabled(true);

        this.typeMap = this.modelMapper.createTypeMap(JobInitEvent.class,
                                                      Job.class,
                                                      TYPE_MAP_NAME);
        // Each skip keeps the mapping from ever calling that setter, so the Job's existing value
        // for it is left untouched.
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setJobId));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setGroupId));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setProjectId));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setAutomaticallyMachineSelection));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setSelectedMachines));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setNumberOfProcesses));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setNumberOfProcessesByMachine));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setSubmissionTime));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setDescription));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setMultipleExecution));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setNumberOfRetries));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setExitCode));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setGuiltyNodeId));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setExitStatus));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setWallclockTime));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setCpuTime));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setEndTime));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setJobOwner));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setId));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setJobType));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setRamMemory));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setFlowId));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setFlowVersion));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setFlowName));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setFlowRaw));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setPriority));
        // Skipping executionMachine sets this mapping apart from the executing mapping, which
        // leaves it open to implicit matching.
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setExecutionMachine));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setDeleted));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setProgress));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setReplicaJob));
        // The event timestamp, converted by LongToLocalDateTimeConverter, becomes the Job's
        // lastModifiedTime.
        this.typeMap.addMappings(mapper -> mapper.using(new LongToLocalDateTimeConverter())
            .map(JobInitEvent::getTimestamp, Job::setLastModifiedTime));

        // Must follow every addMappings call. It throws if any Job property is neither mapped nor
        // skipped, so a new Job property with no matching event property stops construction until
        // it is handled above.
        this.modelMapper.validate();
    }

    public static InitJobMapper getInstance() {
        if (instance == null) {
            instance = new InitJobMapper();
        }

        return instance;
    }

    /**
     * Writes into the given job instead of creating a new one; skipped properties and null event
     * values leave its fields unchanged.
     */
    public void map(JobInitEvent jobInitEvent, Job job) {
        this.modelMapper.map(jobInitEvent,
                             job,
                             TYPE_MAP_NAME);
    }
}
