package br.tordenor.tecgraf.soma.serviceapi.configuration;

import java.util.function.Function;

/**
 * A service's settings, read by name from the source the service hands in (for a Spring program,
 * its environment).
 */
public class ServiceConfiguration {

	private final Function<String, String> source;

	public ServiceConfiguration(Function<String, String> source) {
		this.source = source;
	}

	/**
	 * The value of the setting with this name, or null when it is not set.
	 */
	public String getValue(String name) {
		// Nothing is cached: each call asks the source again and passes on whatever it returns,
		// null included.
		return source.apply(name);
	}
}
