package edu.fenveza.cs.ljil.finitizer.actions.recursion;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.PendingTransformation;
import edu.fenveza.cs.ljil.finitizer.actions.PendingTransformationAction;
import edu.fenveza.cs.ljil.fsp.StepRef;

import laser.littlejil.AbstractStep;

/**
 * Registers the given step to opt out, as a pending transformation.
 */
public class OptOut extends PendingTransformationAction {
	public OptOut(FSPBuilder f, StepRef s) {
		super(f, s);
	}

	@Override
	protected PendingTransformation getPendingTransformation() {
		// Only forceOptOut runs when this transformation is applied; getStep ties it to the
		// step's Little-JIL node.
		return new PendingTransformation() {
			@Override
			public void apply() throws Exception {
				step.forceOptOut();
			}
			
			@Override
			public AbstractStep getStep() {
				return step.getLjilStep();
			}
		};
	}

	@Override
	public String getDescription() {
		return "Opt out of " + step.getLjilStep().getName();
	}
}
