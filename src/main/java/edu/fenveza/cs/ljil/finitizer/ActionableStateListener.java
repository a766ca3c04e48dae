package edu.fenveza.cs.ljil.finitizer;

/**
 * A listener for state changes in Actionables. In particular,
 * changes in their "applied" state.
 *
 */
public interface ActionableStateListener {
	public void actionStateChanged(Actionable subj);
}
