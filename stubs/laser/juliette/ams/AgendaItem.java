/*
 * Stand-in (stubs/) for the Juliette process runtime, which cannot be had: the host hands these
 * to the project; only the interfaces and a working store are here.
 */
package laser.juliette.ams;

import java.util.Iterator;

import laser.littlejil.AbstractStep;

/** An instance of a step on an agent's agenda, as Juliette hands it in. */
public interface AgendaItem {
	/** The item of the parent step, or null for the root. */
	AgendaItem getParent();

	AbstractStep getStep();

	/** The items of the substeps made so far. */
	Iterator getChildren() throws AMSException;

	/** For example "posted", "starting", "started" or "completed". */
	String getState() throws AMSException;

	boolean isOptional() throws AMSException;

	Object getParameter(String name) throws UnknownParameter, AMSException;
}
