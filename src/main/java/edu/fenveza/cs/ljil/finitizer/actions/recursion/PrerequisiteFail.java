/*
 * Builds a transformation that makes the step's prerequisite throw one exception, chosen by the
 * user. The choices are all exceptions the prerequisite can throw, offered through the frontend
 * when the transformation is requested.
 */
package edu.fenveza.cs.ljil.finitizer.actions.recursion;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.PendingTransformation;
import edu.fenveza.cs.ljil.finitizer.actions.PendingTransformationAction;
import edu.fenveza.cs.ljil.fsp.ExceptionInfo;
import edu.fenveza.cs.ljil.fsp.StepRef;

import java.util.Iterator;
import java.util.Vector;

import laser.littlejil.AbstractStep;

/**
 * Causes the given step to fail a pre-requisite, after prompting the user for which exception should be thrown.
 */
public class PrerequisiteFail extends PendingTransformationAction {
	public PrerequisiteFail(FSPBuilder f, StepRef s) {
		super(f, s);
	}

	@Override
	public String getDescription() {
		return "Cause prerequisite failure at " + step.getLjilStep().getName();
	}
	
	@Override
	protected PendingTransformation getPendingTransformation() {
		// The exceptions are copied into a Vector because chooseFromList takes an array.
		Iterator it = this.step.getPrereq().getAllExceptions();
		
		Vector v = new Vector();
		
		while (it.hasNext()) {
			v.add(it.next());
		}
		
		// final, so the anonymous transformation below can capture the choice.
		final ExceptionInfo targetException = (ExceptionInfo) fspb.getFrontend().chooseFromList(
				"Select an exception to be thrown by the prerequisite:", v.toArray());
		
        // No choice, such as a cancelled prompt, yields null instead of a transformation that
        // forces nothing.
        if (targetException == null) {
        	return null;
        }
        
		return new PendingTransformation() {
			@Override
			public void apply() throws Exception {
				step.forcePrereqException(targetException);			
			}
			
			@Override
			public AbstractStep getStep() {
				return step.getLjilStep();
			}
		};
	}
}
