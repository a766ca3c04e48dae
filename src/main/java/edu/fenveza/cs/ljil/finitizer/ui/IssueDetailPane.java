package edu.fenveza.cs.ljil.finitizer.ui;

import edu.fenveza.cs.ljil.finitizer.issues.Issue;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

/**
 * The IssueDetailPane shows the details of some currently selected
 * Issue.
 */
public class IssueDetailPane extends JTree {
	
	/**
	 * Construct an IssueDetailPane presenting a tree representing the
	 * resolution history of the provided Issue.
	 * 
	 * @param issue The Issue whose history is to be shown
	 */
	public IssueDetailPane(Issue issue) {
		super(new ResolutionTreeModel(issue));
		// Single selection, so the tree listener deals with at most one selected node.
		getSelectionModel().setSelectionMode
			(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeSelectionListener(new IssueTreeListener(this));
		setCellRenderer(new IssueTreeCellRenderer());
	}
}
