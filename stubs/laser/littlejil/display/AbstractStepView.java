/*
 * Stand-in (stubs/) for the Visual-JIL diagram renderer, which cannot be had: not a rebuild,
 * a plain stand-in that lets the project's views run.
 */
package laser.littlejil.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

import laser.littlejil.AbstractStep;

/** A box with the step's name, placed at the step's location; moving the view moves the step. */
public abstract class AbstractStepView extends JComponent {
	private final AbstractStep step;

	protected AbstractStepView(AbstractStep step) {
		this.step = step;
	}

	public AbstractStep getStep() {
		return step;
	}

	public void setLocation(int x, int y) {
		step.setLocation(new Point(x, y));
		super.setLocation(x, y);
	}

	public Dimension getPreferredSize() {
		FontMetrics metrics = getFontMetrics(getFont());
		return new Dimension(metrics.stringWidth(step.getName()) + 16, metrics.getHeight() + 12);
	}

	/** Draws the name and the border only, so a subclass may fill the background first. */
	protected void paintComponent(Graphics graphics) {
		graphics.setColor(Color.black);
		graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		FontMetrics metrics = graphics.getFontMetrics();
		graphics.drawString(step.getName(), 8, 6 + metrics.getAscent());
	}
}
