package edu.fenveza.cs.ljil.introspector;

/**
 * The class NoSuchSubstepException extends Exception and defines an exception that
 * occurs when a client tries to access a substep that does not exist.
 */
public class NoSuchSubstepException extends Exception {
	/**
	 * Creates and initializes a new NoSuchSubstepException exception.
	 */
	public NoSuchSubstepException() {
		// Carries no message; callers tell the case apart by type alone.
		super();
	}
} // end NoSuchSubstepException
