package edu.fenveza.cs.ljil.fsp;

/**
 * LeafModeller translates leaf steps into LTS using a leaf sequencer model.
 */

class LeafModeller extends SequencerModeller {

	/**
	 * Constructor
	 * @param s   The step being modelled
	 * @param f   The formatter to print the LTS description
	 */
	public LeafModeller(StepRef s, Formatter f) {
		super(s, f);
		assert repOK();
	}
	

	/** Return true iff the representation of the object is valid */
	public boolean repOK() {
		if (!step.getKind().equals(StepInfo.LEAF)) return false;
		return super.repOK();
	}


	/** Output a composition for the step's sequencer */
	protected void outputCompositions() {
		stepFormatter.appendLine(label + ":LEAF_SEQUENCER (False,    // Do not force step to fail");
		stepFormatter.increaseIndent();
		if (step.hasDeadline())		
			stepFormatter.appendLine("True,    // Has a deadline");
		else
			stepFormatter.appendLine("False,    // Does not have a deadline");
		if (step.getNumDeclaredExceptions() > 0)
			stepFormatter.appendLine("True)    // Can throw exceptions");
		else
			stepFormatter.appendLine("False)    // Cannot throw exceptions");
		stepFormatter.decreaseIndent();
	}
}
