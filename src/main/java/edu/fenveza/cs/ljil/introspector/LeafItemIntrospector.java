package edu.fenveza.cs.ljil.introspector;

import java.util.Collection;
import java.util.HashSet;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.littlejil.AbstractStep;

/**
 * Class LeafItemIntrospector extends ItemIntrospector and defines
 * item introspection for a leaf step.
 */

class LeafItemIntrospector extends ItemIntrospector{
	
	/**
	 * Creates and initializes an introspector to view the agenda item given.
	 * This constructor may only be called from inside ItemIntrospector's
	 * factory method.
	 */

	LeafItemIntrospector(AgendaItem theItem) throws NullItemException,AMSException {
		super(theItem);
	}
	
	/**
	 * @param child
	 *            Abstract step for a child that finished successfully.
	 * @return An empty collection, because leaf steps have no substeps.
	 */
	public Collection followsChild(AbstractStep child) {
		// A leaf has no children, so no child can finish under it. A new set is returned so
		// callers may add to it.
		return new HashSet();
	}
}
