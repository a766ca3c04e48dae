package edu.fenveza.cs.ljil.fsp;

/**
 * Global constants used by translation rules 
 */

class LTSAConstants {
	
	// Version information for the translator
	
	public static final String VERSION_NUMBER = "2.1.9";
	
	
	// Constants used by several classes
	
	public static final int MAX_PREPOST_EXCEPTIONS = 3;      // Maximum number of exceptions that can be thrown by each of a step's prerequisite or
	                                                         // postrequisite
	public static final int MAX_PARALLEL_CHILDREN = 4;       // Maximum number of children a parallel step can execute
	public static final int MAX_CHOICE_CHILDREN = 5;	     // Maximum number of children a choice step can choose
	public static int MAX_ALL_COMPLETE_PROPERTY_CHILDREN = 5;// Maximum number of children to check in all complete
	
	
	// Limits for the step interpreter
	
    public static final int MAX_EXCEPTIONS_HANDLED = 5;      // Maximum total number of exceptions handled by a step
	public static final int MAX_EXCEPTIONS_UNHANDLED = 2;    // Maximum total number of exceptions thrown by an interpreted step and not handled
	public static final int MAX_EXCEPTIONS_RETHROWN = 1;     // Maximum total number of exceptions rethrown by an interpreted step.
	public static final int MAX_EXCEPTIONS_THROWN_BY_HANDLERS = 1;  // Maximum total number of exceptions thrown by interpreted step handlers
	public static String INTERPRETER_MODEL_FILE =            // Name of file containing the base interpreter model
		"edu/fenveza/cs/ljil/fsp/BareInterpreter.fsp";   

	
	public static final int MAX_PARALLEL_CARDINALITY = 4;    // The maximum number of substeps that a parallel step may instantiate
}
