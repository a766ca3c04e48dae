package edu.fenveza.cs.ljil.finitizer.ui;

import edu.fenveza.cs.ljil.finitizer.FSPBuilder;
import edu.fenveza.cs.ljil.finitizer.InteractiveFrontend;
import edu.fenveza.cs.ljil.helpers.DiagramHelper;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;

import laser.juliette.repository.RepositoryFactory;

/**
 * The FSP Builder's UI is implemented as a Singleton.
 */
public class FSPBuilderUI implements InteractiveFrontend {
	// UI components:
	protected final JSplitPane splitPane; // All our displays go in here.
	protected final JLabel statusBar; // Tell the user what's going on.
	protected final JFrame rootFrame; // The whole window, for title access
	protected final FSPBuilderToolbar toolbar; // Central controls

	protected final JProgressBar progressBar; // For major file open steps
	
	// The real logic
	protected FSPBuilder fspbLogic = null; // The FSPBuilder interface itself

	public static final String VERSION = "0.01";

	/**
	 * Created lazily by getInstance; main relies on the first call to build and show the window.
	 */
	public static FSPBuilderUI instance = null;

	/**
	 * During file opening, we select the file in this object.
	 */
	private final JFileChooser chooser;
	private File saveFile;

	/**
	 * Get the FSPBuilderUI.
	 * 
	 * @return the (hopefully immutable) FSPBuilderUI
	 */
	public static FSPBuilderUI getInstance() {
		if (instance == null) {
			instance = new FSPBuilderUI();
		}

		assert (instance != null);
		return instance;
	}

