/*
 * Builds the sequencer machine text for a step and its substeps, and picks the concrete modeller
 * from the step kind. Subclasses write their compositions through the helpers here: substep
 * machines, optional edge processes, the parent and substep renaming block, child property
 * processes and cardinality parameters. composeHandlerMachine sets a flag that makes model() write
 * an exception handler machine after the main model. outputEvents builds the alphabet from the
 * fixed parent and substep event lists, any subclass extras and the step's exceptions.
 */
package edu.fenveza.cs.ljil.fsp;

import java.util.Iterator;

abstract class SequencerModeller extends AbstractModeller {
    private final static String[] PARENT_EVENTS = { "start_elaborator",
	    "start_sequencer", "sequencerCompleted", "sequencerTerminated",
	    "restart", "requestElaborate" };

    /**
     * Events that every substep gets, written after any step-kind extras from getSubstepEvents.
     */
    private final static String[] SUBSTEP_EVENTS = { "requestElaborate",
	    "retracting" };

    /**
     * Set by composeHandlerMachine and read only in model().
     */
    private boolean needsHandler = false;

    protected SequencerModeller(StepRef s, Formatter f) {
	super(s, f);
    }

    /**
     * Dispatches on the step kind. An unknown kind prints a message to standard error and returns
     * null, so callers must check the result.
     */
    public static SequencerModeller createSequencerModeller(StepRef s,
	    Formatter f) {
	if (s.getKind().equals(StepInfo.LEAF)) {
	    return new LeafModeller(s, f);
	}
	if (s.getKind().equals(StepInfo.SEQUENTIAL)) {
	    return new SequentialModeller(s, f);
	}
	if (s.getKind().equals(StepInfo.PARALLEL)) {
	    return new ParallelModeller(s, f);
	}
	if (s.getKind().equals(StepInfo.CHOICE)) {
	    return new ChoiceModeller(s, f);
	}
	if (s.getKind().equals(StepInfo.TRY)) {
	    return new TryModeller(s, f);
	}
	System.err.println("Unknown step kind for " + s);
	return null;
    }

    public void model() {
	super.model();
	// Checked after super.model(), because composeHandlerMachine may set it during that call. The
	// handler machine then goes to the same formatter, after the step's own text.
	if (needsHandler) {
	    ExceptionHandlerModeller excHandlerModeller = new ExceptionHandlerModeller(
		    step, stepFormatter);
	    excHandlerModeller.model();
	    excHandlerModeller.outputStepHandlerMachines();
	}
    }

    protected String getMachineName() {
	return stepName + "_Sequencer";
    }

    protected void addSequencerRenamings() {
	stepFormatter.increaseIndent();
	stepFormatter.appendLine("/{");
	stepFormatter.increaseIndent();
	renameParentAndSubsteps();
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("}");
	stepFormatter.decreaseIndent();
    }

    /**
     * A comma follows the parent renaming only when substep renamings come after it, so a step
     * with no edges leaves no trailing comma.
     */
    protected void renameParentAndSubsteps() {
	if (step.getNumEdges() > 0) {
	    stepFormatter.appendLine(label + "/parent,");
	    addSubstepRenamings();
	} else {
	    stepFormatter.appendLine(label + "/parent");
	}
    }

    protected void addSubstepRenamings() {
	new ChildRenamingVisitor(stepFormatter).visit(step);
    }

    /**
     * For each substep, the edge process, if the subclass writes one, comes before the substep's
     * own machine.
     */
    protected void composeSubstepModel() {
	Iterator substeps = step.getSubsteps();
	while (substeps.hasNext()) {
	    StepRef nextSubstep = (StepRef) substeps.next();
	    String substepLabel = createLabel(nextSubstep.getRefName());
	    composeEdge(nextSubstep, substepLabel);
	    composeSubstepsForEdge(nextSubstep, substepLabel);
	}
    }

    /**
     * For a substep with ref name A, this composes machine A_0 and appends _0 to the substep label
     * as well.
     */
    protected void composeSubstepsForEdge(StepRef substep, String substepLabel) {
	composeOneSubstep(substep, substepLabel + "_0", substep.getRefName()
		+ "_0");
    }

