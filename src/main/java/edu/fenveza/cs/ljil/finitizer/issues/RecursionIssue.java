package edu.fenveza.cs.ljil.finitizer.issues;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.actions.recursion.EliminateRecursionAction;
import edu.fenveza.cs.ljil.finitizer.actions.recursion.InlineRecursionAction;
import edu.fenveza.cs.ljil.fsp.StepRef;

import java.util.Iterator;
import java.util.Vector;

/**
 * This asserts that it is illegal to recursively invoke a step or one of its
 * ancestors via reference. We could decide to allow steps to harmlessly invoke
 * themselves as an optimization, but for now we'll disallow recursion as a
 * rule.
 */
public class RecursionIssue extends Issue {
	protected final FSPBuilder fspb;
	protected final Vector resActions = new Vector();
	protected final StepRef sr;
	protected final String description;
	
	public RecursionIssue(FSPBuilder builder, StepRef stepRef) {
		fspb = builder;
		sr = stepRef;
		// Built once from the step's name at construction, so a later rename of the step is not
		// reflected in the label.
		description = "Recursion on \"" + sr.getLjilStep().getName() + "\".";
		// Both sub-actions act on the same builder and step reference as this Issue.
		addSubAction(new EliminateRecursionAction(fspb, sr));
		addSubAction(new InlineRecursionAction(fspb, sr));
	}
	
	public String getDescription() {return description;}
	
	public Iterator getAbstractSteps() {
		// A fresh one-element list on each call, holding only the step behind the reference.
		Vector v = new Vector();
		v.add(sr.getLjilStep());
		return v.iterator();
	}
}
