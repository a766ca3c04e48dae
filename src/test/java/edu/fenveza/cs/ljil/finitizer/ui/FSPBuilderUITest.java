/*
 * Drives the single FSP Builder window the way a user would: opening files, selecting the
 * recursion issue, clicking resolutions in its tree, building FSP, saving, reloading and quitting,
 * and then checks the status bar, the view colours and the files written. The window is created
 * once on the event dispatch thread and shared by every test, and each openFile replaces the
 * process it shows. recursiveProcess writes a fresh recursive program into the per-test temporary
 * directory. Work that opens a modal dialog is posted with invokeLater, dialog then polls until
 * the window is showing, and onEdt with an empty action waits for queued events to finish before
 * the assertions run.
 */
package edu.fenveza.cs.ljil.finitizer.ui;

import static edu.fenveza.cs.ljil.Processes.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.fenveza.cs.ljil.finitizer.Actionable;
import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.issues.Issue;
import edu.fenveza.cs.ljil.fsp.ProcessModeller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import laser.juliette.repository.RepositoryFactory;
import laser.littlejil.AbstractBinding;
import laser.littlejil.Diagram;
import laser.littlejil.Reference;
import laser.littlejil.RequisiteBinding;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

/** The jobs of the FSP Builder window, as a user does them; needs a display. */
class FSPBuilderUITest {
	/**
	 * JUnit injects a new temporary directory for each test, so files such as the .fsp model never
	 * carry over between tests.
	 */
	@TempDir
	File dir;

	/**
	 * Static, and set once in window, because every test drives the same singleton window.
	 */
	static FSPBuilderUI ui;

	@BeforeAll
	static void window() throws Exception {
		SwingUtilities.invokeAndWait(() -> ui = FSPBuilderUI.getInstance());
	}

	/**
	 * Plan (sequential, agent, printer, deadline, prerequisite Check) with Write, optional Review, a
	 * Reference to Plan and the steps after it.
	 */
	File recursiveProcess(String name, Step... after) throws Exception {
		// The name doubles as the file name and the diagram name, so the titles and messages
		// asserted later match it.
		Step plan = step(name, SEQUENTIAL);
		parameter(plan, 4, "agent");
		parameter(plan, 4, "printer");
		parameter(plan, 0, "deadline");
		Step check = leaf("Check", java.io.IOException.class);
		plan.setPrerequisite(new RequisiteBinding(plan, check));
		new SubstepBinding(plan, step("Write", LEAF));
		bounds(new SubstepBinding(plan, step("Review", LEAF)), 0, 1);
		// The Reference to plan comes after Write and Review and before any steps in after;
		// recursiveReference and the tests that index substeps depend on this order.
		new SubstepBinding(plan, new Reference(plan));
		for (int i = 0; i < after.length; i++) {
			new SubstepBinding(plan, after[i]);
		}
		File file = new File(dir, name + ".ljil");
		RepositoryFactory.getRepository().writeProgram(file, program(name, plan));
		return file;
	}

	static void onEdt(Runnable action) throws Exception {
		// invokeAndWait throws an Error when called on the event dispatch thread, so in that case
		// the action runs directly.
		if (SwingUtilities.isEventDispatchThread()) {
			action.run();
		} else {
			SwingUtilities.invokeAndWait(action);
		}
	}