    /**
     * Renames the substep's propagated exceptions to throws and its requisite exceptions to its
     * label. It then maps this step's label onto the substep's parent interface, which is the last
     * entry and so takes no comma.
     */
    protected void composeOneSubstep(StepRef substep, String substepLabel,
	    String substepRefName) {
	stepFormatter.appendLine("|| " + substepRefName);
	stepFormatter.increaseIndent();
	stepFormatter.appendLine("/{");
	stepFormatter.increaseIndent();
	renamePropagateToThrow(substep.getPropagatedExceptions(),
		stepFormatter, substepLabel);
	// Relabel the requisite exceptions of the substep with the substep's
	// label.
	relabelExceptions(substep.getRequisiteExceptions(), substep.getLabel(),
		stepFormatter);
	stepFormatter.appendLine(label + "/" + substepLabel + ".parent");
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("}");
	stepFormatter.decreaseIndent();
    }

    /**
     * This method should be overridden by any class that includes edges.
     * 
     * @param substep the substep at the end of the edge
     * @param substepLabel the label of the substep
     */
    protected void composeEdge(StepRef substep, String substepLabel) {
    }

    /**
     * Written only when the step handles at least one exception or leaves one unhandled. Substep
     * renamings come first, then the propagated-exception renamings, which each start with their
     * own comma. Setting needsHandler makes model() write the matching handler machine.
     */
    protected void composeHandlerMachine() {
	int numHandledExceptions = step.getNumHandledExceptions();
	int numUnhandledExceptions = step.getNumUnhandledExceptions();
	if (numHandledExceptions > 0 || numUnhandledExceptions > 0) {
	    stepFormatter.appendLine("|| " + stepName + "_ExceptionHandler");
	    stepFormatter.increaseIndent();
	    stepFormatter.appendLine("/{");

	    renameSubsteps();
	    renamePropagatedExceptions();
	    stepFormatter.decreaseIndent();
	    stepFormatter.appendLine("}");
	    needsHandler = true;
	}
    }

    private void renamePropagatedExceptions() {
	renamePropagatedExceptions(step.getUnhandledExceptions(), step
		.getUnhandledExceptions());
	renamePropagatedExceptions(step.getRethrownExceptions(), step
		.getRethrownExceptions());
    }

    /**
     * Takes two iterators over the same exceptions: the first is used up writing the
     * label-prefixed names on the left of /, and the second supplies the names without the label
     * on the right. Nothing is written when there are no exceptions.
     */
    private void renamePropagatedExceptions(Iterator exceptions,
	    Iterator otherExceptions) {
	if (exceptions.hasNext()) {
	    stepFormatter.appendLine(",");
	    modelExceptionEvents(exceptions, stepFormatter, "propagate", label);
	    stepFormatter.appendLine("/");
	    modelExceptionEvents(otherExceptions, stepFormatter, "propagate");
	}
    }

    /**
     * The separator becomes empty on the last substep, so substeps labelled A and B give A_0/A,
     * then B_0/B.
     */
    protected void renameSubsteps() {
	Iterator substeps = step.getSubsteps();
	String separator = ",";
	while (substeps.hasNext()) {
	    StepRef nextSubstep = (StepRef) substeps.next();
	    if (!substeps.hasNext()) {
		separator = "";
	    }
	    renameSubstep(nextSubstep, separator);
	}
    }

    protected void renameSubstep(StepRef nextSubstep, String suffix) {
	stepFormatter.appendLine(nextSubstep.getLabel() + "_0/"
		+ nextSubstep.getLabel() + suffix);
    }

    /**
     * Step-type-specific sequencer events that must be included in the
     * substep event set.
     * 
     * @return the extra substep events, none by default
     */
    String[] getSubstepEvents() {
	return new String[] {};
    }

    /**
     * Every part written before final ends with a comma, so final is always the last member of the
     * set. The substep events, sequencer exceptions and propagated exceptions are each skipped
     * when empty.
     */
    protected void outputEvents() {
	stepFormatter.appendLine(label + ".{");
	stepFormatter.increaseIndent();
	for (int i = 0; i < PARENT_EVENTS.length - 1; i++) {
	    stepFormatter.appendLine(PARENT_EVENTS[i] + ",");
	}
	stepFormatter.appendLine(PARENT_EVENTS[PARENT_EVENTS.length - 1] + "},");
	stepFormatter.decreaseIndent();
	outputSubstepEvents();
	outputSequencerExceptions();
	Iterator exceptions = step.getPropagatedExceptions();
	if (exceptions.hasNext()) {
	    modelExceptionEvents(exceptions, stepFormatter, "propagate", label);
	    stepFormatter.appendLine(",");
	}
	stepFormatter.appendLine("final");
    }

