package br.tordenor.tecgraf.soma.job.domain.dto;

import org.modelmapper.ModelMapper;
import org.modelmapper.convention.MatchingStrategies;

/**
 * Copies the properties of a domain object (or a list of them) into a new object of the
 * destination type with the same names (strict matching: jobType is never filled from paramType).
 */
public class DomainMapper {

    private static final ModelMapper MAPPER = new ModelMapper();

    static {
        // The static block runs at class load, so the strategy is set before any convert call uses
        // the shared mapper.
        MAPPER.getConfiguration().setMatchingStrategy(MatchingStrategies.STRICT);
    }

    public static <T> T convert(Object source, Class<T> destinationType) {
        return MAPPER.map(source, destinationType);
    }
}
