/*
 * Ties a resolution action to a pending transformation on an FSPBuilder. Applying builds the
 * transformation and registers it, and unapplying removes it again.
 */
package edu.fenveza.cs.ljil.finitizer.actions;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.PendingTransformation;
import edu.fenveza.cs.ljil.fsp.StepRef;

public abstract class PendingTransformationAction extends ResolutionAction {

	protected PendingTransformation myPT;
	protected StepRef step;
	
	public PendingTransformationAction(FSPBuilder builder, StepRef step) {
		super();
		this.fspb = builder;
		this.step = step;
	}
	

	protected FSPBuilder fspb;
	
	public void apply() {
		myPT = getPendingTransformation();
		// A null transformation leaves this action unapplied and registers nothing.
		if (myPT != null) {
			super.apply();
			fspb.registerPendingTransformation(myPT);
		}
	}
	
	public void unapply() {
		super.unapply();
		fspb.unregisterPendingTransformation(myPT);
	}

	/**
	 * @return A PendingTransformation created based on a StepRef.
	 */
	protected abstract PendingTransformation getPendingTransformation();
	

}
