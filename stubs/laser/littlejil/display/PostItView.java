/*
 * Stand-in (stubs/) for the Visual-JIL diagram renderer, which cannot be had: not a rebuild,
 * a plain stand-in that lets the project's views run.
 */
package laser.littlejil.display;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;

import laser.littlejil.PostIt;

/** Shows a post-it's note in an editor component, inset by 8 pixels, at the post-it's location. */
public class PostItView extends JComponent {
	private final PostIt note;
	protected final JTextArea editor;

	public PostItView(PostIt note) {
		this.note = note;
		editor = new JTextArea(note.getText());
		editor.setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setLayout(new BorderLayout());
		add(editor, BorderLayout.CENTER);
	}

	public PostIt getNote() {
		return note;
	}

	public void setLocation(int x, int y) {
		note.setLocation(new Point(x, y));
		super.setLocation(x, y);
	}
}
