/*
 * Stand-in (stubs/) for the Visual-JIL diagram renderer, which cannot be had: not a rebuild,
 * a plain stand-in that lets the project's views run.
 */
package laser.littlejil.display;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A line from the bottom of its source view to the top of its target view. It never takes a mouse
 * press, so the views under it stay selectable.
 */
abstract class Connector extends JComponent {
	private final StepView source;
	private final AbstractStepView target;

	Connector(StepView source, AbstractStepView target) {
		this.source = source;
		this.target = target;
	}

	/** Spans the two ends; DiagramLayout calls it once the ends are placed. */
	void span() {
		setBounds(source.getBounds().union(target.getBounds()));
	}

	public boolean contains(int x, int y) {
		return false;
	}

	protected void paintComponent(Graphics graphics) {
		Rectangle from = source.getBounds();
		Rectangle to = target.getBounds();
		graphics.setColor(Color.black);
		graphics.drawLine((int) from.getCenterX() - getX(), from.y + from.height - getY(),
				(int) to.getCenterX() - getX(), to.y - getY());
	}
}
