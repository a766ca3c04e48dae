package edu.fenveza.cs.ljil.finitizer;

import edu.fenveza.cs.ljil.fsp.StepRef;

import java.util.Vector;

import laser.littlejil.AbstractStep;
import laser.littlejil.Reference;
import laser.littlejil.Step;

public class ProcessAnalysis {
	
	/**
	 * Given a StepRef sr whose step is a Reference, return the path
	 * from sr up through its ancestors, stopping before the first
	 * ancestor whose step is the Step that sr's Reference refers to.
	 * The first element of the array is sr; that ancestor itself is
	 * not included.
	 *
	 * @param sr A StepRef whose step is a Reference.
	 * @return The path from sr up to, but excluding, the ancestor
	 *         with the referred Step.
	 */
	public static StepRef[] recursionPath(StepRef sr) {
		
		Vector acc = new Vector();
		
	    Step baseStep = ((Reference) sr.getLjilStep()).refersTo();
		
		do {
			acc.add(sr);
			sr = sr.getParent();
		} while (!sameStep(baseStep, sr.getLjilStep()));
		
		int pathLength = acc.size();
		StepRef[] result = new StepRef[pathLength];
		for (int i = 0; i < pathLength; i++) {
			result[i] = (StepRef) acc.elementAt(i);
		}
		return result;	
	}
	
	private static boolean sameStep(Step baseStep, AbstractStep step) {
			if (step instanceof Reference) 
				return baseStep.equals(((Reference) step).refersTo());
			else if (step instanceof Step)
				return baseStep.equals(step);
			else
				return false;
	}
}
