package edu.fenveza.cs.ljil.fsp;

/**
 * PrerequisiteModeller outputs an FSP model for a Little-JIL prerequisite.
 */

class PrerequisiteModeller extends RequisiteModeller {

	/** Events for a prerequisite. */
	private static final String[] EVENTS = new String[] {"start_prerequisite_evaluator", "prerequisiteCompleted",
		"prerequisiteTerminated", "requestElaborate"};
	
	
	/**
	 * Construct a Modeller that generates an FSP model for a step's prerequisite.
	 *
	 * @param s   The step being modelled 
	 * @param f   The formatter to which the model should be written
	 */
	protected PrerequisiteModeller(StepRef s, Formatter f) {
		super(s, s.getPrereq(), f);
		assert repOK();
	}
	
	
	/** Return true iff the object's representation is valid */
	public boolean repOK() {
		if (requisite != step.getPrereq()) {
			System.out.println("requisite is wrong");
			return false;

		}
		return super.repOK();
	}
	
	
	/** Return the name of the FSP machine */
	protected String getMachineName() { 
		return stepName + "_Prereq";
	}
	
	
	/** Output the PREREQUISITE_EVALUATOR composition, the requisite exceptions and the requisite root */
	protected void outputCompositions() {
		stepFormatter.appendLine("PREREQUISITE_EVALUATOR/{final/parent.final,");
		stepFormatter.increaseIndent();
		stepFormatter.appendLine(label + "/parent,");
		stepFormatter.appendLine(reqLabel + "/prereq");
		composeRequisiteExceptions("prereq");
		stepFormatter.decreaseIndent();
		composeRequisiteRoot();
	}
	
	
	/** Output the events provided by a prerequisite */
	protected void outputEvents() {
		outputEvents(EVENTS);
	}
	
	
}
