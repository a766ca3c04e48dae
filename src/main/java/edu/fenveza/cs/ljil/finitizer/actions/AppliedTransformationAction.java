package edu.fenveza.cs.ljil.finitizer.actions;

import edu.fenveza.cs.ljil.finitizer.AppliedTransformation;
import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.fsp.StepRef;

import laser.littlejil.AbstractStep;

public abstract class AppliedTransformationAction extends ResolutionAction {

	/** The step that this group of actions modifies.
	 */
	protected final StepRef prestep;
	
	/** The root of the tree that this group of actions modifies, now. 
	 * 
	 */
	protected AbstractStep poststep;

	protected final FSPBuilder fspb;
	
	protected AppliedTransformation myAT;
	
	public AppliedTransformationAction(FSPBuilder builder, StepRef step) {
		super();
		this.fspb = builder;
		this.prestep = step;
	}

	/**
	 * The AppliedTransformationAction will register an applied transformation
	 * that uses poststep as its root.
	 */
	
	public void apply() throws IllegalStateException {
		super.apply();
		fspb.recordTransformationApplied(myAT = new 
			AppliedTransformation() {
			   public AbstractStep getStep() { return poststep; }
			});
	}
	
	/**
	 * When the AppliedTransformationAction is unapplied, it will
	 * remove its AppliedTransformation.
	 */
	public void unapply() {
		super.unapply();
		assert myAT != null;
		fspb.undoTransformationApplied(myAT);
	}

	
}
