package br.tordenor.tecgraf.soma.serviceapi.persistence.repository;

/**
 * One ordering of a query: the entity attribute to order by and its direction.
 */
public class Sort {

	/**
	 * An entity attribute name, not a column name.
	 */
	private final String attribute;
	private final boolean ascending;

	public Sort(String attribute, boolean ascending) {
		this.attribute = attribute;
		this.ascending = ascending;
	}

	public String getAttribute() {
		return attribute;
	}

	public boolean isAscending() {
		return ascending;
	}
}
