package edu.fenveza.cs.ljil.introspector;

/**
 * The class NullStepException extends IllegalStateException and defines an
 * exception that occurs when a client creates an introspector on a null step.
 */
public class NullStepException extends IllegalStateException {
	/**
	 * Creates and initializes a new NullStepException exception.
	 */

	public NullStepException() {
		// Unchecked, since it extends IllegalStateException; throws clauses that name it are not
		// enforced by the compiler.
		super();
	}
} // end NullStepException
