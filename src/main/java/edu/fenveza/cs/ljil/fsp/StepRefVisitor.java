/*
 * Walks the direct substeps of a step and calls the subclass's accept once per child instance,
 * labelled with the edge label plus an index. A child bound with kind code 2 gets one call per
 * index up to its capped maximum, and any other child gets a single "_0" call. lastChild is true
 * only on the final call of the final edge: for A (kind 2, max 2) then B, the calls are A_0 false,
 * A_1 false, B_0 true.
 */
package edu.fenveza.cs.ljil.fsp;

import java.util.Iterator;

abstract class StepRefVisitor
{
	void visit(StepRef step)
	{
		Iterator edges = step.getSubsteps();
		while (edges.hasNext())
		{
			StepRef nextEdge = (StepRef)edges.next();
			String nextEdgeLabel = nextEdge.getLabel();
			if (nextEdge.fromParallel())
			{
				int maxCardinality = nextEdge.getMaxCardinality();
				for (int i = 0; i < maxCardinality; i++)
				{
					boolean lastChild = !(edges.hasNext()) && (i == (maxCardinality - 1));
					accept(nextEdge, nextEdgeLabel + "_" + i, lastChild);
  	            }
			}
			else
			{
				accept(nextEdge, nextEdgeLabel + "_" + 0, !(edges.hasNext()));
			}
       	}
	}

	abstract void accept(StepRef edge, String edgeLabel, boolean lastChild);

}
