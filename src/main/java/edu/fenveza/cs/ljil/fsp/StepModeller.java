package edu.fenveza.cs.ljil.fsp;

import java.util.Iterator;

//
// Model for a particular step
//
class StepModeller extends AbstractModeller {
    /**
     * outputEvents prints the first and last entries separately from the rest, so this list must
     * keep at least two entries. Their order is the order in which they are exported.
     */
    final private static String[] interpreterEvents = new String[] {
	"requestElaborate",
	"elaboratorCompleted",
	"elaboratorTerminated",
	"requestPost",
	"posting",
	"wantsPermissionToStart",
	"starting",
	"start_sequencer",
	"completed",
	"terminated",
	"optedOut",
	"optingOut",
	"requestRetract",
	"retracting",
	"ignoreRetracting",
	"requestCancel",
	"cancel",
	"restart",
	"parent.requestElaborate",
	"seqElabMore"
    };
    
    protected StepModeller(StepRef step, Formatter formatter, int cardNum) {
	super(step, formatter, cardNum);
    }

    /*
     * Override from AbstractModeller.
     *
     * Models the step, then (for the first cardinality only) its sequencer
     * and, if present, its prerequisite and postrequisite.
     *
     */
    public void model() {
	super.model();

	// My Sequencer and (if needed) my prereq and postreq.
        if (cardNum == 0) {
	    SequencerModeller modeller = 
		SequencerModeller.createSequencerModeller(step,
							  stepFormatter);
	    modeller.model();
	    if (step.hasPrerequisite())
		new PrerequisiteModeller(step, stepFormatter).model();
	    if (step.hasPostrequisite())
		new PostrequisiteModeller(step, stepFormatter).model();
	}
    }

    //
    // Implements AbstractModeller method
    protected String getMachineName() {
	// For example, step "Foo" at cardinality 2 gives "Foo_2".
	return stepName + "_" + cardNum;
    }


    //
    // Implements AbstractModeller method
    protected void outputCompositions() {
	modelInterpreterMap();
	// A root step gets no STEP_ELABORATOR.
	if (!step.isRoot()) {
	    composeProcess("STEP_ELABORATOR", label);
	}

	modelResourceAcquirer();

	modelResourceReleaser();

	modelElaborator();

	// Model depends upon the recursiveness of the step.
	if (!step.isRecursive()) {
	    modelFinalizer(true);  
	    modelAgent(true);
	    composeSubstepMachine();
	    composeRequisiteMachines();
	} else { 
	    // Recursive step!
	    stepFormatter.appendLine("// Recursive step - exceptions may be wrong!");
	    System.err.println("Recursive step - exceptions may be wrong!");
	    StepRef parent = step.getParent();
	    String parentKind = parent.getKind();
	    if (parentKind.equals(StepInfo.CHOICE) && parent.getNumEdges() > 1) {
		// This is one of several step alternatives: break the recursion
		// by not letting the agent start it.
		modelFinalizer(false);
		stepFormatter.appendLine("// Breaking recursion by not allowing the agent to start this alternative.");
		modelAgent(false);
	    } else {
		// Do not know how to solve; leave it up to the model builder
		System.out.println("WARNING:  Do not know how to break recursion of " + stepName);
		stepFormatter.appendLine("// WARNING:  Do not know how to break recursion.");
		modelFinalizer(true);
		modelAgent(true);
		composeSubstepMachine();
		composeRequisiteMachines();
	    }
	}

	// These processes are only composed when they are relevant to the step
	if (step.acquiresAgent())
	    composeProcess("AGENT_ACQUIRED", label);
	if (step.getNumNonAgentResources() > 0)
	    composeProcess("RESOURCES_ACQUIRED", label);
	// Unlike the processes around it, RESOURCES_RELEASED is composed for every step.
	composeProcess("RESOURCES_RELEASED", label);
	if (step.hasPrerequisite())
	    composeProcess("PREREQS_SATISFIED", label);
	if (step.hasPostrequisite())
	    composeProcess("POSTREQS_CHECKED", label);

	// The step_canceller model is only used for Choice and Parallel steps
	String kind = step.getKind();
	if (kind.equals(StepInfo.CHOICE) || kind.equals(StepInfo.PARALLEL))
	    modelSubstepProcesses("STEP_CANCELLER");
    }

