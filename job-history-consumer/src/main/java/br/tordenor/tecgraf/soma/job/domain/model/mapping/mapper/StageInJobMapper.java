/*
 * Updates an existing Job from a stage-in event, touching little beyond its last-modified time.
 * The private constructor builds one ModelMapper whose named type map skips nearly every Job
 * property and routes the event timestamp through LongToLocalDateTimeConverter. getInstance
 * creates that object on first use and returns it afterwards. Callers fetch the instance and call
 * map with the Job to change.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper;

import br.tordenor.tecgraf.soma.job.JobStageInEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.LongToLocalDateTimeConverter;

import java.util.Objects;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeMap;

public class StageInJobMapper {

    /**
     * The same name registers the type map and selects it in map; changing only one of them would
     * make map use a different configuration.
     */
    private static final String TYPE_MAP_NAME = "JobStageInEventToJob";
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static StageInJobMapper instance;

    private final ModelMapper modelMapper;
    private final TypeMap<JobStageInEvent, Job> typeMap;

    private StageInJobMapper() {
        modelMapper = new ModelMapper();
        // Ambiguous matches are ignored instead of rejected, and null event values are not copied,
        // so the Job keeps its value for them.
        modelMapper.getConfiguration().setAmbiguityIgnored(true);
        modelMapper.getConfiguration().setSkipNullEnabled(true);

        // A dedicated ModelMapper per mapper class keeps this type map apart from the other event
        // mappers.
        typeMap = modelMapper.createTypeMap(JobStageInEvent.class, Job.class, TYPE_MAP_NAME);

        // Unlike RescheduledJobMapper, numberOfRetries is also skipped here. Any Job property
        // missing from this list is left to ModelMapper's implicit name matching.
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
        // The only explicit mapping: the timestamp passes through LongToLocalDateTimeConverter
        // into lastModifiedTime.
        typeMap.addMappings(mapper -> mapper.using(new LongToLocalDateTimeConverter())
                .map(JobStageInEvent::getTimestamp, Job::setLastModifiedTime));

        // Makes construction fail, and with it the first getInstance call, when a Job property is
        // neither skipped nor matched.
        modelMapper.validate();
    }

    public static StageInJobMapper getInstance() {
        if (Objects.isNull(instance)) {
            instance = new StageInJobMapper();
        }
        return instance;
    }

    /**
     * Mutates the given Job rather than returning a new one; skipped fields and null values are
     * left as they were.
     */
    public void map(JobStageInEvent source, Job destination) {
        modelMapper.map(source, destination, TYPE_MAP_NAME);
    }

}
