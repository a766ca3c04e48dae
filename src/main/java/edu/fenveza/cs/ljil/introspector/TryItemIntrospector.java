package edu.fenveza.cs.ljil.introspector;

import java.util.Collection;
import java.util.HashSet;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.littlejil.AbstractStep;

/**
 * Class TryItemIntrospector extends ItemIntrospector and defines item introspection
 * for try steps.
 */
class TryItemIntrospector extends ItemIntrospector{
	/**
	 * Creates and initializes an introspector to view the agenda item given.
	 * This constructor may only be called from inside ItemIntrospector's
	 * factory method.
	 */

	TryItemIntrospector(AgendaItem theItem) throws NullItemException,AMSException {
		super(theItem);
	}
	/**
	 * @param child
	 *            Abstract step for a child that finished successfully.
	 * @return An empty collection.
	 */
	public Collection followsChild(AbstractStep child) {
		// A finished child of a try step yields no next steps here. A new set is returned so
		// callers may add to it.
		return new HashSet();
	} // end followsChild
}
