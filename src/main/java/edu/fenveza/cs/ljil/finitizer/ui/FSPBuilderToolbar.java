package edu.fenveza.cs.ljil.finitizer.ui;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The FSPBuilderToolbar remains tightly coupled to the FSPBuilderUI. This
 * toolbar just manages UI primitives that must be available at all times. If 
 * the primitives are themselves complex or only useful under specific
 * conditions, they belong in other menus or widgets.
 */
public class FSPBuilderToolbar extends JToolBar {

	protected static final String cmdBuildFSP = "Build FSP";
	protected static final String cmdOpen = "Open a Process";
	protected static final String cmdSave = "Save modified process";
	protected static final String cmdReload = "Reload this Process";
	protected static final String cmdQuit = "Exit";

	/**
	 * Keyed by the cmd* constants; a button stored under any other key is never enabled or
	 * disabled by updateButtonStates.
	 */
	protected final HashMap cmdToJButton = new HashMap();
	protected final FSPBuilderUI parentUi; // The UI Controller

	public FSPBuilderToolbar(FSPBuilderUI ui) {
		parentUi = ui; // Set the controller.
		setFloatable(true);

		// Build FSP
		addToolBarAction(cmdBuildFSP,
			new AbstractAction(cmdBuildFSP, new ImageIcon(
				parentUi.getResourceURL("buildfsp.png"))) {

			public void actionPerformed(ActionEvent e) {
				parentUi.doBuildFSP();
			}

		});
		// OPEN
		addToolBarAction(cmdOpen,
			new AbstractAction(cmdOpen, new ImageIcon(
				parentUi.getResourceURL("fileopen.png"))) {

			public void actionPerformed(ActionEvent e) {
				parentUi.doOpen();
			}
		});

		addToolBarAction(cmdSave,
			new AbstractAction(cmdSave, null) {
			public void actionPerformed(ActionEvent e) {
				parentUi.doSave();
			}
		});
		
		// RELOAD

		addToolBarAction(cmdReload,
			new AbstractAction(cmdReload, new ImageIcon(
				parentUi.getResourceURL("reload.png"))) {

			public void actionPerformed(ActionEvent e) {
				System.out.println("--- reload not yet implemented");
			}
		});

		addSeparator();

		// QUIT
		addToolBarAction(cmdQuit,
			new AbstractAction(cmdQuit,
				   new ImageIcon(parentUi.getResourceURL("exit.png"))) {

			public void actionPerformed(ActionEvent e) {
				// Exits immediately, without saving the process.
				System.exit(0);
			}
		});
		// Runs after every button exists. Nothing is loaded while the UI is still being
		// constructed, so the file-dependent buttons start disabled.
		updateButtonStates();
	}

	/**
	 * The state of certain toolbar buttons is dependent on completion
	 * of certain tasks. For instance, one can't build the FSP
	 * until one has a file open with a project in it.
	 * 
	 * This updates the buttons so that they reflect their reasonable
	 * enabledness.
	 */
	public void updateButtonStates() {
		// Dependent on having loaded a file:
		String[] dependentOnFileLoaded = {
			cmdBuildFSP, cmdReload, cmdSave
		};

		for (int i=0; i < dependentOnFileLoaded.length; i++) {
			final JButton button =
				(JButton) cmdToJButton.get(dependentOnFileLoaded[i]);
			// Commands without a button are skipped.
			if (button != null) {
				button.setEnabled(parentUi.isLoaded());
			}
		}
	}

	protected void addToolBarAction (String cmd, Action action) {
		JButton button = new JButton (action);
		add (button);
		cmdToJButton.put(cmd, button);
	}

}
