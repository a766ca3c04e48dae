package edu.fenveza.cs.ljil.fsp;

/**
 * A NoDeadlineException is thrown when a property is defined about the deadline of a step
 * that does not have a deadline.
 */

public class NoDeadlineException extends FSPException {
	
	public NoDeadlineException(StepRef step) {
		super(step.getStepName() + " does not have a deadline.", step);
	}

}
