package edu.fenveza.cs.ljil.fsp;

/**
 * A NotAnAgentException is thrown when a property requires that an exception be thrown by
 * an agent that cannot throw the exception.
 */

public class NotAnAgentException extends FSPException {
	
	public NotAnAgentException(StepRef step, ExceptionInfo exc) {
		super("The agent of " + step.getStepName() + " cannot throw " + exc.getExceptionType(), step);
	}

}