    //
    // Implements AbstractModeller method
    // 
    protected void outputEvents() {
	// The first event shares the line with the opening brace, and the last one closes it with
	// "},". Every event in between is followed by a comma.
	stepFormatter.appendLine(label + ".{" + interpreterEvents[0]+",");
	stepFormatter.increaseIndent();
	for (int i = 1; i<interpreterEvents.length-1; i++)
	    stepFormatter.appendLine(interpreterEvents[i] + ",");
	stepFormatter.appendLine(interpreterEvents[interpreterEvents.length-1] + "},");
	stepFormatter.decreaseIndent();
	// If there are any exceptions, export them as well.
	Iterator exceptions = step.getThrownExceptions();
	// Each exception group is followed by a comma line, because "final" is always the last entry
	// and carries no comma.
	if (exceptions.hasNext()) {
	    modelExceptionEvents(exceptions, stepFormatter, "throw", label);
	    stepFormatter.appendLine(",");
	}
	exceptions = step.getRequisiteExceptions();
	if (exceptions.hasNext()) {
	    modelExceptionEvents(exceptions, stepFormatter, "throw", label);
	    stepFormatter.appendLine(",");
	}
	exceptions = step.getPropagatedExceptions();
	if (exceptions.hasNext()) {
	    modelExceptionEvents(exceptions, stepFormatter, "propagate", label);
	    stepFormatter.appendLine(",");
	}
	// This is here because of the possibility that this step could be used as a requisite.
	stepFormatter.appendLine("// Always exported in case the step gets used as a requisite");
	stepFormatter.appendLine(label + ".exception.throw,");
	stepFormatter.appendLine("final");
    }

    /*
     * Outputs the parameterized INTERPRETER_MAP model descriptor.
     *
     * General format:
     *  <label>:INTERPRETER_MAP
     *  ( ... list of parameters ...  )
     *
     */
    private void modelInterpreterMap() {
	outputParameterizedInterpreterMap();
	outputInterpreterMapRenamings();
	// outputParameterizedInterpreterMap raises the indent once and leaves it raised, so this call
	// balances it.
	stepFormatter.decreaseIndent();
    }

    /*
     * Outputs the specific renamings for the INTERPRETER_MAP model.
     *
     * Numbering for parameters:
     *   First prereq exceptions in order, then postreq exceptions in order.
     *
     */
    private void outputInterpreterMapRenamings() {
	int numPrereqExceptions = step.getNumPrereqExceptions();
	int numPostreqExceptions = step.getNumPostreqExceptions();
	
	//If there are none of the above, we're not going to bother.
	if (numPrereqExceptions == 0 && numPostreqExceptions == 0) 
	    return;

	// Otherwise, we're going to rename some exceptions according to their parameter number
	stepFormatter.appendLine("/{");
	stepFormatter.increaseIndent();
	if (numPrereqExceptions > 0) {
	    Iterator prereqThrows = step.getPrereqExceptions();
	    bindProcessToCountedVar(prereqThrows, 1, (numPostreqExceptions>0),
				    label + ".exception");
	}
	if (numPostreqExceptions > 0) {
	    Iterator postreqThrows = step.getPostreqExceptions();
	    bindProcessToCountedVar(postreqThrows, 1+numPrereqExceptions, false,
				    label + ".exception");
	}

	int numReqExceptions = numPrereqExceptions + numPostreqExceptions;
	if (numReqExceptions > LTSAConstants.MAX_PREPOST_EXCEPTIONS) {
	    System.err.println("WARNING:  " + stepName + " has " + numReqExceptions+ " exceptions.");
	    System.err.println("The INTERPRETER_MAP model only supports 3.");
	    stepFormatter.appendLine("// WARNING:  " + stepName + " has " + numReqExceptions + " exceptions.");
	    stepFormatter.appendLine("// The INTERPRETER_MAP model only supports 3.");
	}
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("}");
    }

