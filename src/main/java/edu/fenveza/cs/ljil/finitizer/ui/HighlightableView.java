package edu.fenveza.cs.ljil.finitizer.ui;

import java.awt.Color;

/**
 * A view that can be highlighted by another element.
 */
interface HighlightableView {
	// The color to use when selecting a view.
	public final static Color SELECTED_BG = Color.LIGHT_GRAY;
	/**
	 * Same as the diagram background, so an unhighlighted view blends into it.
	 */
	public final static Color UNHIGHLIGHT_BG = DiagramEditingView.BACKGROUND_COLOR;
	public final static Color RELEVANT_BG = Color.YELLOW;
	public final static Color APPLIED_BG = Color.green;
	
	/**
	 * The implementations paint with this colour until unhighlight is called.
	 */
	public void highlight(Color color);
	/**
	 * Unhighlight this view.
	 */
	public void unhighlight();
}
