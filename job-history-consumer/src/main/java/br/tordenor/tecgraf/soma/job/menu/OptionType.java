/*
 * Categories that decide which map of the command-line menu tracks an option.
 */
package br.tordenor.tecgraf.soma.job.menu;

public enum OptionType {

	UNIQUE,
	MANDATORY,
	OPTIONAL,
	DEFAULT
}
