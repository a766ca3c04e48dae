/*
 * Writes the FSP composition for a choice step. It first picks a sequencer process by the number
 * of child edges, then emits the sequencer renamings, and then composes per-child retracter
 * processes, the substep model, the handler machine and per-child post-retract processes. Two
 * child properties are added only when the step has children.
 */
package edu.fenveza.cs.ljil.fsp;

/**
 * Modeller for choice steps.
 */
class ChoiceModeller extends SequencerModeller {

    /**
     * Substep event names this modeller hands out through getSubstepEvents.
     */
    private static final String SEQUENCER_SUBSTEP_EVENTS[] = { "requestRetract",
            "requestCancel", "cancel", "elaboratorCompleted",
            "elaboratorTerminated", "optedOut", "starting" };

    /**
     * Creates a new ChoiceModeller outputting machines into stepFormatter.
     */
    ChoiceModeller(StepRef s, Formatter stepFormatter) {
        super(s, stepFormatter);
        assert repOK();
    }

    /** This checks the representation invariant on this object. */
    public boolean repOK() {
        return super.repOK();
    }

    /**
     * Outputs the choice sequencer and the compositions over the children.
     */
    protected void outputCompositions() {

        // Sequencer
        int numSubsteps = step.getNumEdges();
        // Too many children only warns, on stderr and as an FSP comment; generation still goes on.
        if (numSubsteps > LTSAConstants.MAX_CHOICE_CHILDREN) {
            System.err
                    .println("WARNING:  Choice steps are only supported with 5 or fewer children.");
            stepFormatter
                    .appendLine("// WARNING:  Choice steps are only supported with 5 or fewer children.");
        }
        // Zero and one child use dedicated sequencers; any larger count, such as 3, is written as
        // "CHOICE_SEQUENCER (3)".
        if (numSubsteps == 0) {
            stepFormatter.appendLine("CHOICE_SEQUENCER_NO_CHILDREN");
        } else if (numSubsteps == 1) {
            stepFormatter.appendLine("CHOICE_SEQUENCER_ONE_CHILD");
        } else {
            stepFormatter.appendLine("CHOICE_SEQUENCER (" + numSubsteps
                    + ")    // Number of children");
        }

        addSequencerRenamings();
        modelSubstepProcesses("STEP_RETRACTER");
        composeSubstepModel();
        composeHandlerMachine();
        modelSubstepProcesses("POST_NOT_FOLLOW_RETRACT");
        // With no children these properties are skipped.
        if (numSubsteps > 0) {
            modelChildProperty("COMPLETE_WHEN_ONE_CHILD_COMPLETED");
            modelChildProperty("ALL_CHILDREN_POSTED");
        }

    } // outputCompositions


    /**
     * Outputs the renamings of the sequencer, including the renaming of this
     * step's NoMoreAlternatives throw event.
     */
    protected void addSequencerRenamings() {

        stepFormatter.increaseIndent();
        stepFormatter.appendLine("/{");
        stepFormatter.increaseIndent();

        renameParentAndSubsteps();
        // The leading comma continues the renaming list begun just above. For label "pick_0", the
        // NoMoreAlternatives throw event "pick_0.laser_littlejil_types_NoMoreAlternatives.throw"
        // is mapped to the unprefixed event.
        stepFormatter
                .appendLine(","
                        + label
                        + ".laser_littlejil_types_NoMoreAlternatives.throw/laser_littlejil_types_NoMoreAlternatives.throw");

        // This undoes both indents and closes the brace opened above, so later output lines up
        // again.
        stepFormatter.decreaseIndent();
        stepFormatter.appendLine("}");
        stepFormatter.decreaseIndent();

    }

    String[] getSubstepEvents() {
        return ChoiceModeller.SEQUENCER_SUBSTEP_EVENTS;
    }

}
