/*
 * Builds a standalone Step from a Reference, so that a recursive call can be unrolled one level.
 * The new step takes the referenced step's name, kind, interface, handlers, reactions and
 * annotations, and sits where the Reference sat. Its children are not copied: each substep,
 * requisite, handler and reaction target becomes a new Reference or NullStep aimed at the original
 * target. inlineReference sets the static offsets before any child is placed, and makeRefOfStep
 * reads them, so calls must not interleave.
 */
package edu.fenveza.cs.ljil.finitizer.actions.recursion.util;

import java.awt.Point;
import java.util.Enumeration;

import laser.littlejil.AbstractBinding;
import laser.littlejil.AbstractStep;
import laser.littlejil.BoundsError;
import laser.littlejil.Cardinality;
import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;
import laser.littlejil.ParameterBinding;
import laser.littlejil.ParameterDeclaration;
import laser.littlejil.ReactionBinding;
import laser.littlejil.Reference;
import laser.littlejil.RequisiteBinding;
import laser.littlejil.Step;
import laser.littlejil.StepInterface;
import laser.littlejil.SubstepBinding;

public class Copier {
	// shift from the original step to its inlined copy, applied to the copied children's locations
	private static int xOffset, yOffset;
	
	/**
	 * Order matters here: the offsets must be set before the first makeRefOfStep call, and the
	 * substeps are built before the copy is bound to the Reference's parent.
	 */
	public static Step inlineReference(Reference refStep) {
		Step result = new Step();
		Step original = refStep.refersTo();
		
		result.setName(original.getName());
		result.setLocation(new Point(refStep.getLocation()));
		
		result.setStepInterface(copyInterface(original));
		result.setStepKind(original.getStepKind());
		
		// Example: a Reference at (300,200) and an original at (100,50) give xOffset=200 and
		// yOffset=150, so an original child at (120,90) gets its new reference at (320,240).
		xOffset = (int) (result.getLocation().getX() - original.getLocation().getX());
		yOffset = (int) (result.getLocation().getY() - original.getLocation().getY());
		
		if (original.getPostrequisite() != null) {
			// The requisite steps are shared with the original through references, not copied:
			// ProcessModeller requires each step object to appear once in the tree.
			result.setPostrequisite(new RequisiteBinding(result, makeRefOfStep(original.getPostrequisite().getTarget())));
		}
		if (original.getPrerequisite() != null) {
			result.setPrerequisite(new RequisiteBinding(result, makeRefOfStep(original.getPrerequisite().getTarget())));
		}
		
		makeSubstepRefs(refStep, result, original);
		// Bound only now, so a step that calls itself directly does not find the copy among its
		// own substeps.
		new SubstepBinding((Step)refStep.getParent(), result);
		
		copyHandlers(result, original);
		
		copyReactions(result, original);
		
		copyAnnotations(result, original);
		
		return result;
	}

	/**
	 * Every substep of the original except refStep itself gets a new reference, keeping the
	 * binding's cardinality and parameters. Where the original calls itself through refStep, the
	 * copy omits that call, which ends the unrolling at one level.
	 */
	private static void makeSubstepRefs(Reference refStep, Step result, Step original) {
		Enumeration substeps = original.substeps();
		while (substeps.hasMoreElements()) {
			SubstepBinding nextSubstepBinding = (SubstepBinding) substeps.nextElement();
			AbstractStep nextSubstep = nextSubstepBinding.getTarget();
			
			if (nextSubstep != refStep) {
				AbstractStep nextSubstepRef = makeRefOfStep(nextSubstep);
				
				SubstepBinding newSubstepBinding = new SubstepBinding(result, nextSubstepRef);
				copyCardinality(nextSubstepBinding, newSubstepBinding);
				copyParameters(nextSubstepBinding, newSubstepBinding);
			}
		}
	}

	/**
	 * If building the copy throws BoundsError, the error is dropped and this method sets no
	 * cardinality on the new binding.
	 */
	private static void copyCardinality(AbstractBinding nextSubstepBinding, AbstractBinding newSubstepBinding) {
		Cardinality oldCardinality = nextSubstepBinding.getCardinality();
		try {
			Cardinality newCardinality = new Cardinality(oldCardinality.getLowerBound(), oldCardinality.getUpperBound(), oldCardinality.getParameter());
			newSubstepBinding.setCardinality(newCardinality);
		} catch (BoundsError e) {}
	}

	/**
	 * A Reference is first resolved to the step it refers to, so the new Reference never points at
	 * another Reference. A NullStep is replaced by a fresh NullStep rather than wrapped. The new
	 * node is shifted by the current offsets.
	 */
	private static AbstractStep makeRefOfStep(AbstractStep nextStep) {
		if (nextStep instanceof Reference) {
			nextStep = ((Reference)nextStep).refersTo();
		}
		AbstractStep nextStepRef;
		if (!(nextStep instanceof NullStep)) {
			nextStepRef = new Reference((Step)nextStep);
		} else {
			nextStepRef = new NullStep();
		}
		Point nextSubstepRefLocation = new Point(nextStep.getLocation());
		nextSubstepRefLocation.translate(xOffset, yOffset);
		nextStepRef.setLocation(nextSubstepRefLocation);
		return nextStepRef;
	}
	
