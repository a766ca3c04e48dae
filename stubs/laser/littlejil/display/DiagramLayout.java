/*
 * Stand-in (stubs/) for the Visual-JIL diagram renderer, which cannot be had: not a rebuild,
 * a plain stand-in that lets the project's views run.
 */
package laser.littlejil.display;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Places each step and post-it view at its preferred size at its model's location, each null
 * handler mark below its source, and then stretches each connector between its two ends.
 */
public class DiagramLayout implements LayoutManager {
	private static final int MARGIN = 20;

	public void addLayoutComponent(String name, Component component) {
	}

	public void removeLayoutComponent(Component component) {
	}

	public void layoutContainer(Container parent) {
		Component[] components = parent.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			Point location = null;
			if (component instanceof AbstractStepView) {
				location = ((AbstractStepView) component).getStep().getLocation();
			} else if (component instanceof PostItView) {
				location = ((PostItView) component).getNote().getLocation();
			}
			if (location != null) {
				component.setBounds(new Rectangle(location, component.getPreferredSize()));
			}
		}
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof NullHandlerView) {
				Rectangle source = ((NullHandlerView) component).getSource().getBounds();
				Dimension size = component.getPreferredSize();
				component.setBounds(source.x + source.width / 2 - size.width / 2,
						source.y + source.height + 4, size.width, size.height);
			} else if (component instanceof Connector) {
				((Connector) component).span();
			}
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		layoutContainer(parent);
		Rectangle all = new Rectangle();
		Component[] components = parent.getComponents();
		for (int i = 0; i < components.length; i++) {
			all = all.union(components[i].getBounds());
		}
		return new Dimension(all.x + all.width + MARGIN, all.y + all.height + MARGIN);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}
}
