package edu.fenveza.cs.ljil.fsp;

/**
 * PostrequisiteModeller outputs an FSP model for a Little-JIL post-requisite.
 */

class PostrequisiteModeller extends RequisiteModeller {

	/** Events for a postrequisite. */
	private static final String[] EVENTS = new String[] {"start_postrequisite_evaluator", "postrequisiteCompleted",
		"postrequisiteTerminated", "requestElaborate"};
	
	
	/**
	 * Construct a Modeller that generates an FSP model for a step's postrequisite.
	 *
	 * @param s   The step being modelled 
	 * @param f   The formatter to which the model should be written
	 */
	protected PostrequisiteModeller(StepRef s, Formatter f) {
		super(s, s.getPostreq(), f);
		assert repOK();
	}
	
	
	/** Return true iff the representation of the object is valid */
	public boolean repOK() {
		if (requisite != step.getPostreq()) {
			System.out.println("requisite is wrong");
			return false;
		}
		return super.repOK();
	}
	
	
	/** Return the name of the FSP machine */
	protected String getMachineName() { return stepName + "_Postreq"; }
	
	
	/** Output the POSTREQUISITE_EVALUATOR composition, the requisite exceptions and the requisite root */
	protected void outputCompositions() {
		stepFormatter.appendLine("POSTREQUISITE_EVALUATOR/{final/parent.final,");
		stepFormatter.increaseIndent();
		stepFormatter.appendLine(label + "/parent,");
		stepFormatter.appendLine(reqLabel + "/postreq");
		composeRequisiteExceptions("postreq");
		stepFormatter.decreaseIndent();
		composeRequisiteRoot();
	}
	
	
	/** Output the events that the postrequisite provides */
	protected void outputEvents() {
		outputEvents(EVENTS);
	}
	
	
}
