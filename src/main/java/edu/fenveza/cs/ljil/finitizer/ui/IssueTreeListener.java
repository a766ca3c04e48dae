/*
 * Toggles a ResolutionAction picked in a JTree: selecting it applies it if it is unapplied and
 * unapplies it otherwise, and the selection is then cleared.
 */
package edu.fenveza.cs.ljil.finitizer.ui;

import edu.fenveza.cs.ljil.finitizer.Actionable;
import edu.fenveza.cs.ljil.finitizer.actions.ResolutionAction;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A TreeSelectionListener which applies/unapplies the pertinent ResolutionAction (if any).
 */
class IssueTreeListener implements TreeSelectionListener {

    final JTree tree;

    public IssueTreeListener(JTree t) {
        tree = t;
    }

    public void valueChanged(TreeSelectionEvent e) {
        Actionable node = (Actionable) tree.getLastSelectedPathComponent();
        if(node==null) return; /* can happen if the tree has been deselected */
        if(node instanceof ResolutionAction) {
            ResolutionAction ra = (ResolutionAction) node;
            if(!ra.isApplied()) ra.apply();
            else ra.unapply();
        }
        // Clearing lets a repeat click on the same node toggle it again; the event this clear
        // fires finds no selection and returns at the null check.
        tree.clearSelection();
    }
}
