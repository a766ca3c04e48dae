/*
 * A tree of actions that can be applied or unapplied, each node holding its ordered sub-actions
 * and a link to its parent. Subclasses define what applying means, and the tree reports resolution
 * from the applied states. Listeners hear of state changes through fireStateChanged.
 */
package edu.fenveza.cs.ljil.finitizer;

import java.util.Iterator;
import java.util.Vector;

public abstract class Actionable {
	
	/**
	 * Only addSubAction adds here, and it sets the child's parent first. Adding the same child
	 * twice stores it twice.
	 */
	private final Vector subActions = new Vector();
	
	private Actionable parent = null;
	
	public void setParent(Actionable parent) {
		this.parent = parent;
	}
	
	public abstract boolean isApplied();
	
	/**
	 * An Actionable is resolved if it is applied and either has no
	 * sub-actions or at least one of its sub-actions is resolved.
	 */
	
	public boolean isResolved() {
		if (!isApplied()) 
			return false;
		if (getSubActionCount() == 0)
			return true;
		
		// Resolution is recursive, and one resolved child is enough. For example, an applied node
		// with an applied leaf child is resolved, while one whose children are all unapplied is
		// not.
		for (Iterator kids = getSubActions(); kids.hasNext();) {
			Actionable kid = (Actionable) kids.next();
			if (kid.isResolved())
				return true;
		}
		
		return false;
	}
	
	public Actionable getParent() {
		return parent;
	}
	
	/**
	 * Applies this Actionable if it is not already applied.
	 */
	
	public abstract void ensureApplied();
	
	
	/**
	 * Unapplies this Actionable.
	 */
	public abstract void ensureUnapplied();
	
	/**
	 * Ensures that none of this Actionable's immediate subactions are applied.
	 *
	 */
	
	public void unapplyAllSubActions() {
		for (Iterator kids = this.getSubActions(); kids.hasNext();) {
			Actionable kid = (Actionable) kids.next();
			kid.ensureUnapplied();
		}		
	}	
	
	protected void addSubAction(Actionable child) {
		child.setParent(this);
		subActions.add(child);
	}
	
	public Iterator getSubActions() {
		return subActions.iterator();
	}
	
	public int getSubActionCount() {
		return subActions.size();
	}
	
	public Actionable getSubActionAt(int index) {
		return (Actionable) subActions.elementAt(index);
	}
	
	public boolean isLeaf() {
		if (subActions.size() == 0)
			return true;
		else
			return false;
	}
	
	public int indexOf(Actionable child) {
		return subActions.indexOf(child);
	}

	// ActionStateListener code

	private Vector actionStateListeners = new Vector();
	
	public void addStateListener(ActionableStateListener asl) {
		actionStateListeners.add(asl);
	}
	
	/**
	 * This reaches only the sub-actions present now, so children added later do not get the
	 * listener.
	 */
	public void addStateListenerRecursively(ActionableStateListener asl) {
		this.addStateListener(asl);
		for (Iterator kids = this.getSubActions(); kids.hasNext();) {
			Actionable kid = (Actionable) kids.next();
			kid.addStateListenerRecursively(asl);
		}
	}
	
	public void removeStateListener(ActionableStateListener asl) {
		actionStateListeners.remove(asl);
	}
	
	/**
	 * Listeners run in the order they were added, each given this node. ResolutionAction calls
	 * this after each change to its applied flag.
	 */
	protected void fireStateChanged() {
		for (Iterator i = actionStateListeners.iterator(); i.hasNext();) {
			ActionableStateListener asl = (ActionableStateListener) i.next();
			asl.actionStateChanged(this);
		}
	}
}
