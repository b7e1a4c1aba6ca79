package br.tordenor.tecgraf.soma.logsmonitor.model.mapper;

import org.springframework.stereotype.Service;

/**
 * The errors mapper factory that PublisherManager is wired with; nothing asks it for a mapper yet.
 */
@Service
public class TopicErrorsMapperFactory {
}
