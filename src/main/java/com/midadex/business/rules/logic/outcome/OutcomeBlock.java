package com.midadex.business.rules.logic.outcome;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.logic.ASTRegistery;
import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.OutcomeStatement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

/**
 * This class holds a List of OutcomeStatements.
 *
 */
public class OutcomeBlock implements CoreConstants{

	private final ASTRegistery astRegistery = ASTRegistery.getInstance();

	@Expose
	private final String name;
	
	@Expose
	private final List<OutcomeStatement> outcomeStatementList = new ArrayList<>();
	
	public OutcomeBlock(ASTList logicBlock, TreeResolverConfig trc, String name) {
		this.name = name;
		
		for (ASTElement elem: logicBlock) {
			OutcomeStatement outcomeStatement = new OutcomeStatement(elem, trc);
			
			if (!outcomeStatementList.contains(outcomeStatement)) {
				outcomeStatementList.add(outcomeStatement);
			}
		}
	}

	/**
	 * Collects and creates a Logic Graph for the Outcome Query
	 * @param vOutcomeBlock Outcome Vertex
	 * @param vTreeTopBlock Tree Top Block
	 * @param initialList Base ASTList for all screens
	 * @param mapMethods Map of all perform targets and their respective Logic List
	 * @param support Task Support Context
	 * @param fNameTag A tag name used for this method call
	 * @param query Query string
	 * @param vertexElementMap Map used to record new vertexes back to a AST Element
	 * @param targetPaths Output target paths
	 * @param trc Tree resolver configuration
	 * @return created graph
	 * @throws Exception general exception
	 */
	public Graph getLogicBlock(Vertex vOutcomeBlock, Vertex vTreeTopBlock, ASTList initialList, SortedMap<String, Map<ASTElement, ASTList>> mapMethods, ITaskSupport support, String fNameTag, String query, Map<String, ASTElement> vertexElementMap, TargetPaths targetPaths, TreeResolverConfig trc) throws Exception {
		Graph graph = support.getLocalGraph(fNameTag);
		String fName = FileUtilities.reformatRulePath(fNameTag);
		
		PrintWriter outGraphml1 = support.getNamedSupplementalPrintWriter(targetPaths.getGraphml_3(), fName);
		PrintWriter outGraphml2 = support.getNamedSupplementalPrintWriter(targetPaths.getGraphml_4(), fName);
		
		Map<Vertex, ASTElement> mapElem2Condition = new TreeMap<>();
		Stack<List<Vertex>> vertexStack = new Stack<>();

		Vertex vOutcome = graph.findOrCreateVertex(vOutcomeBlock);
		Vertex vTreeTop = graph.findOrCreateVertex(vTreeTopBlock);
		
		// Only the first statement's element is walked. With no statements no graph is built, but
		// both writers are still closed below.
		if (!outcomeStatementList.isEmpty()) {
			OutcomeStatement os = outcomeStatementList.get(0);

			// The else-if flag and the visited label set are shared across the whole recursive
			// walk, so one label is expanded at most once per call.
			walkAndCaptureLogic(os.getElem(), vOutcome, mapMethods, mapElem2Condition, vertexStack, graph, trc, query, vertexElementMap, new ContentContainer<Boolean>(true), new HashSet<String>());

			// If nothing hangs off the tree top, link it to every transfer target that has no
			// inbound edge, so the walk roots stay reachable from it.
			if (!vTreeTop.hasForwardEdge()) {
				for (Vertex v: graph.getVertexList(OntClass.TRANSFERTARGET)) {
					if (!v.equals(vTreeTop) && !v.hasInverseEdge()) {
						vTreeTop.addEdge(OntProperty.CALLS, v);
					}
				}
			}
						
			GraphFilter filter = new GraphFilterDefault();
			
			// The graph is written once before and once after loop breaking, so the two outputs
			// can be compared.
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml1, filter);
			outGraphml1.flush();
						
			LoopBreakerUtilities.breakLoops(graph, vOutcome, vTreeTop);
			
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml2, filter);
		}

		support.flushAndClose(outGraphml1);
		support.flushAndClose(outGraphml2);

		return graph;
	}

	/**
	 * 
	 * @param elem AST starting point
	 * @param vOutcome Root Vertex
	 * @param mapMethods Sorted Map of Labels/Perform Methods
	 * @param mapElem2Condition Element to Condition Map
	 * @param vertexStack Vertex Control Stack
	 * @param graph Graph being Processed
	 * @param trc Tree Resolver Configuration
	 * @param query Query being processed
	 * @param vertexElementMap Map used to record new vertexes back to a AST Element
	 * @param ccElseIfInPath If the "If Path" is currently an "Else If" path.
	 * @param visited HashSet of visited target locations
	 */
	private void walkAndCaptureLogic(ASTElement elem, Vertex vOutcome, SortedMap<String, Map<ASTElement, ASTList>> mapMethods, Map<Vertex, ASTElement> mapElem2Condition, Stack<List<Vertex>> vertexStack, Graph graph, TreeResolverConfig trc, String query, Map<String, ASTElement> vertexElementMap, ContentContainer<Boolean> ccElseIfInPath, HashSet<String> visited) {
		// The vertices added at this level. The list on top of the stack before the push belongs
		// to the caller's level.
		List<Vertex> listCurrent = new ArrayList<>();
		List<Vertex> listPrevious;
		
		if (!vertexStack.isEmpty()) {
			listPrevious = vertexStack.peek();
		} else {
			listPrevious = null;
		}
		
		vertexStack.push(listCurrent);

		elem.getAncestors(new String[] {"then", "else", "else-if"}).process(new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				ASTElement parent = elem.getParent();
				ASTElement ifCondition = parent.getFirstChild("condition");
				
				// Only statements whose parent carries a non-empty condition produce a vertex.
				// Otherwise an error is logged.
				if (ifCondition != null && ifCondition.hasChild()) {
					//if in "else-if" chain, don't process "if" and "else-if" statements
					if (ccElseIfInPath.getValue() == true && elem.testName("if", "else-if")) {
						return; //cannot break to continue
					}
					
					ccElseIfInPath.setValue(false);
					
					//special case exists for "else" where we walk backward up the list to
					//figure out the condition variables in question
					if (elem.testName("else")) {
						// An else has no condition of its own. It takes the negation of every
						// earlier branch, e.g. if a / else-if b / else becomes (not a) and (not
						// b).
						if (elem.hasPrevious("else-if")) {
							//This is the crazy special case. We now have to break out the prior logical expression
							//and invert it to match the else. Else doesn't offer us the logical expressions any more.
							ASTList negatedConditions = new ASTList();
							ASTList conditions = ifCondition.getFirstChild(new String[] {}).asList();
							conditions.addAll(elem.getParent().getChildren("else-if").getFirstChild("condition").getFirstChild());
							
							ASTElement cloneParent = elem.createElement("condition");
							
							for (ASTElement elseIfCondition: conditions) {
								// Negation renames elements in place, so it works on a clone and
								// not on the branch's own condition.
								ASTElement cloneCondition = elseIfCondition.clone(true);
								
								// An "and" element goes between consecutive negated conditions, so
								// n conditions give n-1 joins.
								if (!negatedConditions.isEmpty()) {
									ASTElement and = elem.createElement("and");
									negatedConditions.add(and);
									cloneParent.appendChild(and);
								}
								
								cloneParent.appendChild(cloneCondition);
								
								//adding to list to make a more complex negative condition
								negatedConditions.add(cloneCondition);								
								walkAndNegateLogic(cloneCondition);
								astRegistery.addVariables(cloneCondition.getDescendants(new String[] {"identifier"}).getAttribute("text"));
							}
							
							// The last grouped element is taken as the combined condition. An
							// empty result logs an error and adds no vertex.
							ASTList listOfNegatedConditions = negatedConditions.groupOperator("and");
							
							if (listOfNegatedConditions.size() != 0) {
								ASTElement combinedCondition = listOfNegatedConditions.getLastElement();
								String tracing = elem.getTracing();
								String resolveBinaryTree = combinedCondition.resolveBinaryTree(trc);
								Vertex vCondition = BoolAlgebraUtilities.getTargetVertex(graph, tracing, query, resolveBinaryTree, OntClass.COMPUTATIONALLOGIC);
								vertexElementMap.put(vCondition.getBaseName(), combinedCondition);
								addEdge(vOutcome, listCurrent, listPrevious, vCondition);
							} else {
								CoreLogger.showError("Conditional Expression Does not Balance", listOfNegatedConditions);
							}
						} else {
							//This is the easy "else" case. We just shove in a need for a logical vertex
							ASTElement child = elem.getFirstChild();
							
							if (child != null) {
								// Plain else: the if condition is cloned and negated the same way.
								ASTElement cloneCondition = ifCondition.clone(true);
								walkAndNegateLogic(cloneCondition);
								astRegistery.addVariables(cloneCondition.getDescendants(new String[] {"identifier"}).getAttribute("text"));
								String tracing = cloneCondition.getTracing();
								Vertex vCondition = BoolAlgebraUtilities.getTargetVertex(graph, tracing, query, cloneCondition.resolveBinaryTree(trc), OntClass.COMPUTATIONALLOGIC);
								vertexElementMap.put(vCondition.getBaseName(), cloneCondition);
								addEdge(vOutcome, listCurrent, listPrevious, vCondition);							
							} else {
								CoreLogger.showError("Child Element Expected", elem);	
							}
						}
					} else {
						//for "if" and "else-if"
						
						astRegistery.addVariables(ifCondition.getDescendants(new String[] {"identifier"}).getAttribute("text"));
						String tracing = ifCondition.getFirstChild().getTracing();
						ASTElement ifStatement = ifCondition.getParent();
						
						ccElseIfInPath.setValue(ifStatement.testName("else-if"));
						
						Vertex vCondition = BoolAlgebraUtilities.getTargetVertex(graph, tracing, query, ifCondition.resolveBinaryTree(trc), OntClass.COMPUTATIONALLOGIC);
						vertexElementMap.put(vCondition.getBaseName(), ifCondition);
						addEdge(vOutcome, listCurrent, listPrevious, vCondition);
					}
				} else {
					CoreLogger.showError("CONDITION Expected", elem.getElementLocator());
				}
			}
			
			/**
			 * Walks the AST looking for logical expressions to invert
			 * 
			 * @param elem element to negate in place
			 */
			private void walkAndNegateLogic(ASTElement elem) {
				
				switch (elem.getName()) {
				case "constant":
				case "number":
				case "left-bracket":
				case "single-quoted-string":
				case "double-quoted-string":
				case "logic-group":
					break;
					
				case "gt":
					walkChildren(elem);
					elem.renameElement("le");
					break;

				case "ge":
					walkChildren(elem);
					elem.renameElement("lt");
					break;
					
				// Whether the rename comes before or after walking the children makes no
				// difference here. The identifier check below lists both the old and the new
				// comparison names.
				case "lt":
					elem.renameElement("ge");
					walkChildren(elem);
					break;
					
				case "le":
					elem.renameElement("gt");
					walkChildren(elem);
					break;
					
				case "ne":
					walkChildren(elem);
					elem.renameElement("eq-compare");
					break;
					
				case "eq-compare":
					elem.renameElement("ne");
					walkChildren(elem);
					break;

				case "identifier":
					ASTElement parent = elem.getParent();
					
					if (!parent.testName("gt", "ge", "lt", "le", "eq-compare", "ne")) {
						// A bare identifier used as a boolean gets wrapped in "not". The wrapper
						// copies its id and line-count, and the identifier is marked negative.
						elem.wrap("not")
							.setAttribute("id", elem.getAttribute("id"))
							.setAttribute("line-count", elem.getAttribute("line-count"))
							.setAttribute("text", "not");
						elem.setAttribute("negative", "true");
					}
					
					break;
					
				case "not":
					// An existing "not" is marked negative, not removed.
					elem.setAttribute("negative", "true");
					walkChildren(elem);
					break;
					
				case "and":
					elem.renameElement("or");
					walkChildren(elem);
					break;
					
				case "or":
					elem.renameElement("and");
					walkChildren(elem);
					break;

				case "condition":
				case "left-parens":
					walkChildren(elem);
					break;
					
				default:
					CoreLogger.showWarning("Unprocessed Element",elem.getElementLocator());
				}
			}

			private void walkChildren(ASTElement elem) {
				for (ASTElement child: elem.getChildren()) {
					walkAndNegateLogic(child);
				}
			}
		});
		
		// After the conditions, the enclosing label or section becomes a transfer target. Each of
		// its call sites is then walked with that target as the root.
		ASTElement label = elem.getFirstAncestor("label", "section");
		
		if (label != null) {
			String labelName = label.getAttribute("text");
			
			Vertex vMethod = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, labelName);
			addEdge(vOutcome, listCurrent, listPrevious, vMethod);
			// Marking the label visited stops recursive or mutual performs from looping forever.
			if (!visited.contains(labelName)) {
				visited.add(labelName);
				
				Map<ASTElement, ASTList> methodLogicMap = mapMethods.get(labelName);
				
				//if we find no mapMethods, then we have something missing
				if (methodLogicMap != null) {
					for (ASTElement call: methodLogicMap.keySet()) {
						walkAndCaptureLogic(call, vMethod, mapMethods, mapElem2Condition, vertexStack, graph, trc, query, vertexElementMap, ccElseIfInPath, visited);
					}
				}

			}
			
		} 
		
		// Pops the list pushed at the start of this call, so the stack depth matches the recursion
		// depth.
		vertexStack.pop();
	}
	
	/**
	 * The new vertex CALLS the previous vertex at this level. If there is none, it calls the
	 * caller level's last vertex, and at the very top it calls vOutcome. Edges therefore point
	 * toward the outcome.
	 */
	private void addEdge(Vertex vOutcome, List<Vertex> listCurrent, List<Vertex> listPrevious, Vertex vCondition) {
		if (listCurrent.isEmpty() && listPrevious == null) {
			vCondition.addEdge(OntProperty.CALLS, vOutcome);
		} else if (listCurrent.isEmpty()) {
			Vertex vPrior = listPrevious.get(listPrevious.size()-1);
			vCondition.addEdge(OntProperty.CALLS, vPrior);
		} else {
			Vertex vPrior = listCurrent.get(listCurrent.size()-1);
			vCondition.addEdge(OntProperty.CALLS, vPrior);
		}
		listCurrent.add(vCondition);
	}	

	public String getName() {
		return name;
	}
	
	public List<OutcomeStatement> getOutcomeStatementList() {
		return outcomeStatementList;
	}
	
	/**
	 * Each statement's text is followed by a newline.
	 */
	public String getOutcomeText() {
		StringBuffer sb = new StringBuffer();
		
		for (OutcomeStatement os: outcomeStatementList) {
			sb.append(os.getOutcomeText());
			sb.append("\n");
		}
		
		return sb.toString();
	}
	
	public String getTracing() {
		// Uses the first statement's tracing, or an empty string when there are no statements.
		if (outcomeStatementList.size() != 0) {
			return outcomeStatementList.get(0).getTracing();
		}
		
		return "";
	}		
}
