package edu.fenveza.cs.ljil.fsp;

/**
 * This is the superclass of all exceptions related to Little-JIL model verification.  It contains
 * the step in which the fault occurred and a human-readable description of the error. 
 */

public class FSPException extends Exception {
	private StepRef stepInError;


	/**
	 * Create a new exception
	 */
	public FSPException() { }


	/**
	 * Create a new exception
	 * @param message Message describing the error 
	 */
	public FSPException(String message) {
		super(message);
	}


	/**
	 * Create a new exception
	 * @param message Message describing the error 
	 * @param cause The original exception thrown during checking
	 */
	public FSPException(String message, Throwable cause) {
		super(message, cause);
	}

	  
	/**
	 * Create a new exception
	 * @param cause The original exception thrown during checking
	 */
	public FSPException(Throwable cause) {
		super(cause);
	}


	/** 
	 * Create a new exception 
	 * @param message Message describing the error
	 * @param step The Little-JIL step in which the error occurred 
	 * */
	public FSPException(String message, StepRef step) {
		super(message);
		stepInError = step;
	}
}
