/*
 * Stand-in (stubs/) for the Visual-JIL diagram renderer, which cannot be had: not a rebuild,
 * a plain stand-in that lets the project's views run.
 */
package laser.littlejil.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

import laser.littlejil.HandlerBinding;

/** A small mark below the view of the step whose NullStep handler it shows. */
public class NullHandlerView extends JComponent {
	private final StepView source;
	private final HandlerBinding binding;

	public NullHandlerView(StepView source, HandlerBinding binding) {
		this.source = source;
		this.binding = binding;
	}

	public StepView getSource() {
		return source;
	}

	public HandlerBinding getBinding() {
		return binding;
	}

	public Dimension getPreferredSize() {
		return new Dimension(12, 12);
	}

	protected void paintComponent(Graphics graphics) {
		graphics.setColor(Color.black);
		graphics.drawOval(0, 0, getWidth() - 1, getHeight() - 1);
	}
}
