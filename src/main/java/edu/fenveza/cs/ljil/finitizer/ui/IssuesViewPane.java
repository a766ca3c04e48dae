package edu.fenveza.cs.ljil.finitizer.ui;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.introspector.NullStepException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * A JSplitPane containing an IssuesListPane on top and a detail panel
 * on bottom.
 */
public class IssuesViewPane extends JSplitPane {

    private static final int SPLIT_PANE_HEIGHT = 650;
    private static final int SPLIT_PANE_WIDTH = 300;
    private static final double TOP_PERCENT = 0.33;

    /**
     * Constructs an IssuesViewPane
     * @param fspb   the FSPBuilder we're displaying
     * @throws NullStepException if the state of fspb is inconsistent
     */
    public IssuesViewPane(FSPBuilder fspb, ProcessViewPane pvp) throws NullStepException {
        // In a vertical split, the "left" component is the top and the "right" component is the
        // bottom.
        super(JSplitPane.VERTICAL_SPLIT,true);
        setOneTouchExpandable(true);
        setPreferredSize(new Dimension(SPLIT_PANE_WIDTH,SPLIT_PANE_HEIGHT));
        /* Construct bottom (detail) panel: */

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBackground(Color.white);

        // The list fills bottomPanel with issue details, so bottomPanel must be built first.
        IssuesListPane issuesList = new IssuesListPane(fspb,bottomPanel,pvp);
        issuesList.setBackground(Color.white);
        setLeftComponent(new JScrollPane(issuesList));

        setRightComponent(bottomPanel);

        // 0.33 * 650 = 214.5, which the cast truncates to 214 pixels, giving the list roughly the
        // top third.
        setDividerLocation((int) (TOP_PERCENT * SPLIT_PANE_HEIGHT));
    }
}
