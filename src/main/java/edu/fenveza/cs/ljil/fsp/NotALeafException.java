package edu.fenveza.cs.ljil.fsp;

/**
 * A NotALeafException is thrown when a property refers to a step's implementation or
 * declaration, but the step is not a leaf step and therefore does not have these
 * components.
 */

public class NotALeafException extends FSPException {
	
	public NotALeafException(StepRef step) {
		super(step.getStepName() + " is not a leaf.", step);
	}

}
