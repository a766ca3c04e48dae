/*
 * Writes the composition section of a try sequencer's model: a header line that either names the
 * zero-children form or gives the child count, then the inherited sequencer renamings. When there
 * are children, it goes on to compose the substep model and handler machine and to model the
 * COMPLETE_WHEN_ONE_CHILD_COMPLETED and ONE_CHILD_POSTED child properties. With no children only
 * the header and renamings are written.
 */
package edu.fenveza.cs.ljil.fsp;

class TryModeller extends SequencerModeller
{
    	public TryModeller(StepRef s, Formatter f)
	{
		super(s, f);
		assert repOK();
	}

	public boolean repOK()
	{
		return super.repOK();
	}

	protected void outputCompositions() {
            int numSubsteps = step.getNumEdges();
            if (numSubsteps == 0) {
                stepFormatter.appendLine("TRY_SEQUENCER_ZERO_CHILDREN");
            } else {
                stepFormatter.appendLine("TRY_SEQUENCER (" +
                    numSubsteps + ")    // Number of children");
            }
            addSequencerRenamings();
            if (numSubsteps > 0) {
                composeSubstepModel();
                composeHandlerMachine();
                modelChildProperty("COMPLETE_WHEN_ONE_CHILD_COMPLETED");
                modelChildProperty("ONE_CHILD_POSTED");
            }
	}
}
