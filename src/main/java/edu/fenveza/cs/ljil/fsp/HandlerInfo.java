package edu.fenveza.cs.ljil.fsp;

import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;

/**
 * HandlerInfo stores the LTS construct (if any) used to handle a Little-JIL exception.  
 * In Little-JIL, this construct is a step in the program.  This class provides information about the  
 * exception handler in an LTS step that I can parse from the serialized Little-JIL program.
 */

public class HandlerInfo {

	/** Strings for control flow. **/
	public static final String RESTART = "handleWithRestart";
	public static final String RETHROW = "handleWithRethrow";
	public static final String COMPLETE = "handleWithComplete";
	public static final String CONTINUE = "handleWithContinue";

	/** The exception that the handler deals with **/
	private final ExceptionInfo exception;

	/** The type of control flow for the handler **/
	private final String controlflow;

	/** The step that handles the exception **/
	private final StepRef handlerStep;

	/** The HandlerBinding in the Little-JIL program. */
	private final HandlerBinding handlerBinding; 

	/** 
	 * Create a new handler 
	 * @param exc The exception being handled 
	 * @param handler The step doing the handling 
	 * */
	HandlerInfo(ExceptionInfo exc, StepRef handler) { 
		assert handler != null;
		assert exc != null;
		exception = exc;
		handlerBinding = (HandlerBinding)(handler.getBinding());
		controlflow = controlFlowString(handlerBinding.getControlFlow());
		handlerStep = handler;
	}


	/** 
	 * Create a new handler.  This handler's target is a NullStep rather than an explicit
	 * step, so it is not associated with a StepRef.
	 * @param exc The exception being handled 
	 * @param binding The binding of the handler step 
	 * */
	HandlerInfo(ExceptionInfo exc, HandlerBinding binding) { 
		assert binding.getTarget() instanceof NullStep;
		assert exc != null;
		exception = exc;
		handlerBinding = binding;
		controlflow = controlFlowString(handlerBinding.getControlFlow());
		handlerStep = null;
	}


	/** Return a "user-friendly" version of the control flow for the handler **/
	private String controlFlowString(int flow) {
		switch (flow) {
		case 0:
			return CONTINUE;
		case 1:
			return COMPLETE;
		case 2:
			return RETHROW;
		case 3:
			return RESTART;
		default:
			System.err.println("Warning:  Unknown handler control flow");
			return "Unknown control flow"; 
		}
	}


	/** Return the type of control flow used in the handler. **/
	public String getControlFlow() { return controlflow; }


	/** Return the exception handled by the step **/
	public ExceptionInfo getException() { return exception; } 


	/** Return the step doing the exception handling **/
	public StepRef getStep() { return handlerStep; }


	/** Return true if this handler is handling exc **/
	public boolean handlesException(ExceptionInfo exc) { return exc.equals(exception); }


	/** Return the control flow of the handler as an integer. */
	public int getControlFlowInt() { return handlerBinding.getControlFlow(); }

}
