/*
 * Copies the fields of a JobExecutingEvent onto an existing Job using one ModelMapper with a
 * single named type map. The private constructor builds that map. It skips the Job properties the
 * event must not change, sends the event timestamp to lastModifiedTime and then validates the
 * setup. getInstance hands out one shared mapper, and map applies the named rules to a Job the
 * caller supplies. Job properties that are neither skipped nor mapped here, such as
 * executionMachine, are filled by ModelMapper's implicit matching by name.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper;

import br.tordenor.tecgraf.soma.job.JobExecutingEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.LongToLocalDateTimeConverter;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeMap;

public class ExecutingJobMapper {

    /**
     * map selects the rules built in the constructor by this name, so both places must use the
     * same string.
     */
    private static final String TYPE_MAP_NAME = "JobExecutingEventToJob";
    private final ModelMapper modelMapper;
    private final TypeMap<JobExecutingEvent, Job> typeMap;
    /**
     * Created on the first getInstance call and returned again on every later call.
     */
    private static ExecutingJobMapper instance;

    private ExecutingJobMapper() {
        this.modelMapper = new ModelMapper();
        // If a Job property matches more than one event property by name, it is left unmapped
        // instead of making configuration fail.
        this.modelMapper.getConfiguration().setAmbiguityIgnored(true);
        // Null event values are not copied, so a field the event leaves null keeps its current
        // value on the Job.
        this.modelMapper.getConfiguration().setSkipNullEnabled(true);

        this.typeMap = this.modelMapper.createTypeMap(JobExecutingEvent.class,
                                                      Job.class,
                                                      TYPE_MAP_NAME);
        // Each skipped setter is never called by this mapping, so the Job keeps whatever value it
        // already had for that property.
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
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setDeleted));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setProgress));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setReplicaJob));
        // The event timestamp passes through LongToLocalDateTimeConverter before it becomes the
        // Job's lastModifiedTime.
        this.typeMap.addMappings(mapper -> mapper.using(new LongToLocalDateTimeConverter())
            .map(JobExecutingEvent::getTimestamp, Job::setLastModifiedTime));

        // Must run after every addMappings call. It throws if any Job property is neither mapped
        // nor skipped, so a new Job property that no event property matches fails construction
        // until it is handled above.
        this.modelMapper.validate();
    }

    public static ExecutingJobMapper getInstance() {
        if (instance == null) {
            instance = new ExecutingJobMapper();
        }

        return instance;
    }

    /**
     * Changes job in place and returns nothing; fields that are skipped or null in the event keep
     * their earlier values.
     */
    public void map(JobExecutingEvent jobStatusEvent, Job job) {
        this.modelMapper.map(jobStatusEvent,
                             job,
                             TYPE_MAP_NAME);
    }
}
