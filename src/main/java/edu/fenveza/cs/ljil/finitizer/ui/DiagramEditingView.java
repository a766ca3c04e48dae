package edu.fenveza.cs.ljil.finitizer.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import laser.littlejil.AbstractBinding;
import laser.littlejil.AbstractStep;
import laser.littlejil.Diagram;
import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;
import laser.littlejil.ReactionBinding;
import laser.littlejil.SubstepBinding;
import laser.littlejil.display.AbstractStepView;
import laser.littlejil.display.DiagramLayout;
import laser.littlejil.display.DiagramViewHelper;
import laser.littlejil.display.HandlerConnector;
import laser.littlejil.display.ReactionConnector;
import laser.littlejil.display.SubstepConnector;

/**
 * The DiagramEditingView is a view whose purpose is to interactively
 * provide direct-manipulation capabilities for assembling and reassembling
 * a diagram of steps from an existing set of primitives and abstractions,
 * aiming to produce an FSP-compatible process.
 */
class DiagramEditingView extends JComponent {
	/**
	 * Also the unhighlighted colour of highlightable views, so an unselected view blends into the
	 * diagram.
	 */
	public final static Color BACKGROUND_COLOR = Color.white;
	private final Diagram diagram;
	private final FSPViewFactory factory = new FSPViewFactory(this);
	
	/**
	 * Default constructor, initializes a DiagramEditingView for displaying the
	 * given Little-JIL Diagram. Allows direct manipulation of the layout
	 * (draggable boxes) and the creation of new step views.
	 * 
	 * @param d Any Little-JIL Diagram
	 */
	public DiagramEditingView(Diagram d) {
		diagram = d;
		setLayout(new DiagramLayout());
		setBackground(BACKGROUND_COLOR);
		// Child views are built before the listeners are attached; the factory registers each step
		// and binding view as it creates it.
		layoutDiagram();
		
		MouseClickHandler handler = new MouseClickHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}
	
