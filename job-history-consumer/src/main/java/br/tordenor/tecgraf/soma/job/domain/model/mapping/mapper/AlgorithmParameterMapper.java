/*
 * Keeps a single lazily built ModelMapper with one named type map from the event's parameter to
 * the domain parameter, and map applies that named map to each call.
 */
package br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper;

import br.tordenor.tecgraf.soma.job.AlgorithmParameter;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithmParameter;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.converter.ParameterValueConverter;

import java.util.Objects;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeMap;

/**
 * Copies an event's AlgorithmParameter into a new JobAlgorithmParameter: id, label and type by
 * name, the value through ParameterValueConverter. Nulls are not skipped, so a missing value
 * still becomes [""].
 */
public class AlgorithmParameterMapper {

    private static final String TYPE_MAP_NAME = "AlgorithmParameterToJobAlgorithmParameter";
    private static AlgorithmParameterMapper instance;

    private final ModelMapper modelMapper;
    private final TypeMap<AlgorithmParameter, JobAlgorithmParameter> typeMap;

    private AlgorithmParameterMapper() {
        modelMapper = new ModelMapper();
        typeMap = modelMapper.createTypeMap(AlgorithmParameter.class, JobAlgorithmParameter.class,
                TYPE_MAP_NAME);
        // The back reference to the owning JobAlgorithm is left unset here.
        typeMap.addMappings(mapper -> mapper.skip(JobAlgorithmParameter::setJobAlgorithm));
        typeMap.addMappings(mapper -> mapper.using(new ParameterValueConverter())
                .map(AlgorithmParameter::getValue, JobAlgorithmParameter::setValue));
        // validate throws at construction if any destination property is neither mapped nor
        // skipped, so a new property on JobAlgorithmParameter needs a mapping or a skip above.
        modelMapper.validate();
    }

    public static AlgorithmParameterMapper getInstance() {
        // The first call builds the mapper, and later calls reuse the same instance.
        if (Objects.isNull(instance)) {
            instance = new AlgorithmParameterMapper();
        }
        return instance;
    }

    public JobAlgorithmParameter map(AlgorithmParameter source) {
        // Naming the type map selects the mapping with the converter and the skip; an unnamed map
        // call would not use it.
        return modelMapper.map(source, JobAlgorithmParameter.class, TYPE_MAP_NAME);
    }

}