    private void outputParameterizedInterpreterMap() {
	// The parameters are positional, so this output order must match the INTERPRETER_MAP
	// parameters. Only the last one closes the parenthesis.
	stepFormatter.appendLine(label+":INTERPRETER_MAP(");
	stepFormatter.increaseIndent();
	if (step.getNumNonAgentResources() == 0)
	    stepFormatter.appendLine("False,    // Does not acquire resources");
	else
	    stepFormatter.appendLine("True,    // Acquires resources");
	if (step.hasPrerequisite())
	    stepFormatter.appendLine("True,    // Has prerequisite");
	else
	    stepFormatter.appendLine("False,    // Does not have prerequisite");
	// This is the combined count of prerequisite and postrequisite exceptions. For example, 2
	// prerequisite and 1 postrequisite exception give 3.
	stepFormatter.appendLine(step.getNumPrereqExceptions() + step.getNumPostreqExceptions() + 
				 "," + "    // Number pre/postreq exceptions"); 
	stepFormatter.appendLine(step.getKind() + ",");
	if (step.isRoot())
	    stepFormatter.appendLine("True,    // Is root");
	else
	    stepFormatter.appendLine("False,    // Is not root");
	if (step.hasPostrequisite())
	    stepFormatter.appendLine("True)    // Has postrequisite");
	else
	    stepFormatter.appendLine("False)    // Does not have postrequisite");
    }

    private void modelResourceAcquirer() {
	int numNonAgentResources = step.getNumNonAgentResources();
	if (numNonAgentResources > 0) {
	    // The acquirer is only composed when there are non-agent resources. This line leaves the
	    // parenthesis open, and the next appended line closes it.
	    stepFormatter.appendLine("|| " + "{" + label + "}" + "::" +
				     "RESOURCE_ACQUIRER" + "(" +
				     numNonAgentResources + "," +
				     "  // Number of non-agent resources"
				     );
	    stepFormatter.increaseIndent();
	    if (step.shouldResourceAcquireFail())
		stepFormatter.appendLine("True)\t// Force a resource acquisition to fail");
	    else
		stepFormatter.appendLine("False)\t// Do not force a resource acquisition to fail");
	    stepFormatter.decreaseIndent();
	}
    }

    private void modelResourceReleaser() {
	int resourcesAcquired = step.getNumResourcesAcquired();
	// Always composed, with the count of acquired resources rather than the non-agent count used
	// by the acquirer and elaborator.
	stepFormatter.appendLine("|| " + "{" + label + "}" + "::" +
				 "RESOURCE_RELEASER" + "(" +
				 resourcesAcquired + ")" +
				 "  // Number of resources" 
				 );
    }

    private void modelElaborator() {
	stepFormatter.appendLine("|| " + "{" + label + "}" + "::" +
				 "ELABORATOR" + "(" +
				 step.getNumNonAgentResources() + "," +
				 "  // Number of non-agent resources"
				 );
	// Two indent levels are raised here and both are lowered at the end, so the indentation is
	// balanced.
	stepFormatter.increaseIndent();
	stepFormatter.increaseIndent();
	if (step.acquiresAgent())
	    stepFormatter.appendLine("True,    // Acquires an agent");
	else
	    stepFormatter.appendLine("False,    // Does not acquire an agent");
	stepFormatter.appendLine("False,    // Force agent reservation to succeed");
	if (step.shouldResourceIdentifyFail())
	    stepFormatter.appendLine("True)\t// Force a resource identify to fail");
	else
	    stepFormatter.appendLine("False)\t// Do not force resource identify to fail");
	stepFormatter.decreaseIndent();
	stepFormatter.decreaseIndent();
    }

    private void composeSubstepMachine() {
	// Cardinality 0 composes the sequencer directly. Later cardinalities rename this copy's label
	// to card1Label, because their sequencer was only modelled under cardinality 0.
	if (cardNum == 0) {
	    stepFormatter.appendLine("|| " +
				     stepName + "_Sequencer");
	}
	else {
	    stepFormatter.appendLine("|| " +
				     stepName + "_Sequencer" + "/" +
				     "{" + label + "/" + card1Label+"}");
	}
    }
    
    private void composeRequisiteMachines() {
	if (step.hasPrerequisite())
	    stepFormatter.appendLine("|| " + stepName + "_Prereq");
	if (step.hasPostrequisite())
	    stepFormatter.appendLine("|| " + stepName + "_Postreq");
    }

