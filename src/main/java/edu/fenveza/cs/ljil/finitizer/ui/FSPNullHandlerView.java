package edu.fenveza.cs.ljil.finitizer.ui;

import java.awt.Color;
import java.awt.Graphics;

import laser.littlejil.HandlerBinding;
import laser.littlejil.display.NullHandlerView;
import laser.littlejil.display.StepView;

/**
 * FSPNullHandlerView is a NullHandlerView that can be highlighted. The
 * FSPViewFactory registers it both as the NullStep's view and as the
 * handler binding's view.
 */
class FSPNullHandlerView extends NullHandlerView
implements HighlightableView {
	
	protected Color color = UNHIGHLIGHT_BG;
	
	public FSPNullHandlerView(StepView source, HandlerBinding binding) {
		super(source, binding);
	}
	
	public void highlight(Color newColor) {
		color = newColor;
		repaint();
	}
	
	public void unhighlight() {
		color = UNHIGHLIGHT_BG;
		repaint();
	}
	
	/**
	 * Undoes the second registration, as the handler binding's view, once the
	 * view has been removed as the NullStep's view.
	 * 
	 * @param view the DiagramEditingView this view was removed from
	 */
	public void remove(DiagramEditingView view) {
		view.removeViewsForBinding(getBinding());
	}
	
	public void paintComponent(Graphics graphics) {
		graphics.setColor(color);
		graphics.fillOval(0, 0, getSize().width, getSize().height);
		super.paintComponent(graphics);
	}
}
