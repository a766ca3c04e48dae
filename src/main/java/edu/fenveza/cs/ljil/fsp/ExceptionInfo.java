package edu.fenveza.cs.ljil.fsp;

/**
 * ExceptionInfo contains information about a particular exception type in a step. Each exception
 * has a type and a step from which it can be thrown. Exceptions are constrained to be unique
 * within a step rather than throughout the program. ExceptionInfo represents exceptions that
 * can be thrown from a particular step.
 */

public class ExceptionInfo implements Labeled {

	/** The name of the exception. */
	private final String exceptionType;

	/** The label of the step that throws the exception. */
	private final String stepLabel;

	/** The name of the step that throws the exception. */
	private final String stepName;

	/** The name of the exception as it appears in a model. */
	private String exceptionEvent;


	/** Constructs an exception with the specified name in the specified step 
	 * @param step  The step that may throw name
	 * @param name  The name of the exception  
	 * */
	ExceptionInfo(String step, String name) {
		exceptionType = name;
		exceptionEvent = name.replaceAll("[.]", "_");
		// Make sure the event starts with a lowercase character
		exceptionEvent = exceptionEvent.substring(0,1).toLowerCase() + exceptionEvent.substring(1);
		stepName = step;
		stepLabel = AbstractModeller.createLabel(step);	
	}


	/** Return the name (type) of the exception */
	public String getExceptionType()  { return exceptionType; }


	/** Return the name of the event representing the exception */
	public String getExceptionEvent() { return exceptionEvent; }


	/** Return the label of the step that throws the exception */
	public String getStepLabel() { return stepLabel; }


	/** Return the string representation of the exception */
	public String toString() { return getLabel(); }


	/** Return the label of the exception */
	public String getLabel() {
		return stepLabel + "." + exceptionEvent;
	}


	/** 
	 * Return the label of the exception for a specific step in a recursive step 
	 * @param cardNum The number of the step 
	 */
	public String getLabel(int cardNum) {
		return stepLabel + "_" + cardNum + "." + exceptionEvent;
	}


	/** Return true if o is the same as this exception */
	public boolean equals(Object o) {
		if (!(o instanceof ExceptionInfo)) return false;
		if (o == null) return false;
		ExceptionInfo other = (ExceptionInfo)o;
		if (other.exceptionType.equals(exceptionType) &&
				other.stepLabel.equals(stepLabel))
			return true;
		else return false;
	}


	/** Return the hash code of the exception */
	public int hashCode() { return exceptionType.hashCode() + stepLabel.hashCode(); }


	/** Return the name of the step that throws the exception */
	public String getStepName() { return stepName; }

}
