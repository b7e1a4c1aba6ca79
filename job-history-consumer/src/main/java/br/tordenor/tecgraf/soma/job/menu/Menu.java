/*
 * Declares six options, parses the arguments through a CommandLineMenu, and collects the parsed
 * values into one map. Each getter reads its value from that map by the option's long name.
 */
package br.tordenor.tecgraf.soma.job.menu;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.cli.HelpFormatter;

/**
 * The consumer's command-line options, read through a CommandLineMenu. Every option but the
 * Hibernate configuration is mandatory.
 */
public class Menu {

	/**
	 * Long option names, which also serve as the keys of the values map.
	 */
	private static final String SERVER = "server";
	private static final String REGISTRY = "registry";
	private static final String STATUS_TOPIC = "status-topic";
	private static final String PROGRESS_TOPIC = "progress-topic";
	private static final String GROUP = "group";
	private static final String HIBERNATE_CONFIGURATION = "hibernate-config";

	private final CommandLineMenu commandLineMenu = new CommandLineMenu();
	/**
	 * Empty until parser is called, so before that every getter returns null.
	 */
	private final Map<String, String> values = new HashMap<>();

	public Menu() {
		commandLineMenu.addOption("s", SERVER, "Kafka bootstrap server, e.g. localhost:9092",
				"address", OptionType.MANDATORY);
		commandLineMenu.addOption("r", REGISTRY, "Avro schema registry URL", "url",
				OptionType.MANDATORY);
		commandLineMenu.addOption("t", STATUS_TOPIC, "topic of the job status events", "topic",
				OptionType.MANDATORY);
		commandLineMenu.addOption("p", PROGRESS_TOPIC, "topic of the job progress events", "topic",
				OptionType.MANDATORY);
		commandLineMenu.addOption("g", GROUP, "Kafka consumer group", "group", OptionType.MANDATORY);
		// When this option is absent, getHibernateConfiguration returns whatever
		// getOptionalAndDefault supplies, or null.
		commandLineMenu.addOption("c", HIBERNATE_CONFIGURATION,
				"Hibernate properties that override hibernate.cfg.xml, as key=value,key=value", "properties",
				OptionType.OPTIONAL);
	}

	/**
	 * Parses the arguments. On an unknown option or a missing mandatory one it prints the error and
	 * the usage and returns false.
	 */
	public boolean parser(String[] args) {
		try {
			commandLineMenu.parser(args);
			// Mandatory and optional values are merged into one map, so the getters do not need to
			// know which kind an option is.
			values.putAll(commandLineMenu.getMandatory());
			values.putAll(commandLineMenu.getOptionalAndDefault());
			return true;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			// Prints the usage under the name SomaJobHistoryConsumer with every declared option.
			new HelpFormatter().printHelp("SomaJobHistoryConsumer", commandLineMenu.getOptions());
			return false;
		}
	}

	public String getServer() {
		return values.get(SERVER);
	}

	public String getRegistry() {
		return values.get(REGISTRY);
	}

	public String getStatusTopic() {
		return values.get(STATUS_TOPIC);
	}

	public String getProgressTopic() {
		return values.get(PROGRESS_TOPIC);
	}

	public String getGroup() {
		return values.get(GROUP);
	}

	public String getHibernateConfiguration() {
		return values.get(HIBERNATE_CONFIGURATION);
	}
}
