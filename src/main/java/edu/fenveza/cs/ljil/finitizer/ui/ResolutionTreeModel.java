package edu.fenveza.cs.ljil.finitizer.ui;

import edu.fenveza.cs.ljil.finitizer.Actionable;
import edu.fenveza.cs.ljil.finitizer.ActionableStateListener;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A model for a JTree representing the actions in response to an issue selected in an IssueTreeView.
 */
public class ResolutionTreeModel implements TreeModel, ActionableStateListener {

	
	/**
	 * Constructs a tree model with the given root.
	 * @param root the root of the tree (must be of class Actionable)
	 */
	public ResolutionTreeModel(Actionable root) {
		this.root = root;
		// State changes reported to this listener are forwarded to the tree through
		// actionStateChanged.
		root.addStateListenerRecursively(this);
	}
	
	/** The root of the tree.
	 * */
	private final Actionable root;

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getRoot()
	 */
	public Object getRoot() {
		return root;
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
	 */
	public Object getChild(Object parent, int index) {
		// Every node handed to these methods must be an Actionable.
		return ((Actionable)parent).getSubActionAt(index);
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	public int getChildCount(Object parent) {
		return ((Actionable)parent).getSubActionCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
	 */
	public boolean isLeaf(Object node) {
		return ((Actionable)node).isLeaf();
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		// The tree is read-only, so any edit through the model throws.
		throw new RuntimeException("Editing the Resolution Tree is not supported.");	
	 }

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
	 */
	public int getIndexOfChild(Object parent, Object child) {
		return ((Actionable)parent).indexOf((Actionable)child);
	}

	/** Set of tree model listeners */
	protected final Vector listeners = new Vector();
	
	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	/** Actionable has changed in some way.
	 * We need to notify the tree that this subject changed by
	 * passing up a TreeModelEvent.
	 * Note that this implies that parent/child relationships do not get
	 * reordered. 
	 * @param subject the Actionable in question.
	 */
	public void actionStateChanged(Actionable subject) {
	
		// No child indices are given, so the event names the subject itself as the changed node.
		// Insertions and removals are never reported.
		TreeModelEvent e = new TreeModelEvent(subject,pathTo(subject));
		Iterator lis = listeners.iterator();
		while(lis.hasNext()) {
			TreeModelListener tml = (TreeModelListener) lis.next();
			tml.treeNodesChanged(e);
		}	
	}
	
	/**
	 * Return the path from root to node.
	 * 
	 * @param node the node point to
	 * @return the path from the root to node as an array of nodes.
	 */
	protected Object[] pathTo(Actionable node) {
		Vector path = new Vector();
		// Prepends each ancestor until a node has no parent, so the array runs from root to node.
		// For example, root R with child A and grandchild B gives [R, A, B]. The topmost ancestor
		// is expected to be this model's root.
		do {
			path.add(0,node);
			node = node.getParent();
		} while(node != null);

		return path.toArray();
	}
}
