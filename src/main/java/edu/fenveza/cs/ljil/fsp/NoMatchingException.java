package edu.fenveza.cs.ljil.fsp;

/**
 * A NoMatchingException is thrown when a property is defined relating to a particular
 * exception and the step to which the property refers does not throw that exception.
 */

public class NoMatchingException extends FSPException {
	
	public NoMatchingException(StepRef step, ExceptionInfo exc) {
		super("Step " + step.getStepName() + " does not throw " + exc.getExceptionType());
	}

}
