package edu.fenveza.cs.ljil.fsp;

/**
 * A NoDeadlineException is thrown when a property is defined about the deadline of a step
 * that does not have a deadline.
 */

public class NoDeadlineException extends FSPException {
	
	public NoDeadlineException(StepRef step) {
		super(new StringBuffer(String.valueOf(step.getStepName())).
				append(" does not have a deadline.").toString(), step);
	}

}
