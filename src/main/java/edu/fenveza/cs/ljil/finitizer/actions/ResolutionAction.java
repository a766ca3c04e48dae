package edu.fenveza.cs.ljil.finitizer.actions;

import edu.fenveza.cs.ljil.finitizer.Actionable;

/**
 * A ResolutionAction is an Actionable with a description that communicates
 * what it does.
 *
 */
public abstract class ResolutionAction extends Actionable {
 
	private boolean applied = false;
	
	public boolean isApplied() {
		return applied;
	}
	
	public void ensureApplied() {
		if (!isApplied()) 
			apply();
	}
	
	public void ensureUnapplied() {
		if (this.isApplied())
			this.unapply();
	}
	
	/**
	 * Applies this ResolutionAction, applying the parent if necessary
	 * and unapplying the parent's other sub-actions.
	 */
	public void apply() throws IllegalStateException {
		Actionable parent = this.getParent();
		if (parent != null) {
			parent.ensureApplied();
			parent.unapplyAllSubActions();    // this is not pretty.
		}
		applied = true;
		fireStateChanged();
	}
	
	/**
	 * Unapplies this ResolutionAction and all of its sub-actions.
	 */
	public void unapply() {
		unapplyAllSubActions();
		applied = false;
		fireStateChanged();
	}
	
	public abstract String getDescription();
	
	public String toString() {
		return getDescription();
	}
	
}
