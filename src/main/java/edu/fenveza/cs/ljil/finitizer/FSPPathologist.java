package edu.fenveza.cs.ljil.finitizer;

import edu.fenveza.cs.ljil.finitizer.issues.RecursionIssue;
import edu.fenveza.cs.ljil.fsp.ProcessModeller;
import edu.fenveza.cs.ljil.fsp.StepRef;
import edu.fenveza.cs.ljil.introspector.NullStepException;

import java.util.Iterator;
import java.util.Vector;

/**
 * Examines the program of an FSPBuilder and reports the issues that
 * have to be resolved before a finite-state model can be generated
 * from it. Each recursive step found by the ProcessModeller yields
 * one RecursionIssue.
 *
 * @see FSPBuilder
 * @see ProcessModeller
 */
public class FSPPathologist {

	protected FSPBuilder fspb;

	public FSPPathologist(FSPBuilder builder) {
		super();
		this.fspb = builder;
	}
	
	/** 
	 * Return a vector of the issues in the problem.
	 * @throws NullStepException Thrown if the program has a NullStep -- these cannot be analyzed
	 * by this system.
	 * 
	 */
	public Vector getIssues() throws NullStepException {
		ProcessModeller.buildModel(fspb.getRootStep());
		Vector result = new Vector();
		for (Iterator recSteps = ProcessModeller.getRecursiveSteps(); 
			  recSteps.hasNext();)
		{
			StepRef sr = (StepRef) recSteps.next();
			result.add(new RecursionIssue(fspb, sr));
		}
		return result;
	}
}
