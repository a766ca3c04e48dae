package edu.fenveza.cs.ljil.finitizer.ui;

import java.awt.Color;
import java.awt.Graphics;

import laser.littlejil.Reference;
import laser.littlejil.display.ReferenceView;

/**
 * FSPReferenceView is a simple extension of a normal ReferenceView that can be
 * highlighted, like FSPStepView: the step a recursion issue points at is a Reference.
 */
class FSPReferenceView extends ReferenceView
implements HighlightableView {
	
	protected Color color = UNHIGHLIGHT_BG;
	
	public FSPReferenceView(Reference step) {
		super(step);
	}
	
	public void highlight(Color newColor) {
		color = newColor;
		repaint();
	}
	
	public void unhighlight() {
		color = UNHIGHLIGHT_BG;
		repaint();
	}
	
	public void paintComponent(Graphics graphics) {
		Graphics copy = graphics.create();
		copy.setColor(color);
		copy.fillRoundRect(0, 0, getSize().width, getSize().height, 5, 5);
		copy.drawRoundRect(0, 0, getSize().width - 1, getSize().height - 1,
		    5, 5);
		copy.dispose();
		super.paintComponent(graphics);
	}
}
