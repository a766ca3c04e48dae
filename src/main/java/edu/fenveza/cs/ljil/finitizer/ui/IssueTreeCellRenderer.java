package edu.fenveza.cs.ljil.finitizer.ui;

import edu.fenveza.cs.ljil.finitizer.Actionable;
import edu.fenveza.cs.ljil.finitizer.actions.ResolutionAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Wraps the default label in a new JPanel so that a ResolutionAction node can show a status icon
 * next to its text.
 */
class IssueTreeCellRenderer extends DefaultTreeCellRenderer {

	protected static final Color appliedColor = Color.YELLOW;
	protected static final Color unappliedColor = Color.WHITE;
	protected static Icon appliedIcon = new ImageIcon(
			FSPBuilderUI.getInstance().getResourceURL("applied.png"));
	protected static Icon unappliedIcon = new ImageIcon(
			FSPBuilderUI.getInstance().getResourceURL("unapplied.png"));
	protected static Icon resolvedIcon = new ImageIcon(
			FSPBuilderUI.getInstance().getResourceURL("resolved.png"));
	protected static final Font appliedFont = new Font("SansSerif", Font.BOLD,
			12);
	protected static final Font unappliedFont = new Font("SansSerif",
			Font.PLAIN, 12);

	/**
	 * This method is called to configure the renderer component of a tree cell.
	 * In this case, we make the container we're configuring, add an icon to
	 * ResolutionAction nodes reflecting whether they are applied, set the
	 * matching color, and render the text in the superclass to the container.
	 * 
	 * @param tree
	 *            the tree in question
	 * @param obj
	 *            the object to be rendered
	 * @param isselected
	 *            is the cell selected
	 * @param isexpanded
	 *            is the cell expanded
	 * @param isleaf
	 *            is the cell a leaf
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object obj,
			boolean isselected, boolean isexpanded, boolean isleaf,
			int row, boolean hasfocus) {
		// A fresh panel is used for each call because every branch below adds labels to it.
		Container result = new JPanel();
		// Every node in the tree must be an Actionable, or this cast throws ClassCastException.
		Actionable nodeInfo = (Actionable) obj;
		result.setBackground(Color.white);
		if (nodeInfo instanceof ResolutionAction) {
			ResolutionAction ra = (ResolutionAction) nodeInfo;
			if (ra.isApplied()) {
				// Resolution is only checked for applied actions. An unapplied action always gets
				// the unapplied icon.
				if(ra.isResolved()){
					result.add(new JLabel(resolvedIcon));
				} else {
					result.add(new JLabel(appliedIcon));
				}
				result
						.setBackground(appliedColor);				
				result.setFont(appliedFont);
			} else {
				result.add(new JLabel(unappliedIcon));
				result.setBackground(unappliedColor);
				result.setFont(unappliedFont);
			}
		}
		// The superclass label is added last, so under the panel's default FlowLayout it sits to
		// the right of any status icon.
		result.add(super.getTreeCellRendererComponent(tree, obj, isselected,isexpanded,isleaf,row,hasfocus));
		return result;
	}

}
