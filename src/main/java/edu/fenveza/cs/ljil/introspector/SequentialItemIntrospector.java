package edu.fenveza.cs.ljil.introspector;

import java.util.Collection;
import java.util.HashSet;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.littlejil.AbstractStep;

/**
 * Class SequentialItemIntrospector extends ItemIntrospector and defines item
 * introspection for a sequential step.
 */

class SequentialItemIntrospector extends ItemIntrospector {

	/**
	 * Creates and initializes an introspector to view the agenda item given.
	 * This constructor may only be called from inside ItemIntrospector's
	 * factory method.
	 */

	SequentialItemIntrospector(AgendaItem theItem) throws NullItemException,
			AMSException {
		super(theItem);
	}

	/**
	 * @param child
	 *            Abstract step for a child that finished successfully.
	 * @return A Collection of all the steps that should be started next as a
	 *         result of the specified substep having finished.
	 */
	public Collection followsChild(AbstractStep child) throws AMSException {

		// Create the collection of next steps.
		Collection nextSteps = new HashSet();

		// break siblings skips to the repeat/parent handling after this block. The return inside
		// the block ends the method without it.
		siblings: {
			try {
				// Example: substeps A, B, C with B optional. When A finishes, n is 0, B is added,
				// and because B is optional C is added too, giving {B, C}.
				int n = getSubstepIndex(child);
				int numSiblingSteps = numSubsteps();
				AbstractStepIntrospector nextStepIntrospector;
				AbstractStep nextStep;
				// Adds successive later siblings, continuing while the one just added is optional.
				// It stops after the first mandatory sibling or at the end of the list.
				do {

					// No further siblings: continue with the code after this block.
					if (n >= numSiblingSteps - 1) break siblings;

					// The pre-increment selects the sibling after the last one added.
					nextStep = getSubstep(++n);
					nextSteps.add(nextStep);
					nextStepIntrospector = null;
					try {
						nextStepIntrospector = AbstractStepIntrospector
						        .createStepIntrospector(nextStep);
					} catch (NullStepException e) {
						;
					}
				} while (nextStepIntrospector.isOptional());

				// A mandatory later sibling exists, so the parent's successors are not considered
				// yet.
				return nextSteps;

			} catch (NoSuchSubstepException e) {
			}
		}
		// I have no further siblings
		// Get the cardinality position
		int maxCardinality = getMaxCardinality();
		// Same repeat rule as for parallel steps: offer this step again while the count is below
		// the maximum.
		if (maxCardinality>1) {
		int cardinalityPosition = getCardinalityPosition();
		if (cardinalityPosition < maxCardinality)
			nextSteps.add(getAbstractStep());
		int minCardinality = getMinCardinality();
		// Below the minimum count the parent's successors are withheld.
		if (cardinalityPosition < minCardinality
    ) return nextSteps;
		}
		// This is it
		nextSteps.addAll(getNextSteps());
		return nextSteps;
	} // end followsChild
} // end class SequentialItemIntrospector
