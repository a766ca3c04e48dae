package edu.fenveza.cs.ljil.fsp;

/**
 * A NoResourcesAcquiredException is thrown when a resource property includes a sequence of
 * events constraining the acquisition of a resource, and that resource is not acquired by the 
 * step to which the property applies.
 */

public class NoResourcesAcquiredException extends FSPException {
	
	public NoResourcesAcquiredException(StepRef step) {
		super(step.getStepName() + " acquires no resources.", step);
	}

}
