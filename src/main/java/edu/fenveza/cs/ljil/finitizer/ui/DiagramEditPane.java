/*
 * Wraps a DiagramEditingView for the given diagram in a scroll pane with both scrollbars always
 * shown and a lowered bevel border, and passes refresh requests on to that view.
 */
package edu.fenveza.cs.ljil.finitizer.ui;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;

import laser.littlejil.Diagram;

/**
 * The DiagramEditPane is a scroll-pane with a DiagramEditingView
 * embedded in it.
 */
public class DiagramEditPane extends JScrollPane {
	protected final DiagramEditingView view;
	
	public DiagramEditPane(Diagram diagram) {
		super(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		setViewportBorder(
				BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		view = new DiagramEditingView(diagram);
		setViewportView(view);
	}
	
	public DiagramEditingView getView() {
		return view;
	}
	
	public void refresh() {
		assert (view != null);
		// The view revalidates the layout of its child components and then repaints.
		view.refresh();
	}
}
