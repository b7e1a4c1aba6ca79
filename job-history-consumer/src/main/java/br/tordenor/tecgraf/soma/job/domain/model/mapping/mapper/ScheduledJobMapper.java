/*
 * Fills a Job from a job-scheduled event through one ModelMapper configured in the private
 * constructor and shared via getInstance. Unlike the other event mappers, it maps most submission
 * data. Owner, job id and project id go through explicit getters, two timestamps through
 * LongToLocalDateTimeConverter, and the specification type through SpecificationTypeConverter.
 * Execution results such as exit code, CPU time and end time are skipped, as are the flow,
 * replica, deleted and progress fields.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper;

import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.LongToLocalDateTimeConverter;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.SpecificationTypeConverter;

import java.util.Objects;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeMap;

public class ScheduledJobMapper {

    /**
     * Used by both createTypeMap and map, so the map call runs this configuration and not an
     * implicitly built one.
     */
    private static final String TYPE_MAP_NAME = "JobScheduledEventToJob";
    private static ScheduledJobMapper instance;

    private final ModelMapper modelMapper;
    private final TypeMap<JobScheduledEvent, Job> typeMap;

    private ScheduledJobMapper() {
        modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true);
        // Null event values are not written, so a field missing from the event keeps whatever the
        // Job already holds.
        modelMapper.getConfiguration().setSkipNullEnabled(true);

        typeMap = modelMapper.createTypeMap(JobScheduledEvent.class, Job.class, TYPE_MAP_NAME);

        typeMap.addMappings(mapper -> mapper.skip(Job::setId));
        typeMap.addMappings(mapper -> mapper.skip(Job::setNumberOfRetries));
        typeMap.addMappings(mapper -> mapper.skip(Job::setExecutionMachine));
        typeMap.addMappings(mapper -> mapper.skip(Job::setEndTime));
        typeMap.addMappings(mapper -> mapper.skip(Job::setExitCode));
        typeMap.addMappings(mapper -> mapper.skip(Job::setGuiltyNodeId));
        typeMap.addMappings(mapper -> mapper.skip(Job::setExitStatus));
        typeMap.addMappings(mapper -> mapper.skip(Job::setCpuTime));
        typeMap.addMappings(mapper -> mapper.skip(Job::setWallclockTime));
        typeMap.addMappings(mapper -> mapper.skip(Job::setRamMemory));
        typeMap.addMappings(mapper -> mapper.skip(Job::setFlowId));
        typeMap.addMappings(mapper -> mapper.skip(Job::setFlowVersion));
        typeMap.addMappings(mapper -> mapper.skip(Job::setFlowName));
        typeMap.addMappings(mapper -> mapper.skip(Job::setFlowRaw));
        // addAlgorithm is skipped as a destination as well, so no algorithms are added from this
        // event.
        typeMap.addMappings(mapper -> mapper.skip(Job::addAlgorithm));
        typeMap.addMappings(mapper -> mapper.skip(Job::setReplicaJob));
        typeMap.addMappings(mapper -> mapper.skip(Job::setDeleted));
        typeMap.addMappings(mapper -> mapper.skip(Job::setProgress));
        // These are explicit getter-to-setter pairs. owner feeds jobOwner, and jobId and projectId
        // are tied to one source each, so ignored ambiguity cannot leave them unset.
        typeMap.addMapping(JobScheduledEvent::getOwner, Job::setJobOwner);
        typeMap.addMapping(JobScheduledEvent::getJobId, Job::setJobId);
        typeMap.addMapping(JobScheduledEvent::getProjectId, Job::setProjectId);
        // The event timestamp becomes lastModifiedTime, and submissionTime below is converted the
        // same way.
        typeMap.addMappings(mapper -> mapper.using(new LongToLocalDateTimeConverter())
                .map(JobScheduledEvent::getTimestamp, Job::setLastModifiedTime));
        typeMap.addMappings(mapper -> mapper.using(new LongToLocalDateTimeConverter())
                .map(JobScheduledEvent::getSubmissionTime, Job::setSubmissionTime));
        // SpecificationTypeConverter turns the event's specification type into the Job's jobType.
        typeMap.addMappings(mapper -> mapper.using(new SpecificationTypeConverter())
                .map(JobScheduledEvent::getSpecificationType, Job::setJobType));

        // Throws at construction if any Job property is left both unmatched and unskipped.
        modelMapper.validate();
    }

    public static ScheduledJobMapper getInstance() {
        if (Objects.isNull(instance)) {
            instance = new ScheduledJobMapper();
        }
        return instance;
    }

    /**
     * Writes into the caller's Job in place; skipped properties keep their existing values.
     */
    public void map(JobScheduledEvent source, Job destination) {
        modelMapper.map(source, destination, TYPE_MAP_NAME);
    }

}
