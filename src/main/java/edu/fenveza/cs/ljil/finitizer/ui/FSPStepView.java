package edu.fenveza.cs.ljil.finitizer.ui;

import java.awt.Color;
import java.awt.Graphics;

import laser.littlejil.Step;
import laser.littlejil.display.StepView;

/**
 * FSPStepView is a simple extension of a normal StepView that can be
 * highlighted. The view is either normal or shown in one highlight color.
 */
class FSPStepView extends StepView
implements HighlightableView {
	
	protected Color color = UNHIGHLIGHT_BG;
	
	public FSPStepView(Step step) {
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
		// Painting through a copy keeps the colour change out of the superclass's painting.
		Graphics copy = graphics.create();

		// draw the background.
		copy.setColor(color);
		// Fill and border both use arc size 5; the border is drawn one pixel smaller so its right
		// and bottom edges stay inside the component.
		copy.fillRoundRect(0, 0, getSize().width, getSize().height, 5, 5);
		// paint our border over it.
		copy.drawRoundRect(0, 0, getSize().width - 1, getSize().height - 1,
		    5, 5);
		copy.dispose();
		// defer to superclass.
		super.paintComponent(graphics);
	}
}
