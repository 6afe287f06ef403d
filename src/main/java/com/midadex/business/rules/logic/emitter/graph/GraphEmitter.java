package com.midadex.business.rules.logic.emitter.graph;

import com.midadex.business.rules.logic.LogicAnalysisBase;
import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.business.rules.logic.bool.algebra.BoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Manufactures what often but probably not exclusively is used in a graph visualisation
 */
public class GraphEmitter extends LogicAnalysisBase {
	
	/**
	 * @param listRoutes to create Routes from
	 */
	public GraphEmitter(SortedSetBoolRoute listRoutes) {
		super(BoolAlgebraUtilities.getRoutesAsText(listRoutes));
	}
	
	/**
	 * Create a graph entry with a Vertex for each term and a vertex call for each segment from a DRL's routes,
	 * with a start and end point and edges.
	 *@param fileName the file name 
	 * @param problem to create an graph from
	 * @param supporter to provide services (e.g. graph access)
	 * @param mapSymbolicLogic codes to text
	 * 
	 * @return graph
	 */
	public Graph buildGraph(String fileName, String problem, ITaskSupport supporter, SymbolicLogicMap mapSymbolicLogic) {

		// Problems with parentheses are rejected and null is returned, so callers must handle a
		// null graph.
		if (problem.contains("(")) {
			CoreLogger.showError("Refactored Problem format not suooprted : '" + problem + "'", supporter);
			return null;
		}

		// Sorted sets drop duplicate terms and paths and fix the order in which vertices are
		// created.
		SortedSet<String> setTerms = new TreeSet<String>();
		SortedSet<String> setPaths = new TreeSet<String>();
		
		// Turning " || " into commas splits the problem into its ORed paths, so "X || Y" gives
		// paths X and Y.
		for (String singleTerm : problem.replace(" || ", ",").split(",")) {
			setPaths.add(singleTerm);
			BoolRoute br = new BoolRoute(singleTerm, null, mapSymbolicLogic);
			setTerms.addAll(br.getTerms());
		}
		
		Graph graph = supporter.getLocalGraph(fileName);
		// Find-or-create lets repeated builds on the same file graph reuse one start and one end
		// vertex.
		Vertex vStart = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "start");
		Vertex vEnd   = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "end");
		
		SortedMap<String, Vertex> mapVertex = new TreeMap<String, Vertex>();
		for (String term : setTerms) {
			Vertex v = graph.findOrCreateVertex(OntClass.VARIABLE, term );
			mapVertex.put(term, v);
		}
		
		for (String path : setPaths) {
			List<String> steps = isolateTermsAsList(path);
			// A single-step path has no pairs, so it gets no edges and no link to start or end.
			for (int p = 0; p < steps.size() - 1; p++) {
				String source = steps.get(p);
				String target = steps.get(p + 1);
				
				// Every step must be among the terms collected above, or the lookup gives null.
				Vertex vSource = mapVertex.get(source);
				Vertex vTarget = mapVertex.get(target);
				
				vSource.addEdge(OntProperty.CALLS, vTarget);
				// For steps A, B, C this adds start→A, A→B, B→C and C→end. With two steps, both
				// links come from the single pass.
				if (p == 0) {
					vStart.addEdge(OntProperty.TRIGGERS, vSource);
				}
				if (p == steps.size() - 2) {
					vTarget.addEdge(OntProperty.TRIGGERS, vEnd);
				}
			}
		}
		return graph;
	}

}
