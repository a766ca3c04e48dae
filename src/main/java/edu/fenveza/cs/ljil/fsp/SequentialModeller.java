/*
 * Models a sequential step: the sequential sequencer composition, one edge process per substep
 * chosen from its cardinality, the substep and handler machines, and two child properties.
 */
package edu.fenveza.cs.ljil.fsp;

import laser.littlejil.Cardinality;

class SequentialModeller extends SequencerModeller {

    public SequentialModeller(StepRef s, Formatter f) {
	super(s, f);
	assert repOK();
    }

    public boolean repOK() {
	return super.repOK();
    }

    /**
     * A step with no edges gets the zero-children sequencer and only the renamings. Otherwise the
     * closing parenthesis goes on its own line, because the rest of a line after // is a comment
     * in the output.
     */
    protected void outputCompositions() {
	int numSubsteps = step.getNumEdges();
	if (numSubsteps == 0) {
	    stepFormatter.appendLine("SEQUENTIAL_SEQUENCER_ZERO_CHILDREN");
	} else {
	    stepFormatter.appendLine("SEQUENTIAL_SEQUENCER (" + numSubsteps
		    + "    // Number of children");
	    stepFormatter.increaseIndent();
	    stepFormatter.appendLine(")");
	}
	addSequencerRenamings();
	if (numSubsteps > 0) {
	    stepFormatter.decreaseIndent();
	    composeSubstepModel();
	    composeHandlerMachine();
	    modelChildProperty("COMPLETE_WHEN_ALL_SEQ_CHILDREN_FINISHED");
	    modelChildProperty("ONE_CHILD_POSTED");
	}
    }

    /**
     * An unbounded upper bound picks the optional form when the lower bound is 0, and the
     * unbounded form otherwise. Bounds 1..3 give SEQUENTIAL_EDGE (1, then 3). Each branch raises
     * the indent once, matched by one of the two decreases below.
     */
    protected void composeEdge(StepRef substep, String substepLabel) {
	Cardinality card = substep.getBinding().getCardinality();
	int minCardinality = card.getLowerBound();
	int maxCardinality = card.getUpperBound();
	if (maxCardinality == Cardinality.UNBOUND) {
	    if (minCardinality == 0) {
		stepFormatter.appendLine("|| SEQUENTIAL_EDGE_OPTIONAL_UNBOUNDED");
		stepFormatter.increaseIndent();
	    } else {
		stepFormatter.appendLine("|| SEQUENTIAL_EDGE_UNBOUNDED ("
			+ minCardinality + ") // Lower cardinality bound");
		stepFormatter.increaseIndent();
	    }
	} else {
	    stepFormatter.appendLine("|| SEQUENTIAL_EDGE (" + minCardinality
		    + ", // Lower cardinality bound");
	    stepFormatter.increaseIndent();
	    stepFormatter.appendLine(maxCardinality
		    + ") // Upper cardinality bound");
	}
	stepFormatter.appendLine("/{");
	stepFormatter.increaseIndent();
	stepFormatter.appendLine(label + "/parent,");
	stepFormatter.appendLine(substepLabel + "_0/child");
	stepFormatter.decreaseIndent();
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("}");
    }

}
