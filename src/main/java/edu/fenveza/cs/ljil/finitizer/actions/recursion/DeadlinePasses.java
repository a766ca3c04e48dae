package edu.fenveza.cs.ljil.finitizer.actions.recursion;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.PendingTransformation;
import edu.fenveza.cs.ljil.finitizer.actions.PendingTransformationAction;
import edu.fenveza.cs.ljil.fsp.StepRef;

import laser.littlejil.AbstractStep;

/**
 * Forces a deadline to expire on the target step.
 */
public class DeadlinePasses extends PendingTransformationAction {
	/**
	 * Builds the action for one step; the deadline is not changed until the pending transformation
	 * is applied.
	 */
	public DeadlinePasses(FSPBuilder f, StepRef s) {
		super(f, s);
	}

	@Override
	protected PendingTransformation getPendingTransformation() {
		// Only forceDeadlineExpire runs when this transformation is applied; getStep ties it to
		// the step's Little-JIL node.
		return new PendingTransformation() {
			@Override
			public void apply() throws Exception {
				step.forceDeadlineExpire();
			}
			
			@Override
			public AbstractStep getStep() {
				return step.getLjilStep();
			}
		};
	}

	@Override
	public String getDescription() {
		return "Force deadline expire on " + step.getLjilStep().getName();
	}
}
