package edu.fenveza.cs.ljil.fsp;

/**
 * An InvalidUpperBoundException is thrown when a requested new upper bound is less
 * than the current lower bound, or if a requested upper bound is 0.
 */

public class InvalidUpperBoundException extends FSPException {
	
	/** 
	 * Create a new exception signalling that the new upper bound is 0 
	 * @param step   The step being given a new upper bound
	 */
	public InvalidUpperBoundException(StepRef step) {
		super("The upper bound may not be 0.", step);
	}

	
	/** 
	 * Create a new exception signalling that the new upper bound is less than the
	 * current lower bound 
	 * @param step   The step being given a new upper bound
	 * @param lower  The lower bound of the given step
	 * @param upper  The proposed new upper bound
	 */
	public InvalidUpperBoundException(StepRef step, int lower, int upper) {
		super("The new upper bound of " + upper + " is lower than the lower bound of " + lower, step);
	}

}