    /**
     * With sequencer exceptions X and Y, this writes label.{ X, Y }.throw, over several lines.
     */
    private void outputSequencerExceptions() {
	Iterator seqExceptions = step.getSequencerExceptions();
	if (seqExceptions.hasNext()) {
	    stepFormatter.appendLine(label + ".{");
	    stepFormatter.increaseIndent();
	    while (seqExceptions.hasNext()) {
		ExceptionInfo nextExc = (ExceptionInfo) seqExceptions.next();
		if (seqExceptions.hasNext()) {
		    stepFormatter.appendLine(nextExc.getExceptionEvent() + ",");
		} else {
		    stepFormatter.appendLine(nextExc.getExceptionEvent());
		}
	    }
	    stepFormatter.decreaseIndent();
	    stepFormatter.appendLine("}.throw,");
	}
    }

    /**
     * Written only when the step has substeps, giving {children}.{events}. Each step-kind extra
     * takes a comma because the fixed substep events always follow it.
     */
    private void outputSubstepEvents() {
	Iterator substeps = step.getSubsteps();
	if (substeps.hasNext()) {
	    stepFormatter.appendLine("{");
	    new ChildListingVisitor(stepFormatter).visit(step);
	    stepFormatter.appendLine("}.{");
	    stepFormatter.increaseIndent();

	    // Output step type-specific substep events.
	    String[] sequencerSubstepEvents = getSubstepEvents();
	    for (int i = 0; i < sequencerSubstepEvents.length; i++) {
		stepFormatter.appendLine(sequencerSubstepEvents[i] + ",");
	    }

	    for (int i = 0; i < SUBSTEP_EVENTS.length - 1; i++) {
		stepFormatter.appendLine(SUBSTEP_EVENTS[i] + ",");
	    }
	    stepFormatter
		    .appendLine(SUBSTEP_EVENTS[SUBSTEP_EVENTS.length - 1]);
	    stepFormatter.decreaseIndent();
	    stepFormatter.appendLine("},");
	}
    }

    /**
     * Passes the edge count as the property's parameter, renames each child with the label.
     * prefix, and renames the final event through renameFinal.
     */
    protected void modelChildProperty(String property) {
	stepFormatter.appendLine("|| {" + label + "}::" + property + "("
		+ step.getNumEdges() + ")/");
	stepFormatter.increaseIndent();
	stepFormatter.appendLine("{");
	stepFormatter.increaseIndent();
	new ChildRenamingVisitor(stepFormatter, label + ".").visit(step);
	stepFormatter.appendLine(",");
	stepFormatter.appendLine(renameFinal(label));
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("}");
	stepFormatter.decreaseIndent();
    }

    /**
     * The parameter list is the edge count, followed by a lower and an upper bound for each of
     * maxChildren child slots.
     */
    protected void modelChildPropertyWithCardinality(String property,
	    int maxChildren) {
	stepFormatter.appendLine("|| {" + label + "}::" + property + "("
		+ step.getNumEdges() + "," /* Number of children */);
	stepFormatter.increaseIndent();
	outputCardinalityParameters(maxChildren);
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine(")/");
	stepFormatter.increaseIndent();
	stepFormatter.appendLine("{");
	stepFormatter.increaseIndent();
	bindProcessToCountedVar(step.getSubsteps(), 1, true, label + ".child");
	stepFormatter.appendLine(renameFinal(label));
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("}");
	stepFormatter.decreaseIndent();
    }

    /**
     * Substeps beyond maxChildren are skipped, and missing slots are padded with 1 for both
     * bounds; only the last upper bound has no comma. With maxChildren 3 and substeps bounded 0..1
     * and 1..5, the lines are 0, 1, 1, 5, 1, 1.
     */
    protected void outputCardinalityParameters(int maxChildren) {
	Iterator substeps = step.getSubsteps();
	int i = 1;
	while (substeps.hasNext() && i <= maxChildren) {
	    StepRef nextSubstep = (StepRef) substeps.next();
	    stepFormatter.appendLine(nextSubstep.getLowerBound()
		    + ",   // Lower cardinality of child " + i);
	    int maxCardinality = nextSubstep.getUpperBound();
	    if (i == maxChildren) {
		stepFormatter.appendLine(maxCardinality
			+ "   // Upper cardinality of child " + i);
	    } else {
		stepFormatter.appendLine(maxCardinality
			+ ",   // Upper cardinality of child " + i);
	    }
	    i++;
	}
	while (i <= maxChildren) {
	    stepFormatter.appendLine("1,   // Padding out parameters");
	    if (i == maxChildren) {
		stepFormatter.appendLine("1   // Padding out parameters");
	    } else {
		stepFormatter.appendLine("1,   // Padding out parameters");
	    }
	    i++;
	}
    }
}
