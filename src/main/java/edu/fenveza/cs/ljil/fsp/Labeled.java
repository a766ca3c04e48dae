package edu.fenveza.cs.ljil.fsp;

/** Labeled is an interface for entities that have a label. */
interface Labeled {

	/**
	 * Returns a String representation of the name of the entity
	 */
	public String getLabel();

}
