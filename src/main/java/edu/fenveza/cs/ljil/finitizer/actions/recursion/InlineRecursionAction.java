/*
 * Replaces a Reference step with an inlined copy of the step it refers to, built by Copier, and
 * puts the Reference back on unapply. apply swaps the copy into the diagram in place of the
 * Reference and records it as the poststep; unapply reverses the swap in the opposite order.
 */
package edu.fenveza.cs.ljil.finitizer.actions.recursion;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.actions.AppliedTransformationAction;
import edu.fenveza.cs.ljil.finitizer.actions.recursion.util.Copier;
import edu.fenveza.cs.ljil.fsp.StepRef;
import edu.fenveza.cs.ljil.helpers.DiagramHelper;
import edu.fenveza.cs.ljil.introspector.AbstractStepIntrospector;

import laser.littlejil.AbstractBinding;
import laser.littlejil.AbstractStep;
import laser.littlejil.Diagram;
import laser.littlejil.Reference;

public class InlineRecursionAction extends AppliedTransformationAction {
	/**
	 * The copy and its binding are set only in apply, so unapply must run after apply.
	 */
	protected AbstractStep addedStep;
	protected AbstractBinding addedBinding;
	private AbstractStep oldStep;
	private AbstractBinding oldBinding;
	private Diagram diagram;
	
	/**
	 * The original binding is captured here, before apply disconnects it, so unapply can reconnect
	 * the same object.
	 */
	public InlineRecursionAction(FSPBuilder f, StepRef s) {
		super(f, s);
		this.oldStep = prestep.getLjilStep();
		assert this.oldStep instanceof Reference;
		this.oldBinding = prestep.getBinding();
	}
	
	@Override
	public void apply() throws IllegalStateException {
		// The other resolutions are unapplied first, while the Reference whose view they
		// highlight is still in the diagram.
		if (getParent() != null) {
			getParent().unapplyAllSubActions();
		}
		if (this.oldStep instanceof Reference) {
			this.poststep = this.addedStep = Copier.inlineReference((Reference)oldStep);
			assert this.addedStep != null;
			
			// The diagram is kept because unapply needs it after oldStep has been removed from it.
			this.diagram = oldStep.getDiagram();
			
			// This is the SubstepBinding that Copier created under the Reference's parent.
			this.addedBinding = AbstractStepIntrospector.createStepIntrospector(this.addedStep).getBindingToParent();
			DiagramHelper.addSubtreeToDiagram(this.addedStep, diagram, this.addedBinding);
			
			// The binding is disconnected before removal, so the parent no longer lists the old
			// Reference as a substep.
			this.oldBinding.disconnectBinding();
			DiagramHelper.removeSubtree(oldStep, oldBinding);
		}
		
		super.apply();
	}
	
	@Override
	public void unapply() {
		// The superclass is undone first, reversing apply, where it ran last.
		super.unapply();
		
		this.addedBinding.disconnectBinding();
		DiagramHelper.removeSubtree(addedStep, addedBinding);
		
		// The binding disconnected in apply is attached again, so the step is back where it was,
		// with its parameters and cardinality.
		this.oldBinding.reconnectBinding();
		DiagramHelper.addSubtreeToDiagram(oldStep, diagram, oldBinding);
	}
	
	@Override
	public String getDescription() {
		return "Inline Recursion";
	}
}
