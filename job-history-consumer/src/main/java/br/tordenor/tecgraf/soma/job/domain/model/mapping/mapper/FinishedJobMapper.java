/*
 * Copies the outcome carried by a JobFinishedEvent onto an existing Job using one ModelMapper with
 * a single named type map. The private constructor skips the Job properties this event must not
 * change. It routes the timestamp, exit status, wallclock time, CPU time and end time through
 * converters, then validates the setup. getInstance returns one shared mapper, and map applies
 * these rules to a Job the caller supplies. Unlike the executing and init mappings, exitCode and
 * guiltyNodeId are not skipped here, so ModelMapper fills them by implicit matching by name.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper;

import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.ExitStatusConverter;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.LongToDoubleConverter;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.LongToIntegerConverter;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.LongToLocalDateTimeConverter;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeMap;

public class FinishedJobMapper {

    /**
     * map looks up the rules from the constructor by this name; both places must use the same
     * string.
     */
    private static final String TYPE_MAP_NAME = "JobFinishedEventToJob";
    private final ModelMapper modelMapper;
    private final TypeMap<JobFinishedEvent, Job> typeMap;
    /**
     * Set by the first getInstance call and reused by every later call.
     */
    private static FinishedJobMapper instance;

    private FinishedJobMapper() {
        this.modelMapper = new ModelMapper();
        // If a Job property matches more than one event property by name, it is left unmapped
        // instead of making configuration fail.
        this.modelMapper.getConfiguration().setAmbiguityIgnored(true);
        // Null event values are skipped, so a Job field keeps its stored value whenever the event
        // does not carry that value.
        this.modelMapper.getConfiguration().setSkipNullEnabled(true);

        this.typeMap = this.modelMapper.createTypeMap(JobFinishedEvent.class,
                                                      Job.class,
                                                      TYPE_MAP_NAME);
        // Skipped setters are never called during map, so the Job values set by earlier events or
        // at creation survive this update.
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setId));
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
        // executionMachine is skipped here, while the executing mapping leaves it open to implicit
        // matching.
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setExecutionMachine));
        this.typeMap.addMappings(mapper -> mapper.skip(Job::setJobOwner));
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
        // The event timestamp is converted by LongToLocalDateTimeConverter and stored as
        // lastModifiedTime.
        this.typeMap.addMappings(mapper -> mapper.using(new LongToLocalDateTimeConverter())
            .map(JobFinishedEvent::getTimestamp, Job::setLastModifiedTime));
        // Each converted mapping below takes the event value through the named converter, because
        // the event type does not directly fit the Job setter.
        this.typeMap.addMappings(mapper -> mapper.using(new ExitStatusConverter())
            .map(JobFinishedEvent::getExitStatus, Job::setExitStatus));
        this.typeMap.addMappings(mapper -> mapper.using(new LongToIntegerConverter())
            .map(JobFinishedEvent::getWallclockTime, Job::setWallclockTime));
        // CPU time goes through LongToDoubleConverter, while wallclock time above goes through
        // LongToIntegerConverter.
        this.typeMap.addMappings(mapper -> mapper.using(new LongToDoubleConverter())
            .map(JobFinishedEvent::getCpuTime, Job::setCpuTime));
        this.typeMap.addMappings(mapper -> mapper.using(new LongToLocalDateTimeConverter())
            .map(JobFinishedEvent::getEndTime, Job::setEndTime));

        // Must come after every addMappings call. It throws if any Job property is neither mapped
        // nor skipped, so adding a Job property without a matching event property breaks
        // construction until it is handled here.
        this.modelMapper.validate();
    }

    public static FinishedJobMapper getInstance() {
        if (instance == null) {
            instance = new FinishedJobMapper();
        }

        return instance;
    }

    /**
     * Updates job in place; only mapped, non-null event values replace what it already holds.
     */
    public void map(JobFinishedEvent jobFinishedEvent, Job job) {
        this.modelMapper.map(jobFinishedEvent,
                             job,
                             TYPE_MAP_NAME);
    }
}