    /*
     * Places a Finalizer on the step if it has more than one substep and is
     * neither Sequential nor Try; otherwise places a NonCancellingFinalizer.
     */
    private void modelFinalizer(boolean watchChildren) {
	int numSubsteps = step.getMaxSubsteps();
	String kind = step.getKind();
	// A cancelling FINALIZER is only used for steps with more than one substep that are neither
	// Sequential nor Try. All other steps get the NON_CANCELLING_FINALIZER.
	if (numSubsteps > 1 && !kind.equals(StepInfo.SEQUENTIAL) && !kind.equals(StepInfo.TRY)) {
	    stepFormatter.appendLine("|| " + "{" + label + "}" + "::" +
				     "FINALIZER" + "(" +
				     step.getNumResourcesAcquired() +
				     "    // Number of resources to release (approximate)"
				     );
	    // Two indent levels are raised here. One is lowered after the substep count and the other
	    // after the optional renaming block, so the renamings nest under the finalizer.
	    stepFormatter.increaseIndent();
	    stepFormatter.increaseIndent();
	    // With watchChildren false, the substep count is 0 and no children are renamed.
	    if (watchChildren)
		stepFormatter.appendLine(", " + numSubsteps + ")    // Number of substeps");
	    else
		stepFormatter.appendLine(", 0)    // No children to clean up");
	    stepFormatter.decreaseIndent();

	    // Rename the children in the finalizer if it watches them
	    if (watchChildren) {
		stepFormatter.appendLine("/{");
		stepFormatter.increaseIndent();
		new ChildRenamingVisitor(stepFormatter, label+".").visit(step);
		stepFormatter.decreaseIndent();
		stepFormatter.appendLine("}");
	    }
	    
	    stepFormatter.decreaseIndent();
	}
	else {
	    stepFormatter.appendLine("|| " + "{" + label + "}" + "::" +
				     "NON_CANCELLING_FINALIZER" + " (" +
				     step.getNumResourcesAcquired() + ")" +
				     "    // Number of resources to release (approximate)"
				     );
	}
    }

    private void modelAgent(boolean allowStart) {
	// outputParameterizedAgent raises the indent twice but lowers it only once. The renamings are
	// emitted at that inner level, and the decrease after them balances the indentation.
	outputParameterizedAgent(allowStart);
	outputAgentEventRenamings();
	stepFormatter.decreaseIndent();
    }

    private void outputAgentEventRenamings() {
	Iterator exceptions = step.getAgentExceptions();
	if (exceptions.hasNext()) {
	    stepFormatter.appendLine("/{");
	    stepFormatter.increaseIndent();
	    // Named with this reference's label: a second reference to a step has another label
	    // than the one its exceptions were recorded under.
	    String events = "";
	    while (exceptions.hasNext()) {
		events += ((ExceptionInfo) exceptions.next()).getExceptionEvent() + (exceptions.hasNext() ? "," : "");
	    }
	    stepFormatter.appendLine(label + ".{" + events + "}/" + label + ".exception");
	    stepFormatter.decreaseIndent();
	    stepFormatter.appendLine("}");
	}
    }

    /**
     * The parameters are positional: kind, cardinality, exceptions, deadline, forced failure,
     * global dependence, and whether the agent may start the step.
     */
    private void outputParameterizedAgent(boolean allowStart) {
	stepFormatter.appendLine("|| " + "{" + label + "}" + "::" +
				 "AGENT" + " (" +
				 step.getKind() + "," 
				 );
	stepFormatter.increaseIndent();
	stepFormatter.increaseIndent();
	if (step.mayBeOptional())
	    stepFormatter.appendLine("True," + "    // Variable cardinality");
	else
	    stepFormatter.appendLine("False," + "    // Constant cardinality");
	boolean hasDeadline = step.hasDeadline();
	int numExceptions = step.getNumAgentExceptions();
	if (numExceptions == 0)
	    stepFormatter.appendLine("False," + "    // Does not throw exceptions");
	else 
	    stepFormatter.appendLine("True," + "    // Can throw exceptions");
	if (hasDeadline)
	    stepFormatter.appendLine("True," + "    // Has deadline");
	else
	    stepFormatter.appendLine("False," + "    // Does not have deadline");
	stepFormatter.appendLine("False," + "    // Do not force failure");
	stepFormatter.appendLine("False," + "    // Does not depend on global");
	if (allowStart)
	    stepFormatter.appendLine("True)  " + "  // Allow the agent to start the step");
	else
	    stepFormatter.appendLine("False)  " + "  // Do not allow the agent to start the step");
	stepFormatter.decreaseIndent();
    }

    private static String controlFlowString(int controlFlow) {
	switch (controlFlow) {
	case 0:
	    return "Continue";
	case 1:
	    return "Complete";
	case 2:
	    return "Rethrow";
	case 3:
	    return "Restart";
	default:
	    return "";
	}
    }
}
