/*
 * JUnit test that shows a ProcessViewPane in a frame over a one-step Diagram and checks that
 * stepAdded creates a view for a newly bound child step. setUp builds the diagram, the builder,
 * the pane and the frame before each test, and main launches the Swing test runner.
 */
package edu.fenveza.cs.ljil.finitizer.ui;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;

import javax.swing.JFrame;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

import laser.littlejil.Diagram;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

public class ProcessViewPaneTest extends TestCase {

    private ProcessViewPane pane;
    private Step parent;
    private Diagram diagram;

    public static void main(String[] args) {
        TestRunner.run(ProcessViewPaneTest.class);
    }

    protected void setUp() throws java.lang.Exception {
        super.setUp();

        parent = new Step();
        parent.setName("Parent");
        diagram = new Diagram();
        diagram.addElement(parent);

        /* Build a FSPBuilder to get side effects */
        FSPBuilder builder = new FSPBuilder("/home/example/process/Little-JIL/LJilSemantics/OpenCryAuction.ljil");

        /* Build a ProcessViewPane */
        pane = new ProcessViewPane(builder);
        pane.addTabForDiagram(diagram);
        JFrame frame = new JFrame();
        frame.getContentPane().add(pane);
        frame.pack();
        // Each setUp opens a new visible frame, so the test needs a display to run.
        frame.show();
    }

    public void testStepAdded() {
        Step child = new Step();
        child.setName("child");
        SubstepBinding binding = new SubstepBinding(parent,child);
        diagram.addElement(child);
        diagram.addElement(binding);
        // The child and its binding are added to the diagram first, matching what stepAdded
        // receives; the assertion only checks that some view now exists for the child.
        pane.stepAdded(child, binding, diagram);
        assertNotNull(pane.getViewForStep(child));
    }
}
