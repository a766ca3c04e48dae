/*
 * Shows the issues of an FSPBuilder as a vertical list and, when one is chosen, highlights it in a
 * ProcessViewPane and fills a shared detail panel with a scrollable IssueDetailPane for it. The
 * list is built once in the constructor from fspb.getIssues(). A static renderer draws each Issue
 * with a resolved or error icon and its description. A per-pane selection listener does the
 * highlighting and the detail swap.
 */
package edu.fenveza.cs.ljil.finitizer.ui;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.issues.Issue;
import edu.fenveza.cs.ljil.introspector.NullStepException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * IssuesListPane actually displays the issue, when some are to be found.
 * 
 */
public class IssuesListPane extends JPanel {

	protected final FSPBuilder fspb;
	protected final ProcessViewPane pvp;
	protected final JPanel detailPanel;
	protected static final Font headerFont = new Font("SansSerif", Font.BOLD,
			14);
	protected static final Font errTitleFont = new Font("SansSerif",
			Font.PLAIN, 14);
	protected static final JLabel title = new JLabel(
			"Current Translation Issues");
	protected static final ImageIcon errIcon = new ImageIcon(
			FSPBuilderUI.getInstance().getResourceURL("error.png"));
	protected static final ImageIcon resolvedIcon = new ImageIcon(
			FSPBuilderUI.getInstance().getResourceURL("resolved.png"));
	protected static final Border errItemBorder = new EmptyBorder(8, 4, 8, 4);
	protected static final IssueCellRenderer issueCellRenderer = new IssueCellRenderer();
	protected IssueSelectionListener issueSelectionListener;

	/**
	 * Constructs an IssuesListPane from an FSPBuilder
	 * 
	 * @param f
	 *            the FSPBuilder in question.
	 * @throws NullStepException
	 *             if the state of f is invalid.
	 */
	public IssuesListPane(FSPBuilder f, JPanel d, ProcessViewPane p)
			throws NullStepException {
		// The asserts run only with assertions enabled; otherwise a null f first fails with a
		// NullPointerException inside getIssuesJList.
		super();
		assert f != null;
		assert d != null;
		assert p != null;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		title.setFont(headerFont);
		fspb = f;
		detailPanel = d;
		pvp = p;
		// The listener must exist before getIssuesJList runs, because that method registers it on
		// the new list.
		issueSelectionListener = new IssueSelectionListener();
		add(getIssuesJList());
	}

	protected JList getIssuesJList() throws NullStepException {
		// A NullStepException from getIssues propagates out through the constructor.
		Vector issues = fspb.getIssues();
		JList currentIssues = new JList(issues);
		currentIssues.setCellRenderer(issueCellRenderer);
		currentIssues.addListSelectionListener(issueSelectionListener);
		return currentIssues;
	}

	static class IssueCellRenderer implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// A fresh panel is built for every call, with the icon and description label pinned to
			// the top.
			JPanel p = new JPanel();
			Issue lje = (Issue) value;

			JLabel msgLabel = new JLabel();
			msgLabel.setText(lje.getDescription());
			msgLabel.setIcon(lje.isResolved()?resolvedIcon:errIcon);
			msgLabel.setFont(errTitleFont);

			p.setLayout(new BorderLayout());
			p.add(msgLabel, BorderLayout.NORTH);

			p.setBorder(errItemBorder);

			// Mirrors the list's own selection and normal colors so selected issues look as they
			// would in a plain JList.
			if (isSelected) {
				p.setBackground(list.getSelectionBackground());
				p.setForeground(list.getSelectionForeground());
			} else {
				p.setBackground(list.getBackground());
				p.setForeground(list.getForeground());
			}

			p.setEnabled(list.isEnabled());
			p.setFont(list.getFont());

			p.setOpaque(true);

			return p;
		}

	}

	class IssueSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			int item = ((JList) e.getSource()).getSelectedIndex();
			// Ignores events while the selection is still changing and when nothing is selected
			// (index -1), so the detail panel is rebuilt once per settled choice.
			if (e.getValueIsAdjusting() || item == -1)
				return;
			Issue i = (Issue) ((JList) e.getSource()).getModel().getElementAt(
					item);
			pvp.highlight(i);
			// Dropping the previous contents first keeps exactly one detail pane in the panel.
			detailPanel.removeAll();
			// CENTER placement expects the detail panel to use BorderLayout, as IssuesViewPane
			// sets up.
			detailPanel.add(new JScrollPane(new IssueDetailPane(i)),
					BorderLayout.CENTER);
			// The panel is already on screen, so it must be re-laid out and repainted for the new
			// pane to appear.
			detailPanel.validate();
			detailPanel.repaint();
		}

	}
}
