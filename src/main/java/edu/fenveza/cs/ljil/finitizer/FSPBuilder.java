package edu.fenveza.cs.ljil.finitizer;

import edu.fenveza.cs.ljil.fsp.ProcessModeller;
import edu.fenveza.cs.ljil.fsp.StepRef;
import edu.fenveza.cs.ljil.introspector.NullStepException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.Vector;

import laser.littlejil.Program;
import laser.littlejil.Step;

/**
 * Builds FSP for a Program read from a serialized file, keeping track
 * of the pending and applied transformations made to it.
 * 
 * <p>Issues in the program are found by an FSPPathologist.</p>
 *
 */

public class FSPBuilder {
	
	protected final String filename;
	protected Program program = null;
	protected FSPPathologist pathologist = null;

	protected Vector pendingTransformations = new Vector();
	protected Vector appliedTransformations = new Vector();
	
	InteractiveFrontend frontend;
	
	public FSPBuilder(String filename) throws FileNotFoundException, IOException, ClassNotFoundException {
		this.filename = filename;
		FileInputStream file = new FileInputStream(filename);
		try {
			ObjectInputStream in = new ObjectInputStream(file);
			program = (Program) in.readObject();
		} finally {
			file.close();
		}
		pathologist = new FSPPathologist(this);
	}
	
	public InteractiveFrontend getFrontend() {
		return this.frontend;
	}
	
	public void setFrontend(InteractiveFrontend ifc) {
		this.frontend = ifc;
	}
		
	public void registerPendingTransformation(PendingTransformation pt) {
		pendingTransformations.add(pt);
		notifyApplied(pt);
	}
	
	public void unregisterPendingTransformation(PendingTransformation pt) {
		pendingTransformations.remove(pt);
		notifyUnapplied(pt);
	}
	
	public void recordTransformationApplied(AppliedTransformation at) {
		appliedTransformations.add(at);
		notifyApplied(at);
	}
	
	public void undoTransformationApplied(AppliedTransformation at) {
		appliedTransformations.remove(at);
		notifyUnapplied(at);
	}
	
	/**
	 * Clears what an earlier build forced on the model's steps, applies every
	 * pending transformation, then writes the model with
	 * ProcessModeller to the program file's name with .fsp in place of its
	 * extension. Failures of a transformation are reported on standard
	 * error and do not stop the remaining transformations.
	 * 
	 * @return the file the model was written to
	 */

	public File generateFSP() throws FileNotFoundException {
		for (Iterator i = ProcessModeller.getSteps(); i.hasNext();) {
			((StepRef) i.next()).clearForcedOptions();
		}
		for (Iterator i = pendingTransformations.iterator(); i.hasNext();) {
			PendingTransformation pt = (PendingTransformation) i.next();
			try {
				pt.apply();
			}
			catch (Exception e) {
				System.err.println("Error applying a pending transformation: " + e);
			}
		}
		File fspFile = new File(ProcessModeller.getModelFileName(filename));
		ProcessModeller.outputModel(fspFile);
		return fspFile;
	}
	
	public String getProgramName() {
		return program.getRootDiagram().getName();
	}
	
	public Program getProgram() {
		return this.program;
	}
	
	public Step getRootStep() {
		return program.getRootDiagram().getRootStep();
	}
	
	public Vector getIssues() throws NullStepException {		
		return pathologist.getIssues();
	}
	
    Vector listeners = new Vector();
	
	public void addTransformationListener(TransformationListener tl) {
		listeners.add(tl);
	}
	
	protected void notifyApplied(Transformation t) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			TransformationListener tl = (TransformationListener) it.next();
			tl.applied(t);
		}		
	}

	protected void notifyUnapplied(Transformation t) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			TransformationListener tl = (TransformationListener) it.next();
			tl.unapplied(t);
		}		
	}

}