	private FSPBuilderUI() {
		chooser = new JFileChooser();
		// UI initializations:
		splitPane =
			new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setPreferredSize(new Dimension(1000, 700));
		splitPane.setDividerLocation(-1); // reset to default
		// The progress bar.
		progressBar = new JProgressBar(0, 2);
		progressBar.setValue(0);
		progressBar.setStringPainted(false);

		rootFrame = new JFrame("Little-JIL FSP Builder");
		rootFrame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});

		toolbar = new FSPBuilderToolbar(this);

		// A single space rather than an empty string keeps the label's height while no message is
		// shown.
		statusBar = new JLabel(" "); // Creates an empty label.

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(statusBar, BorderLayout.WEST);
		bottomPanel.add(progressBar, BorderLayout.EAST);

		// Layout the display:
		rootFrame.getContentPane().add(toolbar, BorderLayout.NORTH);
		rootFrame.getContentPane().add(splitPane, BorderLayout.CENTER);
		rootFrame.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		rootFrame.pack();

		// Show the main window:
		rootFrame.setVisible(true);
		statusMessage("Welcome to FSP Builder " + VERSION);
	}
	
	/**
	 * Tell whether there's a file loaded or not.
	 * 
	 * @return true if there is an active, open file, false otherwise
	 */
	public boolean isLoaded() {
		// Loaded means only that a builder exists; there is no separate flag.
		if (fspbLogic != null) {
			return true;
		}
		
		return false;
	}

	/**
	 * Report a status update to the user.
	 * 
	 * @param message The human-readable status update
	 */
	public void statusMessage(String message) {
		assert (message != null);
		statusBar.setText(message);
	}

	protected void reportException(
		String title, String message, Exception detail) {
		assert (rootFrame != null);
		assert (title != null);
		assert (message != null);
		assert (detail != null);
		// The exception's toString is appended, so the dialog shows its class and message.
		String msg = message
			+ "\n\nReason:\n" + detail;
		JOptionPane.showMessageDialog(rootFrame,
			msg,
			title,
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * This begins the FSP generation process.  Requires that a program
	 * has been loaded.
	 */
	public void doBuildFSP() {
		assert (isLoaded());
		try {
			statusMessage("FSP model written to " + fspbLogic.generateFSP() + ".");
		} catch (FileNotFoundException e) {
			reportException("Build FSP", "Unable to write the FSP model.", e);
			statusMessage("Build FSP failed.");
		}
	}
	
	/**
	 * Open an existing Little-JIL file chosen by the user, and remember
	 * a default name for saving the modified process.
	 */
	public void doOpen() {
		assert (rootFrame != null);
		assert (chooser != null);
		int returnVal = chooser.showOpenDialog(rootFrame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			openFile(chooser.getSelectedFile());
		}
	}

	/**
	 * Open a Little-JIL file, and remember a default name for saving the
	 * modified process.
	 */
	protected void openFile(File file) {
		String fileName = file.getAbsolutePath();
		// E.g. /p/proc.ljx gives /p/procForFSP.ljx as the default save name, and /p/proc gives
		// /p/procForFSP.
		int lastDot = fileName.lastIndexOf('.');
		// Without an extension, append the suffix to the whole name; a dot in a folder's name is
		// no extension.
		if (lastDot <= fileName.lastIndexOf(File.separatorChar)) {
			lastDot = fileName.length();
		}
		saveFile = new File(fileName.substring(0, lastDot) + "ForFSP" +
				    fileName.substring(lastDot));
		assert(splitPane != null);
		assert(toolbar != null);
		assert(progressBar != null);
		showWaitCursor();
		// Three stages: builder loaded, process view built, issues view built.
		progressBar.setMaximum(3);
		progressBar.setValue(0);
		try {
			statusMessage("Loading " + file + "...");
			progressBar.setIndeterminate(true);
			// Get the name of the file to open & load it.
			fspbLogic = new FSPBuilder(file.toString());
			progressBar.setIndeterminate(false);
			progressBar.setValue(1);
			fspbLogic.setFrontend(this); // The logic needs to be able
			// to get to us
			
			// Make the final preparations:
			statusMessage("Initializing process view...");
			// Built before the issues view, because the issues view is given this pane.
			final ProcessViewPane pvp = new ProcessViewPane(fspbLogic);
			// The pane of a process opened before stops following diagram changes.
			if (splitPane.getLeftComponent() instanceof ProcessViewPane) {
				DiagramHelper.removeDiagramChangeListener(
					(ProcessViewPane) splitPane.getLeftComponent());
			}
			splitPane.setLeftComponent(pvp);
			progressBar.setValue(2);
			// Make the final preparations:
			statusMessage("Initializing issues view...");
			splitPane.setRightComponent(
				new IssuesViewPane(fspbLogic, pvp));
			progressBar.setValue(3);
			// Set after both sides exist, giving the process view 70% of the width.
			splitPane.setDividerLocation(0.7);
			statusMessage("Loaded " + fspbLogic.getProgramName() + ".");
			progressBar.setValue(0);
			// Hidden once loading has succeeded.
			progressBar.setVisible(false); // Don't require much attention
			assert (isLoaded());
		} catch (Exception e) {
			reportException("Error opening file.",
				"An exception was encountered attempting to open the file '"
				+ file + "'.",
				e);
			statusMessage("Open failed.");
			progressBar.setIndeterminate(false);
			progressBar.setVisible(false);
		}
		// Runs after both a successful load and a caught exception, so the button states and the
		// cursor are restored either way.
		toolbar.updateButtonStates();
		showDefaultCursor();
	}

	protected void showWaitCursor() {
		assert (rootFrame != null);
		rootFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	protected void showDefaultCursor() {
		assert (rootFrame != null);
		rootFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Handle the command-line argument and initialize accordingly,
	 * if the extra argument is provided.
	 * 
	 * @param args either one file as an argument, or nothing.
	 */
	public static void main(String[] args) {
		FSPBuilderUI fspb = getInstance();
		// There are extra arguments, initialize accordingly:
		if (args.length > 0) {
			// Only the first argument is used; the window is already showing before the file
			// loads.
			fspb.openFile(new File(args[0]));
		}
	}
	
	// UI Interface methods:
	/**
	 * Should present a choice to the user by whatever means is appropriate.
	 * @param prompt Typically the question to prompt the user with
	 * @param choices an Object array containing the choices
	 * @return One of the objects in the array, after asking the user for a selection.
	 */
	public Object chooseFromList(String prompt, Object[] choices) {
		assert (rootFrame != null);
		
		// Preselects choices[0], so choices must not be empty; returns null if the user cancels.
		return JOptionPane.showInputDialog(rootFrame,
				prompt, "FSPBuilder Prompt",
				JOptionPane.PLAIN_MESSAGE,
				null, // No icon
				choices,
				choices[0]);
	}

	/**
	 * Resources are accessed by pathname relative to this class.
	 * 
	 * @param filename The name of the icon to load, excluding "resources/"
	 * @return the URL of the resource, or null if it can't be found
	 */
	public URL getResourceURL(String filename) {
		// A relative name, resolved against this class's package.
		return getClass().getResource("resources/" + filename);
	}

	public void doSave() {
		assert (chooser != null);
		assert (fspbLogic != null);
		
		File file = chooser.getSelectedFile();
		// The default is the name derived in doOpen; file holds the earlier selection and is the
		// name shown in the error message.
		chooser.setSelectedFile(saveFile);
		
		int returnVal = chooser.showSaveDialog(rootFrame);
		// Try to save it.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// Nothing is written if the dialog is cancelled.
			try {
				RepositoryFactory.getRepository().writeProgram
					(chooser.getSelectedFile(), fspbLogic.getProgram());
			} catch (Exception e) {
				reportException("Save File",
						"Error: Unable to save file " + file + "!",
						e);
			}
		}
	}
}
