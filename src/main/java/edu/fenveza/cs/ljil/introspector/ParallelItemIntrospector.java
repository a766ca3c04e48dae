package edu.fenveza.cs.ljil.introspector;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.littlejil.AbstractStep;

/**
 * Class ParallelItemIntrospector extends ItemIntrospector and defines item
 * introspection for a parallel step.
 */

class ParallelItemIntrospector extends ItemIntrospector {

	/**
	 * Creates and initializes an introspector to view the agenda item given.
	 * This constructor may only be called from inside ItemIntrospector's
	 * factory method.
	 */

	ParallelItemIntrospector(AgendaItem theItem) throws NullItemException,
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

		// The node is complete iff all of its non-optional children are
		// complete AND all of its optional children are either
		// (complete OR schedulable OR scheduled)
		Iterator children = item.getChildren();
		// allOptional stays true only if no mandatory child is still outstanding.
		AgendaItem nextChild;
		String nextChildState;
		boolean allOptional = true;

		// Assume that all optional children are complete, check to see
		// if there are any non-optional ones that have been started but not
		// completed... if so, allOptional becomes false.
		// While looping, add all started and posted steps to the
		// set of next steps.
		System.out.println("Checking children for successors");
		while (children.hasNext()) {
			nextChild = (AgendaItem) children.next();
			// Remember not to count myself!
			if (!(nextChild.equals(item))) {
				// Children in any other state, such as completed, neither block nor get offered.
				nextChildState = nextChild.getState();
				// Started or starting children block completion whether optional or not. They are
				// still listed as next steps.
				if (nextChildState.equals("started")
						|| nextChildState.equals("starting")) {
					System.out.println("Adding started step " + nextChild);
					nextSteps.add(nextChild.getStep());
					allOptional = false;
				} else if (nextChildState.equals("posted")) {
					nextSteps.add(nextChild.getStep());
					System.out.println("Adding posted step " + nextChild);
					if (!nextChild.isOptional()) allOptional = false;
				}
			} // end if
		} // end while

		// Only when nothing mandatory is outstanding may this step repeat or hand over to its
		// parent.
		if (allOptional) {
			// Add me again if I can be invoked more often.
			int maxCardinality = getMaxCardinality();
			// With max 3 and two instances already present, the position is 2, so one more
			// instance is offered.
			if (maxCardinality > 1) {
				int cardinalityPosition = getCardinalityPosition();
				if (cardinalityPosition < maxCardinality) {
					System.out.println("Adding me " + item);
					nextSteps.add(getAbstractStep());
				}
				int minCardinality = getMinCardinality();
				// Below the minimum count the parent may not move past this step, so its
				// successors are withheld.
				if (cardinalityPosition < minCardinality) {
					return nextSteps;
				}

			}
			System.out.println("Adding my successors ");
			// This climbs to this step's own parent.
			nextSteps.addAll(getNextSteps());
		} // end if

		return nextSteps;
	} // end followsChild
} // end class ParallelItemIntrospector
