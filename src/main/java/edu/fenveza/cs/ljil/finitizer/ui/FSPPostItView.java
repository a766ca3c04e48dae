package edu.fenveza.cs.ljil.finitizer.ui;

import java.awt.Color;
import java.awt.Graphics;

import laser.littlejil.PostIt;
import laser.littlejil.display.PostItView;

/**
 * The FSPPostItView is an extensible PostItView that allows for
 * telling the user that a given post-it is highlighted as being
 * "applied" or "relevant" or "unapplied".
 */
public class FSPPostItView extends PostItView
implements HighlightableView {
	private Color color = UNHIGHLIGHT_BG;

	public FSPPostItView(PostIt note) {
		super(note);
	}
	
	public void highlight(Color newColor) {
		color = newColor;
		repaint();
	}
	
	public void unhighlight() {
		color = UNHIGHLIGHT_BG;
		repaint();
	}
	
	public void paintComponent (Graphics graphics) {
		graphics.setColor(color);
		// Fills 16 pixels beyond the inherited editor in each dimension, e.g. a 100x40 editor
		// gives a 116x56 background.
		graphics.fillRect (0, 0,
			editor.getWidth() + 16, editor.getHeight() + 16);
		
		// Mark the corner with a small dot:
		graphics.setColor(Color.yellow.darker());
		// A 6-pixel dot in the top-left corner.
		graphics.fillOval(0, 0, 6, 6);
	}
}