	/**
	 * Each parameter binding gets fresh declarations on both sides and the same binding mode, so
	 * the new binding shares no ParameterDeclaration objects with the old one.
	 */
	private static void copyParameters(AbstractBinding nextSubstepBinding, AbstractBinding newSubstepBinding) {
		Enumeration oldParameters = nextSubstepBinding.parameterBindings();
		while (oldParameters.hasMoreElements()) {
			ParameterBinding nextOldParameter = (ParameterBinding) oldParameters.nextElement();
			
			// not the same reference, but copy nonetheless for consistency's sake
			ParameterDeclaration newParentParameter = copyParameterDeclaration(nextOldParameter.getDeclarationInParent());
			ParameterDeclaration newChildParameter = copyParameterDeclaration(nextOldParameter.getDeclarationInChild());
			
			ParameterBinding nextNewParameter = new ParameterBinding(newParentParameter, newChildParameter, nextOldParameter.getBindingMode());
			newSubstepBinding.addParameterBinding(nextNewParameter);
		}
	}

	/**
	 * A null declaration stays null, since a binding side may have none.
	 */
	private static ParameterDeclaration copyParameterDeclaration(ParameterDeclaration oldParam) {
		if (oldParam == null) {
			return null;
		}
		return new ParameterDeclaration(oldParam.getMode(), oldParam.getName(), oldParam.getParameterClass(), oldParam.getParameterValue());
	}
	
	/**
	 * Each handler keeps its control flow, exception class and a copied exception parameter, and
	 * its cardinality and parameter bindings are copied. The handler step itself is reached
	 * through a new reference.
	 */
	private static void copyHandlers(Step result, Step original) {
		Enumeration handlers = original.handlers();
		while (handlers.hasMoreElements()) {
			HandlerBinding nextHandlerBinding = (HandlerBinding) handlers.nextElement();
			AbstractStep nextHandlerStep = nextHandlerBinding.getTarget();
			AbstractStep nextHandlerRef = makeRefOfStep(nextHandlerStep);
	
			HandlerBinding newHandlerBinding = new HandlerBinding(result, nextHandlerRef);
			newHandlerBinding.setControlFlow(nextHandlerBinding.getControlFlow());
			newHandlerBinding.setException(nextHandlerBinding.getException());
			newHandlerBinding.setExceptionParameter(copyParameterDeclaration(nextHandlerBinding.getExceptionParameter()));
		
			copyCardinality(nextHandlerBinding, newHandlerBinding);
			copyParameters(nextHandlerBinding, newHandlerBinding);
		}
	}

	private static void copyReactions(Step result, Step original) {
		Enumeration reactions = original.reactions();
		while (reactions.hasMoreElements()) {
			ReactionBinding nextReactionBinding = (ReactionBinding) reactions.nextElement();
			
			AbstractStep nextReactionStep = nextReactionBinding.getTarget();
			AbstractStep nextReactionRef = makeRefOfStep(nextReactionStep);
			
			ReactionBinding newReactionBinding = new ReactionBinding(result, nextReactionRef);
			// The message class and message parameter are passed over as they stand, without the
			// copying used for handler exception parameters.
			newReactionBinding.setMessage(nextReactionBinding.getMessage());
			newReactionBinding.setMessageParameter(nextReactionBinding.getMessageParameter());
			
			copyCardinality(nextReactionBinding, newReactionBinding);
			copyParameters(nextReactionBinding, newReactionBinding);
		}
	}

	/**
	 * Annotation names and values are copied across as they stand, so the copy and the original
	 * hold the same value objects.
	 */
	private static void copyAnnotations(Step result, Step original) {
		Enumeration annotationNames = original.annotations();
		while (annotationNames.hasMoreElements()) {
			String nextAnnotationName = (String) annotationNames.nextElement();
			Object nextAnnotation = original.getAnnotation(nextAnnotationName);
			result.addAnnotation(nextAnnotationName, nextAnnotation);
		}
	}

	/**
	 * Exception and message classes are added as the same Class objects, while each parameter
	 * declaration is built anew with the same mode, name, class and value.
	 */
	@SuppressWarnings("unchecked")
	private static StepInterface copyInterface(Step original) {
		StepInterface resultInterface = new StepInterface();
		StepInterface originalInterface = original.getStepInterface();
		
		for (Enumeration exceptions = originalInterface.getExceptions(); exceptions.hasMoreElements() ;) {
			Class nextException = (Class) exceptions.nextElement();
			resultInterface.addException(nextException);
		}
		
		for (Enumeration messages = originalInterface.getMessages(); messages.hasMoreElements() ;) {
			Class nextMessage = (Class) messages.nextElement();
			resultInterface.addMessage(nextMessage);
		}
		
		for (Enumeration parameters = originalInterface.getParameters(); parameters.hasMoreElements() ;) {
			ParameterDeclaration nextParameter = (ParameterDeclaration) parameters.nextElement();
			
			// this is <i>not</i> the same reference, but make a copy for consistency's sake
			resultInterface.addParameter(new ParameterDeclaration(nextParameter.getMode(), nextParameter.getName(), 
					nextParameter.getParameterClass(), nextParameter.getParameterValue()));
		}
		
		return resultInterface;
	}
}