	/** Whether the process view shows a view of the step. */
	static boolean shown(Object step) {
		DiagramEditingView view = find(processPane(), DiagramEditingView.class);
		// Only the direct children of the first DiagramEditingView found are checked, and steps
		// are matched by identity.
		for (Component child : view.getComponents()) {
			if (child instanceof laser.littlejil.display.AbstractStepView
					&& ((laser.littlejil.display.AbstractStepView) child).getStep() == step) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first search in component order that returns the first component of the type,
	 * including the starting component itself, or null.
	 */
	static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a showing dialog with the title and returns it. */
	static JDialog dialog(String title) throws Exception {
		// Polls every 50 ms up to 200 times, so it waits about 10 seconds before failing.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	static ProcessViewPane processPane() {
		// The process views sit on the left of the split pane and the issue panes on the right.
		return (ProcessViewPane) ui.splitPane.getLeftComponent();
	}

	static Issue selectFirstIssue() throws Exception {
		JList list = find(ui.splitPane.getRightComponent(), JList.class);
		// Selecting index 0 on the event thread is what makes the window highlight the issue's
		// step and show its detail pane.
		onEdt(() -> list.setSelectedIndex(0));
		return (Issue) list.getSelectedValue();
	}

	/** Clicks a node of the resolution tree, given by the descriptions on its path below the issue. */
	static Actionable click(Issue issue, String... path) throws Exception {
		IssueDetailPane tree = find(ui.splitPane.getRightComponent(), IssueDetailPane.class);
		List nodes = new ArrayList();
		nodes.add(issue);
		Actionable node = issue;
		for (String description : path) {
			Actionable parent = node;
			node = null;
			// The loop does not stop at a match, so when several sub-actions start with the
			// description the last one wins.
			for (int i = 0; i < parent.getSubActionCount(); i++) {
				if (parent.getSubActionAt(i).toString().startsWith(description)) {
					node = parent.getSubActionAt(i);
				}
			}
			assertNotNull(node, description);
			nodes.add(node);
		}
		// The path runs from the issue down to the clicked node, so selecting it in the tree
		// triggers that node's action.
		TreePath selection = new TreePath(nodes.toArray());
		onEdt(() -> tree.setSelectionPath(selection));
		return node;
	}

	static Step root(FSPBuilder builder) {
		return builder.getRootStep();
	}

	static HighlightableView viewOf(Object step) {
		return (HighlightableView) processPane().getViewForStep((laser.littlejil.AbstractStep) step);
	}

	static java.awt.Color colorOf(Object step) {
		Object view = viewOf(step);
		// Any view other than an FSPReferenceView is cast to FSPStepView, so the step must have
		// one of these two views.
		return view instanceof FSPReferenceView ? ((FSPReferenceView) view).color : ((FSPStepView) view).color;
	}

	static Reference recursiveReference(Step plan) {
		AbstractBinding last = null;
		// Keeps only the last substep binding, so plan needs at least one substep; null is
		// returned when the last target is not a Reference.
		for (java.util.Enumeration e = plan.substeps(); e.hasMoreElements();) {
			last = (AbstractBinding) e.nextElement();
		}
		return last.getTarget() instanceof Reference ? (Reference) last.getTarget() : null;
	}

	@Test
	void openShowsTheDiagramItsIssuesAndTheStatus() throws Exception {
		File file = recursiveProcess("Opened");
		onEdt(() -> ui.openFile(file));

		ProcessViewPane pane = processPane();
		assertEquals(1, pane.getTabCount());
		assertEquals("Opened", pane.getTitleAt(0));
		Step plan = root(ui.fspbLogic);
		// Each element of the diagram, the prerequisite Check included, must get a view that can
		// be highlighted.
		for (java.util.Enumeration e = plan.getDiagram().contents(); e.hasMoreElements();) {
			assertTrue(pane.getViewForStep((laser.littlejil.AbstractStep) e.nextElement()) instanceof HighlightableView);
		}
		assertTrue(pane.getViewForStep(recursiveReference(plan)) instanceof FSPReferenceView);
		JList issues = find(ui.splitPane.getRightComponent(), JList.class);
		assertEquals(1, issues.getModel().getSize());
		// The recursive program yields exactly one issue, named after the root step.
		assertEquals("Recursion on \"Opened\".", issues.getModel().getElementAt(0).toString());
		assertEquals("Loaded Opened.", ui.statusBar.getText());

		// A new view is built on the event thread, and it must give a different view object from
		// the one the pane shows.
		onEdt(() -> assertNotSame(pane.getViewForStep(plan), new DiagramEditingView(plan.getDiagram()).getViewForStep(plan)));
	}

	@Test
	void openButtonOpensTheChosenFileAndAFileThatIsNoProgramFails() throws Exception {
		File file = recursiveProcess("Chosen");
		AbstractButton open = (AbstractButton) ui.toolbar.cmdToJButton.get(FSPBuilderToolbar.cmdOpen);
		// invokeLater is used because the click opens a modal file chooser, which would block an
		// invokeAndWait until the chooser closes.
		SwingUtilities.invokeLater(open::doClick);
		JFileChooser chooser = find(dialog("Open"), JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Empty action queued behind the approval so the file has been loaded before the status
		// bar is read.
		onEdt(() -> { });
		assertEquals("Loaded Chosen.", ui.statusBar.getText());

		File junk = new File(dir, "junk.ljil");
		// A file holding plain text instead of a program must make the open fail with an error
		// dialog.
		Files.writeString(junk.toPath(), "not a program");
		SwingUtilities.invokeLater(() -> ui.openFile(junk));
		JDialog error = dialog("Error opening file.");
		onEdt(error::dispose);
		onEdt(() -> { });
		assertEquals("Open failed.", ui.statusBar.getText());
	}

	@Test
	void selectingAnIssueHighlightsItsStepAndOffersItsResolutions() throws Exception {
		File file = recursiveProcess("Selected");
		onEdt(() -> ui.openFile(file));
		Issue issue = selectFirstIssue();

		// Selecting the recursion issue highlights the Reference to Plan, not Plan itself.
		assertEquals(HighlightableView.RELEVANT_BG, colorOf(recursiveReference(root(ui.fspbLogic))));
		assertNotNull(find(ui.splitPane.getRightComponent(), IssueDetailPane.class));
		Actionable eliminate = issue.getSubActionAt(0);
		assertEquals("Eliminate recursion", eliminate.toString());
		List offered = new ArrayList();
		for (int i = 0; i < eliminate.getSubActionCount(); i++) {
			offered.add(eliminate.getSubActionAt(i).toString());
		}
		// The four eliminations come in this order: identify, acquire, prerequisite and deadline;
		// index 2 is used for the prerequisite later.
		assertEquals(List.of("Cause resource identify failure at Selected",
				"Cause resource acquire failure at Selected", "Cause prerequisite failure at Selected",
				"Force deadline expire on Selected"), offered);
		assertEquals("Inline Recursion", issue.getSubActionAt(1).toString());
	}

	@Test
	void eliminatingSubActionsToggleAndThePrerequisiteChoiceCanBeCancelled() throws Exception {
		File file = recursiveProcess("Toggled");
		onEdt(() -> ui.openFile(file));
		Issue issue = selectFirstIssue();
		Reference reference = recursiveReference(root(ui.fspbLogic));

		// A second click on the same node undoes the first, and the Reference's colour follows the
		// applied state.
		Actionable acquire = click(issue, "Eliminate", "Cause resource acquire");
		assertTrue(acquire.isApplied());
		assertEquals(HighlightableView.APPLIED_BG, colorOf(reference));
		click(issue, "Eliminate", "Cause resource acquire");
		assertFalse(acquire.isApplied());
		assertEquals(HighlightableView.UNHIGHLIGHT_BG, colorOf(reference));

		// Posted with invokeLater because this click opens a modal prompt on the event thread.
		SwingUtilities.invokeLater(() -> {
			try {
				click(issue, "Eliminate", "Cause prerequisite");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JDialog prompt = dialog("FSPBuilder Prompt");
		assertTrue(find(prompt, JOptionPane.class).getMessage().toString().startsWith("Select an exception"));
		// Closing the prompt without a choice cancels the prerequisite elimination.
		onEdt(prompt::dispose);
		onEdt(() -> { });
		// Index 2 under Eliminate is the prerequisite entry, per the order asserted in the
		// selection test.
		assertFalse(issue.getSubActionAt(0).getSubActionAt(2).isApplied());
		assertEquals(HighlightableView.UNHIGHLIGHT_BG, colorOf(reference));
	}

	@Test
	void inlineRecursionReplacesTheReferenceAndUnapplyingPutsItBack() throws Exception {
		// The extra step Done gives Plan a fourth substep, so the Reference sits at index 2 of the
		// four bindings.
		File file = recursiveProcess("Inlined", step("Done", LEAF));
		onEdt(() -> ui.openFile(file));
		Issue issue = selectFirstIssue();
		Step plan = root(ui.fspbLogic);
		// The binding list is copied before inlining so it can be compared after unapplying.
		List bindings = java.util.Collections.list(plan.substeps());
		Reference reference = (Reference) ((AbstractBinding) bindings.get(2)).getTarget();
		Diagram diagram = plan.getDiagram();

		click(issue, "Inline");
		assertFalse(shown(reference));
		assertNull(reference.getDiagram());
		// The test expects the inlined copy of Plan as Plan's last substep, in the same diagram as
		// Plan.
		Step copy = (Step) lastSubstep(plan);
		assertEquals("Inlined", copy.getName());
		assertSame(diagram, copy.getDiagram());
		assertEquals(HighlightableView.APPLIED_BG, colorOf(copy));
		assertEquals(3, count(copy.substeps()));
		for (java.util.Enumeration e = copy.substeps(); e.hasMoreElements();) {
			Object child = ((AbstractBinding) e.nextElement()).getTarget();
			// Each child of the copy is a Reference that does not point back at plan, so inlining
			// does not bring the recursion back.
			assertTrue(child instanceof Reference && ((Reference) child).refersTo() != plan);
			assertTrue(shown(child));
		}

		click(issue, "Inline");
		assertFalse(shown(copy));
		// Unapplying must restore exactly the original binding list and show the Reference again
		// with its reference view.
		assertEquals(bindings, java.util.Collections.list(plan.substeps()));
		assertTrue(shown(reference));
		assertTrue(processPane().getViewForStep(reference) instanceof FSPReferenceView);
	}

	static laser.littlejil.AbstractStep lastSubstep(Step step) {
		laser.littlejil.AbstractStep last = null;
		for (java.util.Enumeration e = step.substeps(); e.hasMoreElements();) {
			last = ((AbstractBinding) e.nextElement()).getTarget();
		}
		return last;
	}

	static int count(java.util.Enumeration e) {
		int n = 0;
		// Consumes the enumeration while counting, so it cannot be read again afterwards.
		for (; e.hasMoreElements(); e.nextElement()) {
			n++;
		}
		return n;
	}

	@Test
	void buildFspWritesTheModelWithTheForcedFailuresEachTime() throws Exception {
		File file = recursiveProcess("Built");
		onEdt(() -> ui.openFile(file));
		Issue issue = selectFirstIssue();
		click(issue, "Eliminate", "Cause resource acquire");
		AbstractButton build = (AbstractButton) ui.toolbar.cmdToJButton.get(FSPBuilderToolbar.cmdBuildFSP);

		// No dialog opens here, so the click can run synchronously on the event thread.
		onEdt(build::doClick);
		// The model is written beside the program, with .ljil replaced by .fsp.
		File model = new File(dir, "Built.fsp");
		assertEquals("FSP model written to " + model + ".", ui.statusBar.getText());
		String first = Files.readString(model.toPath());
		assertTrue(first.contains("True)\t// Force a resource acquisition to fail"));
		assertTrue(first.contains("_Prereq ="));
		// A second build with the same resolutions has to write exactly the same text.
		onEdt(build::doClick);
		assertEquals(first, Files.readString(model.toPath()));

		// After identify is also clicked, the rebuilt model has the forced identify failure and no
		// longer the acquisition one.
		click(issue, "Eliminate", "Cause resource identify");
		onEdt(build::doClick);
		String second = Files.readString(model.toPath());
		assertTrue(second.contains("True)\t// Force a resource identify to fail"));
		assertFalse(second.contains("True)\t// Force a resource acquisition to fail"));
	}

	@Test
	void saveProposesTheForFspNameAndWritesTheInlinedProcess() throws Exception {
		File file = recursiveProcess("Saved");
		onEdt(() -> ui.openFile(file));
		click(selectFirstIssue(), "Inline");
		AbstractButton save = (AbstractButton) ui.toolbar.cmdToJButton.get(FSPBuilderToolbar.cmdSave);

		SwingUtilities.invokeLater(save::doClick);
		JFileChooser chooser = find(dialog("Save"), JFileChooser.class);
		// The proposed name is the process name followed by ForFSP.ljil, in the directory of the
		// opened file.
		File proposed = new File(dir, "SavedForFSP.ljil");
		assertEquals(proposed.getAbsoluteFile(), chooser.getSelectedFile().getAbsoluteFile());
		onEdt(chooser::approveSelection);
		onEdt(() -> { });

		FSPBuilder reopened = new FSPBuilder(proposed.getPath());
		Step plan = reopened.getRootStep();
		assertTrue(lastSubstep(plan) instanceof Step);
		assertEquals("Saved", lastSubstep(plan).getName());
		// The saved program has the recursion inlined, so a fresh FSPBuilder reports no issues and
		// ProcessModeller can model it.
		assertTrue(reopened.getIssues().isEmpty());
		ProcessModeller.main(new String[] {proposed.getPath()});
		assertTrue(new File(dir, "SavedForFSP.fsp").exists());
		onEdt(() -> ui.openFile(proposed));
		assertEquals("Loaded Saved.", ui.statusBar.getText());
	}

	@Test
	void aSecondProcessReplacesTheFirstAndCanBeInlined() throws Exception {
		File first = recursiveProcess("First");
		File second = recursiveProcess("Second");
		onEdt(() -> ui.openFile(first));
		onEdt(() -> ui.openFile(second));

		// Opening a second file replaces the first tab instead of adding another.
		assertEquals(1, processPane().getTabCount());
		assertEquals("Second", processPane().getTitleAt(0));
		Issue issue = selectFirstIssue();
		assertEquals("Recursion on \"Second\".", issue.toString());
		click(issue, "Inline");
		assertEquals(HighlightableView.APPLIED_BG, colorOf(lastSubstep(root(ui.fspbLogic))));
	}

	@Test
	void reloadIsNotImplementedAndExitQuits() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped so the reload message can be captured, and it is restored in the
		// finally block even if the click throws.
		System.setOut(new PrintStream(printed, true));
		try {
			AbstractButton reload = (AbstractButton) ui.toolbar.cmdToJButton.get(FSPBuilderToolbar.cmdReload);
			// The reload button is enabled by hand so that doClick runs its action.
			onEdt(() -> reload.setEnabled(true));
			onEdt(reload::doClick);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("reload not yet implemented"));

		// Quit has to run in a separate JVM, because ending this one would end the test run.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ExitProbe.class.getName()).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		// Exit status 0 shows that Quit ended the probe rather than its fallback exit with status
		// 3.
		assertEquals(0, process.exitValue());
	}

	/** Opens the window in a JVM of its own and presses Exit. */
	static class ExitProbe {
		public static void main(String[] args) throws Exception {
			SwingUtilities.invokeAndWait(() -> ((AbstractButton) FSPBuilderUI.getInstance().toolbar.cmdToJButton
					.get(FSPBuilderToolbar.cmdQuit)).doClick());
			// Gives Quit up to 30 seconds to end the JVM; if it does not, the exit status is 3.
			Thread.sleep(30000);
			System.exit(3);
		}
	}
}
