package edu.fenveza.cs.ljil.fsp;

import edu.fenveza.cs.ljil.introspector.NullStepException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;

import laser.littlejil.AbstractStep;
import laser.littlejil.Program;
import laser.littlejil.Reference;
import laser.littlejil.Step;

/**
 * ProcessModeller parses a serialized Little-JIL program and creates an FSP model of the entire process.
 */

public class ProcessModeller {
	/** Database of all step definitions for a Little-JIL program */
	private static Hashtable stepDefs;

	/** Database of all steps of the Little-JIL program.  Each step must be unique. **/
	private static Hashtable steps;

	/** Database of recursive steps **/
	private static Hashtable recursiveSteps;

	/** Database of steps that can be instantiated without bounds **/
	private static Hashtable unboundedCardinalitySteps;
	

	protected ProcessModeller() { }


	/**
	 * Return the step information associate with the specified Little-JIL step (if any)
	 * @param step    The Little-JIL step
	 * @return  The StepInfo for the step
	 * */
	static StepInfo getStepDef(AbstractStep step) {
		return (StepInfo)stepDefs.get(step);
	}
	

	/**
	 * Record step descriptions in the database
	 * @param   step  The Little-JIL step object 
	 * @param   stepInfo  The step information of step
	 */
	static void addStepDef(Step step, StepInfo stepInfo) {
		stepDefs.put(step, stepInfo);
	}
	
	
	/** Return an iterator over the known StepInfo objects **/
	static Iterator getStepDefs() { return stepDefs.values().iterator(); }

	
	/** 
	 * Return the step associated with the specified Little-JIL step (if any)
	 * @param step    The Little-JIL step
	 * @return  The StepRef for step
	 */
	public static StepRef getStepModel(AbstractStep step) {
		return (StepRef)steps.get(step);
	}


	/** 
	 * Record a step in the database 
	 * @param step   The step being recorded
	 * @param stepModel  The StepRef representing the step
	 * */
	static void addStepModel(AbstractStep step, StepRef stepModel) {
		steps.put(step, stepModel);
	}


	/** Return an iterator over the known StepRef objects **/
	public static Iterator getSteps() { return steps.values().iterator(); }


	/** 
	 * Record a recursive step in the database.  
	 * @param step   The Little-JIL step doing the recursion. 
	 * @param recursiveStep  The recursive step being instantiated.  
	 * */
	static void addRecursiveStep(Reference step, StepRef recursiveStep) {
		recursiveSteps.put(step, recursiveStep);
	}


	/** Return an iterator over the known recursive StepRef objects **/
	public static Iterator getRecursiveSteps() { return recursiveSteps.values().iterator(); }


	/** 
	 * Record a step that can be instantiated an unbounded number of times..  
	 * @param step   The Little-JIL step that can be instantiated an unbounded number of times. 
	 * @param stepRef  The StepRef representing the step
	 * */
	static void addUnboundedCardinality(AbstractStep step, StepRef stepRef) {
		unboundedCardinalitySteps.put(step, stepRef);
	}


	/** Return an iterator over the known StepRef objects without bounded cardinality **/
	public static Iterator getStepsWithUnboundedCardinality() { 
		return unboundedCardinalitySteps.values().iterator(); 
	}


	/** 
	 * Initialize the step StepRef and StepInfo Hashtables and call StepRef to define the root step.
	 * @param rootStep  The root step of the Little-JIL process
	 * @throws NullStepException  rootStep is null
	 */
	public static void buildModel(Step rootStep) throws NullStepException {

		// Initialize class state
		StepRef.init();
		stepDefs = new Hashtable();
		steps = new Hashtable();
		recursiveSteps = new Hashtable();
		unboundedCardinalitySteps = new Hashtable();
		new StepRef(rootStep, null, null);	
	}


	/**
	 * For each known step, output its model with a StepModeller and write the data into the
	 * given file.
	 * @param filename  The filename to write to
	 * @throws FileNotFoundException  Thrown when an attempt to open the file denoted by a 
	 *         specified pathname has failed, if the file does not exist, or for some other 
	 *         reason
	 */
	public static void outputModel(File filename) throws FileNotFoundException  {
		PrintWriter out = new PrintWriter(new FileOutputStream(filename));
		StepHandler.init();
		// First, output the version number
		out.println("// Version " + LTSAConstants.VERSION_NUMBER + " of translator");
		// Next, output the generic interpreter model
		try {
			copyBaseModel(out);	
		} catch (IOException e) {
			System.out.println("Could not copy base interpreter model from " + LTSAConstants.INTERPRETER_MODEL_FILE);
		}
		// Finally, output the model for the process
		Iterator allSteps = getSteps();
		while (allSteps.hasNext()) {
			StepRef nextStep = (StepRef)allSteps.next();
			int numCopies = 1;
			if (nextStep.fromParallel()) {
				// Instantiate a handler and sequencer for each possible child of a parallel step
				numCopies = nextStep.getMaxCardinality();
			}
			for (int i = 0; i < numCopies; i++) {
				System.out.println("Outputting model for " + nextStep.getRefName() + " " + i);
				new StepModeller(nextStep, new Formatter(out), i).model();
			}
		}
		out.close();
		System.out.println("Model written to " + filename);
	}


	/** 
	 * Write the base interpreter model to a file.  
	 * @param out    The PrintWriter to write to
	 * @throws IOException    The interpreter model file could not be copied into the output file.
	 */
	private static void copyBaseModel(PrintWriter out) throws IOException {
		InputStream in = ProcessModeller.class.getClassLoader().
			getResourceAsStream(LTSAConstants.INTERPRETER_MODEL_FILE);
		if (in == null) throw new FileNotFoundException(LTSAConstants.INTERPRETER_MODEL_FILE);
		int c;
		for (c=in.read();c!=-1;c=in.read()) out.write(c);
		in.close();
	}
	
	
	/**
	 * The name of the model file for a Little-JIL file: its name with .fsp in place of its
	 * extension.
	 * @param fileName    The name of the Little-JIL file
	 * @return  The name of the model file
	 */
	public static String getModelFileName(String fileName) {
		int dotLocation = fileName.lastIndexOf('.');
		// A file name without an extension is used as is; a dot in a folder's name is no extension
		if (dotLocation <= fileName.lastIndexOf(File.separatorChar)) dotLocation = fileName.length();
		String baseFileName = fileName.substring(0, dotLocation);
		return baseFileName + ".fsp";
	}


	/**
	 * Parse a Little-JIL program and output its FSP model.
	 * @param args    The first element is a filename containing a serialized Little-JIL Program that
	 *                should be modeled 
	 */
	public static void main(String[] args) { 
		System.out.println("Version " + LTSAConstants.VERSION_NUMBER);
		if (args.length != 1) {
			System.err.println("Usage:  java edu.fenveza.cs.ljil.fsp.StepModeller <Little-JIL file>");
			System.exit(0);
		}

		try  {
			Program program = null;
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(args[0]));
				program = (Program)in.readObject();
				in.close();
			} catch (IOException e) {
				System.err.println("StepModeller could not read " + args[0]);
				System.exit(0);
			} catch (ClassNotFoundException e) {
				System.err.println(e);
				System.exit(0);
			}

			String outFileName = getModelFileName(args[0]);

			// Build and output the model
			ProcessModeller.buildModel(program.getRootDiagram().getRootStep());
			System.out.println("Done building model");
			outputModel(new File(outFileName));
		} catch (FileNotFoundException e) {
			System.err.println("StepModeller could not find the file " + args[0]);
			System.err.println(e);

		} catch (NullStepException e) {
			System.err.println("Root of the process is null.");
		}
	}

}
