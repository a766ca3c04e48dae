/*
 * Gathers alternative ways to break a recursion: for each step on the path returned by
 * ProcessAnalysis.recursionPath, it adds sub-actions that force an event at that step. The events
 * are resource identification or acquisition failure, a prerequisite exception, and deadline
 * expiry, each added only when the step can produce it.
 */
package edu.fenveza.cs.ljil.finitizer.actions.recursion;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.ProcessAnalysis;
import edu.fenveza.cs.ljil.finitizer.actions.ResolutionAction;
import edu.fenveza.cs.ljil.fsp.StepRef;

/**
 * Attempts to eliminate recursion for the given step by applying manufactured events (pre-req exception,
 * deadline expiration, resource acquire failure, etc...)
 */
public class EliminateRecursionAction extends ResolutionAction {
	protected boolean applied = false;

	public EliminateRecursionAction(FSPBuilder fspb, StepRef sr) {
		StepRef[] recursionPath = ProcessAnalysis.recursionPath(sr);
		
		// Sub-actions follow path order, and within one step the order is resource, prerequisite,
		// then deadline; an empty path adds none.
		for (int i=0; i < recursionPath.length; i++) {
			StepRef preStep = recursionPath[i];

			if (preStep.getNumResourcesAcquired() > 0) {
				this.addSubAction(new ResourceIdentifyFail(fspb, preStep));
				this.addSubAction(new ResourceAcquireFail(fspb, preStep));
			}
			
			if (preStep.getNumPrereqExceptions() > 0) {
				this.addSubAction(new PrerequisiteFail(fspb, preStep));
			}
			
			if (preStep.hasDeadline()) {
				this.addSubAction(new DeadlinePasses(fspb, preStep));
			}
		}
	}

	@Override
	public String getDescription() {
		return "Eliminate recursion";
	}
}
