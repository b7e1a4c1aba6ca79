/*
 * Wraps an Apache Commons CLI Options set and files each registered option, keyed by its long
 * name, into one of four maps chosen by OptionType. parser runs DefaultParser over the arguments,
 * copies the given values into those maps and sets the parsed flag that the getters check first.
 * Callers then ask whether exactly one unique option was given, whether every mandatory one has a
 * value, and which optional or default entries apply; the getters throw a plain Exception when
 * their condition fails.
 */
package br.tordenor.tecgraf.soma.job.menu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Option.Builder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class CommandLineMenu {

	private Options options;
	/**
	 * Long name to whether the option appeared on the command line; hasUnique later drops the
	 * false entries.
	 */
	private Map<String, Boolean> unique;
	/**
	 * Long name to parsed value; stays null until parser finds the option.
	 */
	private Map<String, String> mandatory;
	private Map<String, String> optional;
	/**
	 * Holds the value registered with the option, replaced by the parsed value when the option is
	 * given.
	 */
	private Map<String, String> mapDefault;
	private boolean parsed;
	
	
	private void startValues() {
		
		unique = new HashMap<>();
		mandatory = new HashMap<>();
		optional = new HashMap<>();
		mapDefault = new HashMap<>();
		parsed = false;
	}
	
	public CommandLineMenu(Options options) {
		this.options = options;
		startValues();
	}

	public CommandLineMenu() {
		options = new Options();
		startValues();
	}

	public Options getOptions() {
		return options;
	}

	private void addType(OptionType type, String name, String value) {
		if(OptionType.UNIQUE.equals(type)) {
			unique.put(name, false);
		}else if(OptionType.MANDATORY.equals(type)) {
			mandatory.put(name, value);
		}else if (OptionType.OPTIONAL.equals(type)) {
			optional.put(name, value);
		}else if (OptionType.DEFAULT.equals(type)) {
			mapDefault.put(name, value);
		}
	}

	public Builder createOptionBuilder(String shortName, String longName,
			String description) {

		Builder opBuilder;

		// Without a short name the option is built with Option.builder(), so it can be reached
		// only by its long name.
		if (shortName == null || shortName.equals("")) {
			opBuilder = Option.builder();
		} else {
			opBuilder = Option.builder(shortName);
		}

		return opBuilder.longOpt(longName).desc(description);
	}

	/**
	 * Add a new option
	 * 
	 * @param shortName
	 *            String that represents this option by the way, tag or option
	 *            builder. Pass null or String "" if you do not want to
	 *            initialize
	 * @param longName
	 *            String that represents this option by longer name
	 * @param description
	 *            String description
	 * @param argName
	 *            name of the option's argument
	 */
	private void addOption(String shortName, String longName,
			String description, String argName) {

		Builder opBuilder = createOptionBuilder(shortName, longName,
				description);

		opBuilder = addArg(opBuilder, argName);

		options.addOption(opBuilder.build());
	}

	/**
	 * Add a option
	 * 
	 * @param shortName
	 *            String that represents this option by the way, tag or option
	 *            builder. Pass null or String "" if you do not want to
	 *            initialize
	 * @param longName
	 *            String that represents this option by longer name
	 * @param description
	 *            String description
	 * @param argName
	 *            name of the option's argument
	 * @param type
	 *            the option type
	 */
	public void addOption(String shortName, String longName,
			String description, String argName, OptionType type) {
		
		addOption(shortName, longName, description, argName);
		addType(type, longName, null);
	}
	

	/**
	 * Registers the option only when type is DEFAULT, with value as its preset; any other type
	 * adds nothing.
	 */
	public void addOption(String shortName, String longName,
			String description, String argName, OptionType type, String value) {
		
		if(type.equals(OptionType.DEFAULT)) {
			addOption(shortName, longName, description, argName);
			addType(type, longName, value);
		}
	}
	
	/**
	 * Builds an option that takes no argument.
	 */
	public void addOption(String shortName, String longName, String description, OptionType type) {
		
		options.addOption(createOptionBuilder(shortName, longName, description).build());
		addType(type, longName, null);
	}

	/**
	 * Add a argument to the buider option
	 * 
	 * @param opBuilder
	 *            the option builder
	 * @param argName
	 *            the name argument value or information
	 * @return Builder again
	 */
	private Builder addArg(Builder opBuilder, String argName) {

		return opBuilder.hasArg().argName(argName);
	}

	/**
	 * Keys absent from the command line keep their current value, so defaults survive and missing
	 * mandatory or optional entries stay null.
	 */
	private void addValue(CommandLine line, Map<String, String> map) {
		for (String key : map.keySet()) {
			if (line.hasOption(key)) {
				map.put(key, line.getOptionValue(key));
			}
		}
	}

	private int calcSizeWithoutNullValue(Map<String, String> map) {

		int count = 0;
		for (String key : map.keySet()) {
			if (map.get(key) != null) {
				count++;
			}
		}

		return count;
	}

	public void parser(String[] args) throws ParseException {

		CommandLineParser parser = new DefaultParser();
		// A ParseException thrown here leaves parsed false and every map unchanged.
		CommandLine line = parser.parse(options, args);

		addValueUnique(line, unique);
		addValue(line, mandatory);
		addValue(line, optional);
		addValue(line, mapDefault);
		parsed = true;
	}

	private void addValueUnique(CommandLine line, Map<String, Boolean> unique) {
		for (String key : unique.keySet()) {
			if (line.hasOption(key)) {
				unique.put(key, true);
			}
		}
	}
	
	/**
	 * Removes every unique option that was not given, so the map shrinks for later calls; with a
	 * given and b not, only a remains and the result is true.
	 */
	public boolean hasUnique() {
		Iterator<String> iterator = unique.keySet().iterator();
		while (iterator.hasNext()) {
			if (unique.get(iterator.next()) == false) {
				iterator.remove();
			}
		}

		return parsed && unique.size() == 1;
	}

	private void checkParseState() throws Exception {
		if (!parsed) {
			throw new Exception("Call parser before get unique element");
		}
	}

	/**
	 * Counts every key still in the map, so it reflects only the options actually given once
	 * hasUnique has pruned the unset ones; with x and y left, the message reads "You can not use
	 * x, y at the same time".
	 */
	public String getUnique() throws Exception {
		
		checkParseState();

		if (unique.size() > 1) {
			String exceptionMsg = "You can not use ";
			int size = unique.size();
			int i = 1;
			for (String key : unique.keySet()) {
				if (i < size) {
					exceptionMsg += key + ", ";
				} else {
					exceptionMsg += key;
				}
				i++;
			}
			exceptionMsg += " at the same time";
			throw new Exception(exceptionMsg);
		}else if (unique.size() == 0) {
			throw new Exception("There is not unique option");
		}else if ( unique.keySet().iterator().hasNext()) {
			return unique.keySet().iterator().next();
		}
		return null;
	}

	/**
	 * With no mandatory options registered this is true as soon as parsing has run.
	 */
	public boolean hasAllMandatory() {
		return parsed && calcSizeWithoutNullValue(mandatory) == mandatory.size();
	}

	public Map<String, String> getMandatory() throws Exception {

		checkParseState();

		if (hasAllMandatory()) {
			return mandatory;
		}

		// Missing keys are joined with commas in HashMap order: one missing gives "in is
		// mandatory", two give "They are mandatory: in, out".
		String expectionMsg = "";
		int erroCount = 0;
		for (String key : mandatory.keySet()) {

			if (mandatory.get(key) == null) {
				if (++erroCount > 1) {
					expectionMsg += ", ";
				}
				expectionMsg += key;
			}
		}

		if (erroCount == 1) {
			expectionMsg += " is mandatory\n";
		} else if (erroCount > 1) {
			expectionMsg = "They are mandatory: " + expectionMsg + "\n";
		}

		throw new Exception(expectionMsg);
	}

	/**
	 * After parsing, any registered DEFAULT option makes this true, because defaults are copied
	 * even when their value is null.
	 */
	public boolean hasOptionalAndDefault() {

		try {
			return parsed
					&& getOptionalAndDefault().size() >= 1;
		} catch (Exception e) {
			return false;
		}
	}

	public Map<String, String> getOptionalAndDefault() throws Exception {

		checkParseState();

		Map<String, String> result = new HashMap<>();

		// Optional entries are included only when a value was parsed.
		for (String key : optional.keySet()) {
			String value = optional.get(key);
			if (value != null) {
				result.put(key, value);
			}
		}

		// Defaults are copied unconditionally and after the optional ones, so on a shared long
		// name the value from mapDefault wins.
		for (String key : mapDefault.keySet()) {
			result.put(key, mapDefault.get(key));
		}

		return result;
	}

}