	/**
	 * Fills the area covered by the layout with a white background before
	 * deferring to the default painting.
	 * 
	 * @param graphics The graphics context that we're supposed to be painting on
	 */
	protected void paintComponent(Graphics graphics) {
		assert (graphics != null);
		
		// Only the area the layout asks for is filled; anything beyond it is left to the default
		// painting.
		final Dimension size = getLayout().preferredLayoutSize(this);

		// We make the background opaque and white.
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, size.width, size.height);
		super.paintComponent(graphics);
	}
	
	/**
	 * Get the Diagram being viewed.
	 * 
	 * @return the Little-JIL Diagram being viewed.
	 */
	public Diagram getDiagram() {return diagram;}
	
	/**
	 * Removes all child views and rebuilds them from the diagram.
	 */
	protected void layoutDiagram() {
		// Clears the child components only; the step and binding maps are not cleared here.
		removeAll();

		DiagramViewHelper helper = new DiagramViewHelper(this, factory);
		helper.buildDiagramView(diagram);
	}
	
	/**
	 * Each DiagramEditingView has its own maps, so registering the same step or binding twice in
	 * one view fails the asserts below.
	 */
	private Map stepsToView = new HashMap();
	private Map bindingsToView = new HashMap();
	
	/**
	 * Register a new view for some step implemented by this view. This is
	 * necessary any time a Step is created.
	 * 
	 * @param step a Step just added to the diagram
	 * @param view a JComponent for a view Component of that step
	 */
	public void registerStepView(AbstractStep step, JComponent view) {
		System.out.println("Registering " + step.getName()+ " " + step.hashCode());
		assert(!stepsToView.containsKey(step));
		stepsToView.put(step, view);
	}
	
	/**
	 * Find the view associated with the argument step as registered via
	 * registerStepView, if any. Returns null if the step is unknown.
	 * 
	 * @param s any step in this diagram
	 * @return the view representing s, or null if s is unfamiliar
	 */
	public JComponent getViewForStep(AbstractStep s) {
		return (JComponent) stepsToView.get(s);
	}
	
	/**
	 * Remove any views depicting a given step.
	 * 
	 * @param s any step in this diagram
	 */
	public void removeViewsForStep(AbstractStep s) {
		JComponent view = getViewForStep(s);
		// Remove it from the interface.
		remove(view);
		// If it was a NullStep view, there's more cleanup to do.
		if (view instanceof FSPNullHandlerView) {
			((FSPNullHandlerView) view).remove(this);
		}
		// Dropping the mapping lets the step be registered again without tripping the assert in
		// registerStepView.
		stepsToView.remove(s);
	}
	
	/**
	 * Register a new view for some binding implemented by this view. This is
	 * necessary any time a binding is created.
	 * 
	 * @param binding a binding just added to the diagram
	 * @param view a JComponent for a view Component of that binding
	 */
	public void registerBindingView(AbstractBinding binding, JComponent view) {
		assert (!bindingsToView.containsKey (binding));
		bindingsToView.put(binding, view);
	}

	/**
	 * Remove any views depicting a binding.
	 * 
	 * @param b any binding in this diagram
	 */
	public void removeViewsForBinding(AbstractBinding b) {
		Component view = getViewForBinding(b);
		// A binding with no registered view leaves the components untouched, and removing its
		// mapping is then a no-op.
		if (null != view) {
			remove(view);
		}
		bindingsToView.remove(b);
	}

	/**
	 * Find the view associated with the argument binding as registered via
	 * registerBindingView, if any. Returns null if the binding is unknown.
	 * 
	 * @param b any binding in this diagram
	 * @return the view representing b, or null if b is unfamiliar
	 */
	private Component getViewForBinding(AbstractBinding b) {
		return (Component) bindingsToView.get(b);
	}

	/**
	 * Revalidate the layout of the child Components and repaint.
	 */
	public void refresh() {
		validate();
		repaint();
	}

	protected class MouseClickHandler extends MouseAdapter
	implements MouseMotionListener {
		private HighlightableView source;
		private Point selectOffset;
		private Component selected;

		public void mousePressed(MouseEvent event) {
			// Any press clears the previous highlight; pressing on empty space or on a
			// non-highlightable component leaves nothing selected.
			selected = getComponentAt(event.getPoint());
			if (source != null) source.unhighlight();

			if (selected instanceof HighlightableView) {
				source = (HighlightableView) selected;
				assert (source != null);
				// Offset of the press from the component's top-left corner, kept so that dragging
				// does not snap the corner to the pointer. E.g. a press at (50,40) on a view at
				// (30,30) gives (20,10).
				selectOffset =
					new Point(event.getPoint().x - selected.getLocation().x,
							event.getPoint().y - selected.getLocation().y);
				source.highlight(HighlightableView.SELECTED_BG);
			} else {
				source = null;
			}
		}

		private boolean isSelectable(Component component) {
			if (component instanceof FSPNullHandlerView) return true;
			if (component instanceof FSPPostItView) return true;
			if (component instanceof FSPReferenceView) return true;
			if (component instanceof FSPStepView) return true;
			return false;
		}

		public void mouseDragged(MouseEvent event) {
			assert (source == null || selectOffset != null);
			if (source != null) {
				// Continuing the example, a drag to (100,80) puts the view at (80,70); negative
				// coordinates are clamped to 0 so a view cannot leave the top or left edge.
				Point point =
					new Point(event.getPoint().x - selectOffset.x,
							  event.getPoint().y - selectOffset.y);
				if (point.x < 0) {point.x = 0;}
				if (point.y < 0) {point.y = 0;}
				selected.setLocation(point);
				refresh();
			}
		}

		public void mouseMoved(MouseEvent event) {
			// Nothing to do on plain mouse movement.
		}
	}

	/**
	 * Add a new View for a Little-JIL Step, at the top level. Uses the
	 * view factory to create the view and adds it in front of the other
	 * components.
	 * 
	 * @param step A Little-JIL Step, just added to the diagram.
	 * @return the view created for the step
	 */
	public AbstractStepView add(AbstractStep step) {
		AbstractStepView stepView = factory.createAbstractStepView(step);
		// Index 0 puts the view first in the child order, which Swing paints last, on top of the
		// others.
		add(stepView, 0);
		return stepView;
	}

	/**
	 * Add a binding and target step, assuming that the target step has a
	 * parent.
	 * 
	 * @param step a Step to add
	 * @param parentBinding a Binding for the parent step to the argument
	 * 		step.
	 */
	public void add(AbstractStep step, AbstractBinding parentBinding) {
		// The parent must already have a registered FSPStepView; any other view type fails the
		// cast.
		final AbstractStep parent = step.getParent();

		// The parent view is always a StepView.
		final FSPStepView parentView =
			(FSPStepView) getViewForStep(parent);
		// The step view, which is an AbstractStepView.
		AbstractStepView stepView;
		JComponent connector = null;
		// For a NullStep, the factory creates the view and registers it as both step view and
		// binding view, so no connector is built here.
		if (step instanceof NullStep) {
			JComponent view =
				factory.createNullHandlerView(
					step, parentView, (HandlerBinding) parentBinding);
			add(view);
		} else { 
			// The new step view:
			stepView = add(step);
			// Create the binding view:
			if (parentBinding instanceof SubstepBinding) {
				connector = new SubstepConnector(
					parentView, stepView, (SubstepBinding) parentBinding);
			} else if (parentBinding instanceof HandlerBinding) {
				connector = new HandlerConnector(
					parentView, stepView, (HandlerBinding) parentBinding);
			} else if (parentBinding instanceof ReactionBinding) {
				connector = new ReactionConnector(
					parentView, stepView, (ReactionBinding) parentBinding);
			}
			// Bindings of any other type get no connector and no registered binding view.
			if (connector != null) {
				registerBindingView(parentBinding, connector);
				add(connector);
			}
		}
	}
}
