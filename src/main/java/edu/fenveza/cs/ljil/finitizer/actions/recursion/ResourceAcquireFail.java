/*
 * Builds, on request, a pending transformation that forces the step's resource acquire to fail
 * once it is applied, and names the step by its Little-JIL name in the description.
 */
package edu.fenveza.cs.ljil.finitizer.actions.recursion;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.PendingTransformation;
import edu.fenveza.cs.ljil.finitizer.actions.PendingTransformationAction;
import edu.fenveza.cs.ljil.fsp.StepRef;

import laser.littlejil.AbstractStep;

/**
 * Forces a resource acquire failure on the target step, as a pending transformation.
 */
public class ResourceAcquireFail extends PendingTransformationAction {
	public ResourceAcquireFail(FSPBuilder f, StepRef s) {
		super(f, s);
	}

	@Override
	public String getDescription() {
		return "Cause resource acquire failure at " + step.getLjilStep().getName();
	}

	@Override
	protected PendingTransformation getPendingTransformation() {
		// Building this object changes nothing. Unlike PrerequisiteFail, there is no prompt, and a
		// transformation is always returned, never null.
		return new PendingTransformation() {
			@Override
			public void apply() throws Exception {
				step.forceResourceAcquireFailure();
			}
			
			@Override
			public AbstractStep getStep() {
				return step.getLjilStep();
			}
		};
	}
}
