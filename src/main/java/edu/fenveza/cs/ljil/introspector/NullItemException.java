package edu.fenveza.cs.ljil.introspector;

/**
 * The class NullItemException extends Exception and defines an exception that occurs
 * when a client creates an introspector on a null item.
 */
public class NullItemException extends Exception {
	/**
	 * Creates and initializes a new NullItemException exception.
	 */
	public NullItemException() {
		// Carries no message; callers tell the case apart by type alone.
		super();
	}
} // end NullItemException
