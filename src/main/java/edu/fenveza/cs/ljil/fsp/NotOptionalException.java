package edu.fenveza.cs.ljil.fsp;

/**
 * A NotOptionalException is thrown when a property is defined about the optedOut step of
 * a step that is not optional.
 */

public class NotOptionalException extends FSPException {
	
	public NotOptionalException(StepRef step) {
		super(step.getStepName() + " is not optional.", step);
	}

}
