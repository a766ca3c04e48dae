package edu.fenveza.cs.ljil.finitizer.issues;

import edu.fenveza.cs.ljil.finitizer.Actionable;

import java.util.Iterator;

/**
 * An Issue is a model abstracting the problems with a step that make it
 * not FSP compatible.  All of the subclasses of this should hold a
 * reference to the problem step(s).
 */
public abstract class Issue extends Actionable {
	/**
	 * Return a one-line description of the Issue, suitable for use as
	 * a tree label.
	 * 
	 * @return a String describing this Issue
	 */
	public abstract String getDescription();

	/**
	 * Return an Iterator over the AbstractSteps that are the nexus of
	 * this issue.
	 * 
	 * @return an Iterator over the steps involved in this Issue
	 */
	public abstract Iterator getAbstractSteps();
	
	/**
	 * Trees and lists that fall back to toString show the same one-line description used as the
	 * tree label.
	 */
	public String toString() {
		return getDescription();
	}

	/**
	 * The Issue is always applied.
	 */
	public boolean isApplied() {
		// Constant true: an Issue has no state of its own to apply or undo, which is why
		// ensureApplied and ensureUnapplied do nothing.
		return true;
	}
	
	/**
	 * This is a NOP, since the Issue is always applied.
	 */
	public void ensureApplied() {
		// Always applied.  No actions required here.
	}
	
	/**
	 * This is a NOP, since the Issue is always applied.
	 */
	public void ensureUnapplied() {
		// Always applied.  No actions required here.
	}
}
