/*
 * Reads one parsed source program as an AST together with several JSON side inputs, rewrites the
 * tree, turns it into a control-flow graph and cuts that graph down to the decisions that lead to
 * chosen anchor points. execute fixes the order: literal substitution, fall-through merging, SSA
 * tags, name translation and condition compression all happen before ModelEmitter builds the
 * graph, and business names are attached only afterwards. The AstVertexMap filled during graph
 * building is the shared link between graph vertices and AST elements, and it is used in both
 * directions by pruning, implied-outcome repair, isolation and rule generation. Vertices are
 * removed by deactivation, and most clean-up loops repeat until a pass changes nothing. Per
 * anchor, the isolation writes GraphML, RDF, rule JSON, text templates and HTML through the
 * support object's named writers.
 */
package com.midadex.business.rules.extraction;

import com.midadex.business.rules.core.RuleCapture;
import com.midadex.business.rules.core.RuleDecision;
import com.midadex.business.rules.core.RuleDefinition;
import com.midadex.common.cobol.CommonCobolUtils;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.ast.utils.ASTUtilities;
import com.midadex.framework.bre.GlobalMinedGlossary;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.data.PossibleValueMap;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.enumeration.FilterDirection;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.framework.ssa.SSAItem;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.exception.TaskException;
import com.midadex.framework.vertex.populate.TraceAnchorMap;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs as a standalone task: each call to execute handles the one source file that ITaskSupport
 * supplies and writes every result through supplemental writers. Constants such as
 * statement_Statement, used in addFallThrough, come from CoreConstants.
 */
public class IsolateBreImpl implements IStandaloneTask, CoreConstants {

	/**
	 * Placeholder inside business-name text; generateTemplate and walkAndTranslate replace it with
	 * the comparison operator taken from the enclosing element.
	 */
	private static final String _$OP_ = "${op}";

	/**
	 * Placeholder inside business-name text; it is replaced with the resolved text of the other
	 * operand of the comparison.
	 */
	private static final String _$VALUE_ = "${value}";

	private static final String _EQ_ASSIGN_LHS_IDENTIFIER_ = "eq-assign/lhs/identifier.";


	/**
	 * Passed to collapseRedundantLogic(Graph, CollapseState) to choose how a vertex name is
	 * rebuilt when ids that carry a "-" suffix are merged.
	 */
	private enum CollapseState{PRESERVE_PROGRAM_NAME,ID_ONLY}

	/**
	 * Parsed from the scope-of-filter parameter by getFilterSelection: "logic-only" maps to
	 * LOGIC_ONLY and "all" maps to ALL_OCCURANCES.
	 */
	private enum FilterSelection{LOGIC_ONLY,ALL_OCCURANCES}

	/**
	 * Records which branch of a conditional leads toward an anchor, as filled in by
	 * walkAndCaptureConditions.
	 */
	private enum BooleanEnum{TRUE,FALSE}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception{
		// The timer prints elapsed-time marks between phases and has no effect on the results.
		TimingUtilities tu=new TimingUtilities(true);
		tu.printElapsedTime("load AST");
		GlobalMinedGlossary gmg=GlobalMinedGlossary.getInstance();

		DataMapper dataMapper=DataMapper.getInstance();
		// The two global JSON sources are merged into the TreeResolverConfig that later resolves
		// business names and renders expression subtrees as text.
		TreeResolverConfig trc = dataMapper.loadDataMapping(support, "source-global-json-1", "source-global-json-2");
		// Each supplemental source is deserialized into its own type; the possible-value map feeds
		// resolveVariableNames, and later code still checks pvm and technicalVariables for null
		// before using them.
		PossibleValueMap pvm=support.getOrCreateSupplementalJsonSource("source-json-3", PossibleValueMap.class);
		TraceAnchorMap tam =support.getOrCreateSupplementalJsonSource("source-json-4", TraceAnchorMap.class);
		DataDivisionModelList ddml=support.getOrCreateSupplementalJsonSource("source-json-5", DataDivisionModelList.class);
		NameValueListPairData translationMap=support.getOrCreateSupplementalJsonSource("source-json-6", NameValueListPairData.class);
		TechnicalVariables technicalVariables=support.getOrCreateSupplementalJsonSource("source-json-7", TechnicalVariables.class);

		// The writer and table are shared with walkAndTranslate, which adds one row per distinct
		// source expression; the page is printed only when anchors are found.
		PrintWriter outTemplateResultHtml=support.getSupplementalPrintWriter("target-html-5");
		HtmlRoot html=HtmlHelper.getRoot("Templatic Result - "+new Date(), outTemplateResultHtml);
		HtmlTable table=html.addTable("Original","Templated Result");

		trc.setSupportsFallthrough(true);

		support.getParameterValue("name-suppression");

		final String fileName = support.getFileName();
		tu.printElapsedTime("load AST-start");
		final ASTDocument ast=new ASTDocument(support.getSource().getStream());

		final ASTList elementList=ast.getElementList();
		// Every "for" element is renamed to "do-while", so the later loop handling and the
		// ancestor searches in findImpliedBreOutcome treat both loop forms alike.
		elementList.retain("for").renameElement("do-while");
		ASTElement root=ast.getDocumentElement();

		// Literal substitution runs first, so identifiers that name constants are already number
		// or string elements when SSA tags and translation are applied.
		assignLiterals(ddml, elementList);

		elementList.retain("while","do-while","for","do-until").getDescendants("while","do-while","for","do-until").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				int x=1;
			}
		});
		tu.printElapsedTime("load AST-end");

		tu.printElapsedTime("addFallThrough-start");
		// addFallThrough marks groups with a fall-through-from attribute, and removeNoFallThrough
		// depends on that attribute to decide which top-level groups to keep, so these two calls
		// must stay in this order.
		addFallThrough(elementList);
		tu.printElapsedTime("addFallThrough-end");

		removeNoFallThrough(elementList);
		tu.printElapsedTime("removeNoFallThrough-end");

		// Groups were detached above, so the element list is rebuilt before initialList is taken;
		// an older list would still include the removed elements.
		ast.updateElementList();

		CoreLogger.showStatus("modify AST", "start");
		tu.printElapsedTime("modify AST");

		final ASTList initialList = ast.getElementList();

		// SSA tags are added while identifiers still carry their source text, before the
		// translation map and the CALL target substitution can change it.
		addSSA(initialList);

		initialList.applyTranslationMap(translationMap);
		CoreLogger.showStatus("resolveVariableNames", "start");
		// CALL targets that are held in a variable are replaced by a quoted program name where the
		// possible-value map knows one.
		resolveVariableNames(pvm, initialList);

		tu.printElapsedTime("resolveVariableNames");

		CoreLogger.showStatus("addBusinessNameToAst", "start");

		CoreLogger.showStatus("collapseEmptyWhenStatements", "start");
		// Empty WHEN branches are folded into the next WHEN that has a body, so each remaining
		// WHEN carries the or-combined condition.
		collapseEmptyWhenStatements(initialList);

		CoreLogger.showStatus("output", "start");
		final ModelEmitter emitter=new ModelEmitter(support, root);

		CommonCobolUtils.processLevel88(ddml, initialList);

		// Both rewrites run before ast2Graph, so the graph and the AstVertexMap it fills reflect
		// the compressed and merged conditions.
		compresLogicOperators(initialList);

		simplifyLogic(initialList);

		tu.printElapsedTime("simplifyLogic");

		AstVertexMap astVertexMap=new AstVertexMap();
		// ast2Graph fills astVertexMap; later code looks up vertices by AST element and AST lists
		// by vertex through this same map.
		Graph graph=emitter.ast2Graph(support, root, astVertexMap,trc);
		final GraphFilter filter=new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		// These first outputs show the whole program after the AST rewrites and before any
		// isolation.
		outputPseudoCodeAndAst(support, trc, ast, root, emitter, "target-pseudo-code-1", "target-ast-1");

		outputGraphAndRdf(support, trc,filter,ast,root, emitter, graph, support.getFileName(), "target-graphml-1", "target-rdf-1");

		// Business names are attached only after the full outputs, so those outputs keep raw
		// names, while the template, translation and rule steps below read the business-name
		// attribute.
		addBusinessNameToAst(trc, initialList);

		tu.printElapsedTime("Begin Isolation");

		// An unsupported scope-of-filter value throws TaskException here, before any filtered
		// output is written.
		FilterSelection filterSelection=getFilterSelection(support);
		String directionText=support.getParameterValue("filter-direction");
		String name=support.getFileName()+"-filtered-"+directionText;
		SortedSet<String> filters=new TreeSet<>();
		// findAnchorPoints returns the AST elements that match the configured anchors and also
		// fills filters; isolateBuinessRules later keeps a comparison only when "Identifier." plus
		// its name is in filters.
		ASTList elemFilterSet = ASTUtilities.findAnchorPoints(support, dataMapper, tam, fileName,  initialList, astVertexMap, filters);
		
		// With no anchors, only the full outputs above are written and the HTML page is never
		// printed.
		if(!elemFilterSet.isEmpty()){
			tu.printElapsedTime("ASTElement anchor points");

			// The module vertex, named by the upper-cased file name, is the start of execution;
			// isolateBuinessRules uses it to decide whether an anchor is reachable.
			Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName().toUpperCase());

			Set<Vertex> vFilterSet = getVertexFilterSet(astVertexMap, elemFilterSet, filterSelection,support);

			// Each computational directive that is not an anchor is bypassed: its predecessors are
			// linked straight to its successors and the directive is then deactivated, leaving a
			// graph of decisions and anchors.
			for(Vertex v:graph.getVertexList(OntClass.COMPUTATIONALDIRECTIVE)){
				if(!vFilterSet.contains(v)){
					// vPriorSet groups every incoming edge by predecessor; vPrimaryPriorSet holds
					// only the true or false branch edges; vSecondaryPriorSet holds the rest.
					Map<Vertex,Set<Edge>> vPriorSet=new HashMap<>();
					Map<Vertex,Set<Edge>> vPrimaryPriorSet=new HashMap<>();
					Map<Vertex,Set<Edge>> vSecondaryPriorSet=new HashMap<>();
					// For inverse edges getTargetVertex is the predecessor, so these loops collect
					// where control comes from.
					for(Edge e:v.getInverseEdges()){
						Vertex vPrior=e.getTargetVertex();
						confirmKey(vPriorSet, vPrior);
						vPriorSet.get(vPrior).add(e);
						OntProperty edgeType = e.getEdgeType();
						switch (edgeType) {
						case PREV_IN_SEQUENCE_IF_TRUE:
						case PREV_IN_SEQUENCE_IF_FALSE:					
							confirmKey(vPrimaryPriorSet, vPrior);						
							vPrimaryPriorSet.get(vPrior).add(e);
							break;
						default:
							confirmKey(vSecondaryPriorSet, vPrior);						
							vSecondaryPriorSet.get(vPrior).add(e);
							break;
						}				
					}
					for(Edge e:v.getForwardEdges()){
						Vertex vPosterior=e.getTargetVertex();
						// When a predecessor reached v through a true or false branch, only those
						// branch edges are copied so the branch label survives; otherwise every
						// edge from that predecessor is copied. The successor receives an edge of
						// the same type pointing at the predecessor.
						for(Vertex vPrior:vPriorSet.keySet()){
							if(vPrimaryPriorSet.containsKey(vPrior)){
								for(Edge ePrior:vPrimaryPriorSet.get(vPrior)){
									vPosterior.addEdge(ePrior.getEdgeType(), ePrior.getTargetVertex());
								}
							} else {
								for(Edge ePrior:vPriorSet.get(vPrior)){
									vPosterior.addEdge(ePrior.getEdgeType(), ePrior.getTargetVertex());
								}
							}
						}
					}
					v.deactivate();
				}
			}

			// Dead-end vertices left by the bypassing are removed; logic vertices in vFilterSet
			// are kept even when they have no successor.
			pruneGraph(graph, vFilterSet);

			// Decisions that lost all successors are reconnected to the first assignment inside
			// them; that assignment vertex is added to vFilterSet, which the isolation below
			// reads.
			findImpliedBreOutcome(astVertexMap, graph, vFilterSet);

			outputGraphAndRdf(support, trc,filter,ast,root, emitter, graph, name, "target-graphml-4", "target-rdf-4");

			Map<String,List<RuleDefinition>> mapRules=new TreeMap<>();
			
			// A fresh set is passed for templateInstances so each source expression adds at most
			// one HTML row in this run.
			isolateBuinessRules(support, trc, graph, filter, directionText, vModule, vFilterSet, mapRules, astVertexMap,technicalVariables,initialList,tu,table, new HashSet<String>(),filters);

			// The second pseudo-code and AST outputs include the condition pruning that
			// isolateBuinessRules applies to the shared AST.
			outputPseudoCodeAndAst(support, trc, ast, root, emitter, "target-pseudo-code-2", "target-ast-2");

			// The mined glossary is a singleton, so its JSON and CSV outputs hold whatever it has
			// collected by this point.
			PrintWriter outMinedGlossaryJson=support.getSupplementalPrintWriter("target-json-8");
			outMinedGlossaryJson.print(GsonHelper.toJsonFormatted(gmg));	

			PrintWriter outMinedGlossaryCsv=support.getSupplementalPrintWriter("target-csv-8");
			gmg.saveAsCsv(outMinedGlossaryCsv);

			html.print();
		}

		return new TaskStatus();
	}

	/**
	 * Treats data items that have declared values but are never assigned as constants and
	 * substitutes their value into each reference. For example, an item declared with value "5"
	 * and never found under an lhs has each identifier reference renamed to a number with text
	 * "5", and the old name kept in original-text.
	 */
	public void assignLiterals(DataDivisionModelList ddml, ASTList elementList) {
		final Map<String,Set<String>> literals=new HashMap<>();
		for(String varName:ddml.getVariableList()){
			for(DataDivisionModel ddm:ddml.getModelList(varName)){
				// The values are copied into a new set so that removing figurative constants does
				// not touch the model's own list.
				Set<String> values=new HashSet<>(ddm.getValues());
				values.remove("high-value");
				values.remove("high-values");
				values.remove("low-value");
				values.remove("low-values");
				values.remove("zero");
				values.remove("zeros");
				values.remove("space");
				values.remove("spaces");				
				// Level-88 entries are condition names rather than data values, and
				// CommonCobolUtils.processLevel88 handles them later.
				if(!values.isEmpty() && ddm.getLevel()!=88){
					literals.put(ddm.getName(), values);
				}
			}
		}
		// keySet is a live view of literals, so the names removed in the first pass are also gone
		// from the set that the second pass filters on.
		final Set<String> literalSet = literals.keySet();
		elementList.retainWithAttributes("text",literalSet).process(new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				if(elem.hasAncestor("lhs")){
					String text=elem.getAttribute("text");
					// Any occurrence under an lhs means the item is assigned somewhere, so it is
					// dropped as a constant candidate.
					literals.remove(text);
				}				
			} 
		});
		elementList.retainWithAttributes("text",literalSet).retain("identifier").process(new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				if(!elem.hasAncestor("lhs")){
					elem.setAttribute("original-text", elem.getAttribute("text"));
					// When an item declares more than one value, the one used is whichever the
					// HashSet iterator returns first.
					String value=literals.get(elem.getAttribute("text")).iterator().next();
					elem.setAttribute("text", value);
					// StringUtils.isNumeric accepts digits only, so "42" becomes a number element
					// while "1.5" or "-3" become string elements.
					if (StringUtils.isNumeric(value)){
						elem.renameElement("number");
					} else{
						elem.renameElement("string");	
					}
				}				
			} 
		});
	}

	/**
	 * Repeatedly deactivates vertices of the listed kinds that have no forward edge; logic
	 * vertices are spared when they are anchors. The loop ends on the first pass that deactivates
	 * nothing, since removing one dead end can leave its predecessor without successors.
	 */
	public void pruneGraph(Graph graph, Set<Vertex> vFilterSet) {
		ContentContainer<Boolean> ccChanged=new ContentContainer<Boolean>(false);
		do{
			ccChanged.setValue(false);
			for(Vertex v:graph.getVertexList(OntClass.COMPUTATIONALLOGIC)){
				if(v.getForwardEdges().isEmpty() && !vFilterSet.contains(v)){
					v.deactivate();					
					ccChanged.setValue(true);
				}
			}
			for(Vertex v:graph.getVertexList(OntClass.TRANSFERPOINT)){
				if(v.getForwardEdges().isEmpty()){
					v.deactivate();					
					ccChanged.setValue(true);
				}
			}			
			for(Vertex v:graph.getVertexList(OntClass.TRANSFERTARGET)){
				if(v.getForwardEdges().isEmpty()){
					v.deactivate();					
					ccChanged.setValue(true);
				}
			}
			for(Vertex v:graph.getVertexList(OntClass.CONTINUE)){
				if(v.getForwardEdges().isEmpty()){
					v.deactivate();					
					ccChanged.setValue(true);
				}
			}			
			for(Vertex v:graph.getVertexList(OntClass.PROCESS)){
				if(v.getForwardEdges().isEmpty()){
					v.deactivate();					
					ccChanged.setValue(true);
				}
			}						
		}while(ccChanged.getValue());
	}

	public void findImpliedBreOutcome(AstVertexMap astVertexMap,Graph graph, Set<Vertex> vFilterSet) {
		// Add the implied exit conditions of the BRE
		for(Vertex v:graph.getVertexList(OntClass.COMPUTATIONALLOGIC)){
			if(!v.hasForwardEdge()){
				ASTList elemList = astVertexMap.get(v);
				if(elemList!=null){
					ASTElement elem=elemList.getFirstElement();
					ASTElement elemAssign=elem.getFirstDescendant("eq-assign");
					if(elemAssign!=null){
						final Stack<Vertex> stackLogic=new Stack<>();
						// The ancestors are reversed to run from the outside inwards; entries
						// before elem are then removed so the list starts at elem. For example,
						// with ancestors if1, then, if2 (elem), else, when, the index is 2 and the
						// list becomes if2, else, when.
						ASTList listLogic = elemAssign.getAncestors("if","when","then","else","do-while").reverseOrder();
						int index = listLogic.indexOf(elem);
						if(index!=-1){
							for(int p=0;p<index;p++){
								listLogic.remove(0);
							}
							// Each remaining conditional is linked from the nearest enclosing
							// conditional by a true edge when it sits under then and by a false
							// edge when it sits under else.
							listLogic.retain("if","when","do-while").process(new ASTCustomProcessor() {

								@Override
								public void process(ASTElement elem) {										
									Vertex vIf=findVertexAndReactivate(astVertexMap, elem);
									stackLogic.push(vIf);
									if(vIf!=null){
										ASTElement elemTE = elem.getFirstAncestor("then","else");									
										if(elemTE!=null){
											ASTElement elemIf = elemTE.getFirstAncestor("if","when","do-while");
											Vertex vIfAncestor = findVertexAndReactivate(astVertexMap, elemIf);										
											if(vIfAncestor!=null){
												if(elemTE.testName("then")){
													vIfAncestor.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vIf);
												} else {
													vIfAncestor.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vIf);
												}
											}
										}										
									}																
								}
							});
						} else {
							CoreLogger.showError("Unable to find If element index", elem.getElementLocator());
						}
						// The assignment vertex is added to the caller's vFilterSet, so
						// isolateBuinessRules treats it as an anchor; the value can be null when
						// the map has no vertex for it.
						Vertex vAssign=findVertexAndReactivate(astVertexMap, elemAssign);
						vFilterSet.add(vAssign);
						// The innermost conditional on the stack is joined to the assignment with
						// the branch label taken from the assignment's nearest then or else.
						ASTElement elemTE = elemAssign.getFirstAncestor("then","else");	
						if(elemTE!=null && !stackLogic.isEmpty()){
							// stackLogic also holds null for conditionals that have no vertex, so
							// the last entry pushed may be null. It is empty when elem was not
							// found among the ancestors.
							Vertex vLastIf=stackLogic.peek();		
							if(vLastIf!=null){
								if(elemTE.testName("then")){
									vLastIf.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vAssign);
								} else {
									vLastIf.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vAssign);
								}	
							}
						}						
					} else {
						CoreLogger.showError("Unable to find assignment element", elem.getElementLocator());
					}
				} else {
					CoreLogger.showError("Unable to retrieve element from vertex", v.getBaseName());
				}
			}
		}
	}

	/**
	 * Reactivates the vertex for elem and deletes all its forward edges with their inverses, so
	 * callers can add back only the links they want; returns null and logs an error when elem has
	 * no vertex.
	 */
	public Vertex findVertexAndReactivate(AstVertexMap astVertexMap, ASTElement elem) {
		Vertex v = astVertexMap.get(elem);            										
		if(v!=null){
			v.activate();										
			for(Edge e:v.getForwardEdges()){
				v.deleteEdgeAndInverse(e);
			}
		} else {
			CoreLogger.showError("Unable to find assignment vertex", elem.getElementLocator());
		}
		return v;
	}

	/**
	 * Tags each identifier with an ssa attribute from its SSAItem: an identifier whose direct
	 * parent is lhs records a new definition, and any other occurrence takes the current
	 * reference. Tags depend on the order in which initialList yields identifiers.
	 */
	private void addSSA(ASTList initialList) {
		final Map<String,SSAItem> mapSSA=new HashMap<>();

		initialList.retain("identifier").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				String varName=elem.getAttribute("text");
				String ssa;
				if(!mapSSA.containsKey(varName)){
					mapSSA.put(varName, new SSAItem(varName));					
				}
				SSAItem ssaItem=mapSSA.get(varName);
				// Only a direct lhs parent counts as a definition, so an identifier nested deeper
				// inside an lhs is tagged as a reference.
				if(elem.hasParent("lhs")){
					ssa=ssaItem.addDefinition();
				} else {
					ssa=ssaItem.getReference();
				}
				elem.setAttribute("ssa", ssa);
			}
		});		
	}	

	/**
	 * Adds an empty edge set for v when the map has none, so callers can add to map.get(v) right
	 * away.
	 */
	private void confirmKey(Map<Vertex, Set<Edge>> map, Vertex v) {
		if(!map.containsKey(v)){
			map.put(v, new HashSet<Edge>());
		}
	}

	/**
	 * Applies four rewrites to conditions: an eq-compare holding true and an and or ne is replaced
	 * by that operand; an eq-compare holding true and a nested eq-compare is replaced by the
	 * nested one; a not over an eq-compare becomes ne; and an assignment that starts with rhs has
	 * rhs moved last.
	 */
	public void compresLogicOperators(ASTList initialList) {		
		// The chain selects eq-compare elements that have a true child and also an and or ne
		// child; in each, the true literal is dropped and the eq-compare is unwrapped so its
		// remaining child takes its place.
		initialList.retain("eq-compare").getFirstChild("true").getParent().getFirstChild("and","ne").getParent().process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				elem.getFirstChild("true").detachFromParent();
				elem.removeElementPreserveChildren();				
			}
		});

		initialList.retain("eq-compare").getFirstChild("eq-compare").getParent().process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				if(elem.hasChild("true")){					
					elem.getFirstChild("true").detachFromParent();
					elem.removeElementPreserveChildren();
				} 
			}
		});

		// not(X = Y) is rewritten as a single ne element holding X and Y, and the not wrapper is
		// removed.
		initialList.retain("not").getFirstChild("eq-compare").getParent().process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				elem.getFirstChild("eq-compare").renameElement("ne");
				elem.removeElementPreserveChildren();
			}
		});

		// getFirstChild().retain("rhs") keeps only assignments whose first child is rhs; moving
		// rhs to the end puts the target first, which walkAndBuildLogic relies on when it writes
		// target " To " value.
		initialList.retain("eq-assign").getFirstChild().retain("rhs").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				ASTElement parent=elem.getParent();
				elem.detachFromParent();
				parent.appendChild(elem);
			}
		});		
	}
	
	/**
	 * For each group of anchors, builds a graph holding only the decisions on the path from the
	 * module to those anchors, removes loops, bypasses technical variables, merges ids, and then
	 * writes graphs, rule JSON, templates and translation rows. The AST condition pruning done
	 * here changes the shared tree.
	 */
	public void isolateBuinessRules(ITaskSupport support,TreeResolverConfig trc,Graph graph, GraphFilter filter, String directionText, Vertex vModule, Set<Vertex> vFilterSet, Map<String,List<RuleDefinition>> mapRules, AstVertexMap astVertexMap,TechnicalVariables technicalVariables,ASTList initialList,TimingUtilities tu,HtmlTable table,Set<String> templateInstances,SortedSet<String> filters) throws IOException, ClassNotFoundException{				
		PrintWriter outGraphml5=support.getSupplementalPrintWriter("target-graphml-5");
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml5, filter);

		// Non-logic anchors are grouped by the text after the first dot of their base name, so a
		// base name of "4-17.move.total" is grouped under "move.total".
		SortedMap<String,Set<Vertex>> mapAnchors=new TreeMap<>();
		for (Vertex v : vFilterSet) {
			// vFilterSet can hold null, because findImpliedBreOutcome adds the result of
			// findVertexAndReactivate without checking it.
			if (v != null && v.getType() != OntClass.COMPUTATIONALLOGIC) {
				CoreLogger.showStatus("Processing Filter Item", v.getName());
				String anchor = StringUtils.substringAfter(v.getBaseName(), ".");
				if(!mapAnchors.containsKey(anchor)){
					mapAnchors.put(anchor, new HashSet<Vertex>());
				}
				mapAnchors.get(anchor).add(v);
			}
		}

		tu.printElapsedTime("anchor sets found : " + mapAnchors.size());

		for (final String anchor : mapAnchors.keySet()) {
			tu.printElapsedTime("anchor " + anchor);
			CoreLogger.showStatus("Processing Anchor", anchor);
			// Three named graphs are kept per group: the main decision graph, a copy whose ids are
			// merged into single names, and a graph of paths that never reach the module.
			Graph graphBreReducedSingleName = support.getLocalNamedGraph("business-component", anchor + "-reduced-single-name");
			final Graph graphBre = support.getLocalNamedGraph("business-component", anchor);
			Graph graphBreDeadCode = support.getLocalNamedGraph("business-component", anchor + "-dead-code");
			// The module is imported first so that reachability can be tested against its copy;
			// the containment test below relies on Vertex equality between that copy and the
			// module in graph.
			Vertex vModuleBre = graphBre.importVertex(vModule, false);

			Set<Vertex> anchors = mapAnchors.get(anchor);
			tu.printElapsedTime("anchor set size " + anchors.size());
			int count=0;
			for (Vertex vAnchor : anchors) {
				count++;
				tu.printElapsedTime("anchor count " + count);
				CoreLogger.showStatus("Anchor Name", vAnchor.getBaseName());
				Set<Vertex> vPathSet = getAnchorPathSet(graph, directionText, vAnchor,trc);

				// An anchor whose path set does not include the module cannot be reached, so its
				// whole path set goes to the dead-code graph and it is not isolated.
				if (!vPathSet.contains(vModuleBre)) {
					graphBreDeadCode.importVertexSet(vPathSet);
					continue;
				} 
				Vertex vAnchorBre = graphBre.importVertex(vAnchor, false);
				// The walk copies backward only through module and true or false branch edges, so
				// plain sequence steps between decisions are left out of graphBre.
				walkAndCloneLogicOnly(vAnchor, vAnchorBre, new HashSet<Edge>());

				ContentContainer<Boolean> ccChanged=new ContentContainer<Boolean>(false);
				// graphBre is shared by every anchor in the group, so this fixed point runs over
				// everything imported so far: logic vertices without predecessors are deactivated
				// and the rest keep only their true and false forward edges.
				do{
					ccChanged.setValue(false);
					for(Vertex v:graphBre.getVertexList(OntClass.COMPUTATIONALLOGIC)){
						if(v.getInverseEdges().isEmpty()){
							v.deactivate();
							ccChanged.setValue(true);
						} else {
							for(Edge e:v.getForwardEdges()){
								OntProperty edgeType = e.getEdgeType();							
								if(edgeType.equals(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE) || edgeType.equals(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)){
									continue;
								}
								else {
									v.deleteEdgeAndInverse(e);
								}
							}
						}
					}
				} while(ccChanged.getValue());
			}

			final String fileName = support.getFileName();
			String fNameAnchor = fileName + "/" + anchor;
			PrintWriter outGraphmlUnoptimizedWithLoops = support.getNamedSupplementalPrintWriter("target-graphml-6", fNameAnchor);										
			GraphmlUtils.buildGraphmlForwardFromGraph(graphBre, outGraphmlUnoptimizedWithLoops, filter);			
			PrintWriter outRdfUnoptimizedWithLoops = support.getNamedSupplementalPrintWriter("target-rdf-6", fNameAnchor);
			graphBre.toRDF(outRdfUnoptimizedWithLoops);


			ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(false);
			// Depths are measured from the module copy; an incoming edge from a deeper vertex that
			// lies on an inverse cycle is treated as a loop back edge and deleted. For example, a
			// decision at depth 3 fed from depth 5 in a cycle loses that edge.
			Map<Vertex, Integer> mapDepth = GraphUtils.getDepthMap(vModuleBre);

			for (Vertex v : graphBre.getVertexList(OntClass.COMPUTATIONALLOGIC)) {
				Integer rankTarget = mapDepth.get(v);

				for (Edge e : v.getInverseEdges()) {
					Vertex vSource = e.getTargetVertex();
					Integer rankSource = mapDepth.get(vSource);
					if (rankSource > rankTarget && GraphUtils.hasInverseCycle(v, vSource)) {
						CoreLogger.showStatus("Loop Detected", new VertexTriple(v, e));
						v.deleteEdgeAndInverse(e);
					}
				}
			}

			// After the loops are cut, logic vertices with no successors or no predecessors are
			// deactivated until a pass removes nothing.
			do {
				ccChanged.setValue(false);
				for (Vertex v : graphBre.getVertexList(OntClass.COMPUTATIONALLOGIC)) {
					if (v.getForwardEdges().isEmpty()) {
						v.deactivate();
						ccChanged.setValue(true);
					} else if (v.getInverseEdges().isEmpty()) {
						v.deactivate();
						ccChanged.setValue(true);
					}
				}
			} while (ccChanged.getValue());

			// A decision whose base name contains any entry of the technical-variable list,
			// matched as a plain substring, is bypassed: every predecessor is linked to every
			// successor and the decision is deactivated.
			if (technicalVariables != null) {
				for (Vertex v : graphBre.getVertexList(OntClass.COMPUTATIONALLOGIC)) {
					for (String regEx : technicalVariables.getList()) {
						if (v.getBaseName().contains(regEx)) {
							Set<Edge> inverse = v.getInverseEdges();
							Set<Edge> forward = v.getForwardEdges();
							for (Edge eOut : forward) {
								Vertex vTarget = eOut.getTargetVertex();
								for (Edge eIn : inverse) {
									Vertex vSource = eIn.getTargetVertex();
									// The inverse of the incoming edge type turns a
									// previous-in-sequence label into the matching
									// next-in-sequence label, so the predecessor keeps its true or
									// false branch.
									OntProperty prop = eIn.getEdgeType().getInverse();
									vSource.addEdge(prop, vTarget);
								}
							}
							v.deactivate();
						}
					}
				}
			}

			PrintWriter outGraphmlUnoptimized = support.getNamedSupplementalPrintWriter("target-graphml-7", fNameAnchor);										
			GraphmlUtils.buildGraphmlForwardFromGraph(graphBre, outGraphmlUnoptimized, filter);
			// The main graph is collapsed by name first, then copied into the single-name graph,
			// which is collapsed again and reshaped for BPMN.
			collapseRedundantLogic(graphBre, CollapseState.PRESERVE_PROGRAM_NAME);
			tu.printElapsedTime("collapseRedundantLogic ");
			
			graphBreReducedSingleName.importGraph(graphBre);
			collapseRedundantLogic(graphBreReducedSingleName, CollapseState.ID_ONLY);
			
			tu.printElapsedTime("import graphBreReducedSingleName");
			prepFormBPMNGeneration(tu, graphBreReducedSingleName);						
			RuleDefinition rule=new RuleDefinition(anchor);
			// After prepFormBPMNGeneration the PROCESS vertices are the former module, the former
			// directives and the "end" vertex; findFirstVertex returns whichever of them the graph
			// lists first as the walk's start.
			Vertex vModuleReduced = graphBreReducedSingleName.findFirstVertex(OntClass.PROCESS);

			RuleDecision rootDecision = rule.getRootDecision();
			walkAndPopulateBreJson(rootDecision, vModuleReduced, initialList,new HashSet<Edge>(),trc);
			rule.addAction(anchor, null, "output");
			
			PrintWriter outJson=support.getNamedSupplementalPrintWriter("target-json-10", fNameAnchor);
			String jsonFormatted = GsonHelper.toJsonFormatted(rule);
			outJson.print(jsonFormatted);
			outJson.flush();
			
			String pathGraphmlMini;

			// When a module vertex is named after the anchor, the main graph goes to
			// target-graphml-8 and any dead code to target-graphml-9; otherwise the main graph
			// goes to target-graphml-9.
			if (graph.findVertex(OntClass.MODULE, anchor) != null) {
				pathGraphmlMini = "target-graphml-8";
				if (!graphBreDeadCode.isEmpty()) {
					PrintWriter outGraphml = support.getNamedSupplementalPrintWriter("target-graphml-9", fNameAnchor);
					GraphmlUtils.buildGraphmlForwardFromGraph(graphBreDeadCode, outGraphml, filter);
					outGraphml.flush();
				}
			} else {
				pathGraphmlMini = "target-graphml-9";
			}

			PrintWriter outGraphml = support.getNamedSupplementalPrintWriter(pathGraphmlMini, fNameAnchor);
			GraphmlUtils.buildGraphmlForwardFromGraph(graphBre, outGraphml, filter);
			outGraphml.flush();

			PrintWriter outGraphmlLogic = support.getNamedSupplementalPrintWriter("target-graphml-10", fNameAnchor);
			GraphmlUtils.buildGraphmlForwardFromGraph(graphBre, outGraphmlLogic, filter);
			outGraphmlLogic.flush();
			
			// Anchors are mapped into the single-name graph; those without a copy there are left
			// out, and when none remain, the logic reduction and templates below are skipped.
			Set<Vertex> vFilterSingle=new HashSet<>();
			for(Vertex vFilter:vFilterSet){
				Vertex vSingle = graphBreReducedSingleName.findVertex(vFilter);
				if(vSingle!=null){
					vFilterSingle.add(vSingle);
				}
			}
			
			if(!vFilterSingle.isEmpty()){
				// Decisions that are not anchors are bypassed: each successor gets an edge of the
				// predecessor's incoming type pointing back at the predecessor, and then the
				// decision is deactivated.
				for(Vertex vLogic:graphBreReducedSingleName.getVertexList(OntClass.COMPUTATIONALLOGIC)){
					if(!vFilterSingle.contains(vLogic)){
						for(Edge eInverse:vLogic.getInverseEdges()){
							for(Edge eForward:vLogic.getForwardEdges()){
								Vertex vSource = eInverse.getTargetVertex();
								Vertex vTarget = eForward.getTargetVertex();
								vTarget.addEdge(eInverse.getEdgeType(), vSource);
							}	
						}
						vLogic.deactivate();
					}
				}
				// The AST conditions of the remaining decisions are trimmed: parentheses with a
				// single child are unwrapped, and a comparison on an identifier outside filters is
				// removed from its enclosing and/or, which is then unwrapped. For example, in (A =
				// 1) and (B = 2) with only A in filters, the result is A = 1.
				for(Vertex vLogic:graphBreReducedSingleName.getVertexList(OntClass.COMPUTATIONALLOGIC)){
					ASTList list = astVertexMap.get(vLogic);
					if(list!=null){
						ASTElement elem=list.getFirstElement();
						elem.getFirstChild("condition").getDescendants("left-parens").process(new ASTCustomProcessor() {
							
							@Override
							public void process(ASTElement elem) {
								if(elem.getChildren().size()==1){
									elem.removeElementPreserveChildren();
								}								
							}
						});
						elem.getFirstChild("condition").getDescendantsOrSelf("identifier").process(new ASTCustomProcessor() {
							
							@Override
							public void process(ASTElement elem) {
								String name=elem.getAttribute("text");
								if(!filters.contains("Identifier."+name)){
									ASTElement parent=elem.getFirstAncestor("eq-compare","ne","lt","le","gt","ge");
									if(parent!=null){
										ASTElement grandParent=parent.getFirstAncestor("and","or");
										if(grandParent!=null){
											parent.detachFromParent();
											grandParent.removeElementPreserveChildren();
										}
									} 	
								} 								
								
							}
						});
					}
				}
				
				PrintWriter outTemplate = support.getNamedSupplementalPrintWriter("target-text-5", fNameAnchor);
				generateTemplate(astVertexMap,graphBreReducedSingleName, outTemplate, trc);
				outTemplate.flush();

				if(!graphBreReducedSingleName.isEmpty()){
					PrintWriter outGraphmlSingle = support.getNamedSupplementalPrintWriter("target-graphml-11", fNameAnchor);
					PrintWriter outRdfSingle = support.getNamedSupplementalPrintWriter("target-rdf-11", fNameAnchor);
	
					GraphmlUtils.buildGraphmlForwardFromGraph(graphBreReducedSingleName, outGraphmlSingle, filter);
					outGraphmlSingle.flush();					
					graphBreReducedSingleName.toRDF(outRdfSingle);
				}				
				
				// A decision whose true and false edges both reach the same target does not affect
				// that target: its predecessors are linked to the target and both edges are
				// deleted. A decision left without any forward edge is then deactivated.
				for(Vertex v:graphBreReducedSingleName.getVertexList(OntClass.COMPUTATIONALLOGIC)){
					if(v.hasEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE) && v.hasEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)){
						Map<Vertex,List<Edge>> mapTarget=new HashMap<>();
						for(Edge e:v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE,OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)){
							Vertex vTarget = e.getTargetVertex();
							if(!mapTarget.containsKey(vTarget)){
								mapTarget.put(vTarget, new ArrayList<>());
							}
							mapTarget.get(vTarget).add(e);
						}
						
						for(Vertex vTarget:mapTarget.keySet()){
							if(mapTarget.get(vTarget).size()==2){
								for(Edge e:v.getInverseEdges()){
									vTarget.addEdge(e.getEdgeType(), e.getTargetVertex());
								}		
								for(Edge e:mapTarget.get(vTarget)){
									v.deleteEdgeAndInverse(e);
								}
							}
						}											
					}
					if(!v.hasForwardEdge()){
						v.deactivate();
					}
				}
				
				PrintWriter outGraphmlReduction1=support.getNamedSupplementalPrintWriter("target-graphml-12", fNameAnchor);
				GraphmlUtils.buildGraphmlForwardFromGraph(graphBreReducedSingleName, outGraphmlReduction1, filter);
				outGraphmlReduction1.flush();
				
				// Anchors are indexed by base name so that decisions in the single-name graph can
				// be matched back to their AST elements.
				Map<String,Vertex> nameFilterSet=new HashMap<>();
				for(Vertex v:vFilterSet){
					if(v!=null){
						nameFilterSet.put(v.getBaseName(), v);
					}
				}
								
				for(Vertex v:graphBreReducedSingleName.getVertexList(OntClass.COMPUTATIONALLOGIC)){
					String baseName=v.getBaseName();
					if(nameFilterSet.containsKey(baseName)){
			        	ASTList list=astVertexMap.get(nameFilterSet.get(baseName));
						if(list!=null){
							ASTElement elem=list.get(0);
							StringBuffer sb=new StringBuffer();
							// The translation text built in sb stays local; what leaves this call
							// are the rows that walkAndTranslate adds to the shared HTML table.
							walkAndTranslate(elem,sb,trc,table,templateInstances,"    ");
			        	} else {
			        		CoreLogger.showError("Cannot from element from vertex", v.getBaseName());
			        	}
					}		 			
				}
			}

			// The reduced graph is written as RDF for every group, including when no anchor
			// reached the single-name graph.
			PrintWriter outBpmnRdf = support.getNamedSupplementalPrintWriter("target-rdf-9", fNameAnchor);
			graphBreReducedSingleName.toRDF(outBpmnRdf);
		}
	}

	/**
	 * Writes one template line for each identifier that carries a business name in the condition
	 * of each kept decision. ccPassCount is reset per vertex, so the first line of each vertex
	 * starts with "If" and later lines start with "And" or "Or" taken from the enclosing operator.
	 */
	public void generateTemplate(AstVertexMap astVertexMap,
			Graph graphBreReducedSingleName, final PrintWriter outTemplate,
			final TreeResolverConfig trc) {
		for(Vertex vLogic:graphBreReducedSingleName.getVertexList(OntClass.COMPUTATIONALLOGIC)){
			ASTList list=astVertexMap.get(vLogic);
			if(list!=null){
				final ContentContainer<Integer> ccPassCount=new ContentContainer<Integer>(0);
				ASTElement elem=list.getFirstElement();
				// Only identifiers that carry a business-name attribute produce a line; the other
				// operand of each comparison supplies the value.
				elem.getFirstChild("condition").getDescendantsOrSelf("identifier").retainWithAttribute("business-name").process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						String template=getTemplate(elem);
						if(template!=null){
							outTemplate.println(template);
						}						
					}

					public String getTemplate(ASTElement elem){
						ccPassCount.increment();
						String text=elem.getAttribute("business-name");



						ASTElement parent=elem.getParent();
						String op=getOp(parent);
						ASTList siblings = parent.getChildren();
						// getChildren is a new list here, so removing elem leaves its sibling
						// first and does not change the tree.
						siblings.remove(elem);
						ASTElement valueElem = siblings.getFirstElement();				
						String value=null;

						if(valueElem!=null){
							value=valueElem.resolveBinaryTree(trc);
							String bn=valueElem.getAttribute("business-name");
							// The sibling's business name replaces the resolved value, cut at the
							// first "${", unless it is a loop or when phrase or equals the value
							// with dashes turned into underscores. For example, value "WS-FLAG"
							// with business name "WS_FLAG" keeps "WS-FLAG".
							if(!bn.isEmpty() && !bn.contains("for each") && !bn.contains("when ") && !bn.equals(value.replace("-", "_"))){
								value=StringUtils.substringBefore(bn, "${");
							}						}

						// Business texts that contain the operator and value placeholders are
						// filled in only for comparison parents; otherwise null is returned and
						// nothing is written for that identifier.
						if(text.contains(_$OP_+_$VALUE_)){
							if(parent.testName("eq-compare","ne","lt","le","gt","ge")){
								if(op!=null){
									siblings.remove(elem);			
									return getLogicStatement(parent.getParent())+text.replace(_$OP_, op).replace(_$VALUE_, value).trim();
								} 
							} 
						} else {
							String result;
							if(op!=null&&value!=null){
								// Without placeholders the line is the logic word, the business
								// text, then the operator and value, so "Amount" under gt with
								// value 10, as the first identifier of its vertex, gives "\nIf
								// Amount  >  10".
								result= getLogicStatement(parent.getParent())+text.trim()+" "+op+" "+value;
							} else {
								result= getLogicStatement(parent.getParent())+text.trim();
							}	
							return result;
						}

						return null;
					}

					// The first identifier of a vertex starts a new "If" line; later ones are
					// prefixed by And or Or taken from the element above the comparison, and
					// anything else starts a new If.
					private  String getLogicStatement(ASTElement elem) {
						if(ccPassCount.getCount()==1){
							return "\nIf ";
						} else {
							switch(elem.getName()){
							case "and": return "    And ";
							case "or": return "    Or ";
							default: return "\nIf ";
							}
						}
					}

					// Operators are padded with spaces; a parent that is not a comparison returns
					// null, which leaves the operator and value out of the line.
					private String getOp(ASTElement elem){
						switch(elem.getName()){
						case "eq-compare": return " = ";
						case "ne":return " <> ";
						case "lt":return " < ";
						case "le":return " <= ";
						case "gt":return " > ";
						case "ge":return " >= ";
						default: return null;
						}
					}
				});
			}
		}    
	}

	/**
	 * Writes elem and its subtree into sb, one element per line, indenting each level four more
	 * spaces; left-bracket subtrees are skipped. Where the resolver has business text for an
	 * element, that text replaces the element's own text.
	 */
	private void walkAndTranslate(ASTElement elem, StringBuffer sb,TreeResolverConfig trc,HtmlTable table,Set<String> templateInstances,String indent) {
		if(elem.testName("left-bracket")){
			return;
		}

		sb.append("\n");

		sb.append(indent);

		String varName = elem.getAttribute("text");


		String bnOrig = trc.getBusinessText(varName);

		if(bnOrig!=null){
			String bnValue;
			
			// The value placeholder is filled from the previous sibling, or the next one when
			// there is no previous; with neither, the text is cut before the first "$", or dropped
			// when it has no "$".
			if(bnOrig.contains(_$VALUE_)){
				if(elem.hasPrevious()){
					bnValue=bnOrig.replace(_$VALUE_, elem.getPrevious().resolveBinaryTree(trc));
				} else if(elem.hasNextElement()){
					bnValue=bnOrig.replace(_$VALUE_, elem.getNext().resolveBinaryTree(trc));
				} else {
					CoreLogger.showError("Sibling Element Expected", elem);
					if(bnOrig.contains("$")){
						bnValue=StringUtils.substringBefore(bnOrig, "$");
					} else {
						bnValue=null;
					}
					
				}
			} else {
				bnValue=bnOrig;
			}
			
			String bnFinal;
			
			// Operator templates also add one HTML row pairing the source expression with the
			// translated text; templateInstances keeps each expression to a single row across all
			// anchors.
			if(bnValue!=null && bnOrig.contains(_$OP_)){
				String op = elem.getParent().getName();
				bnFinal=bnValue.replace(_$OP_, translateOperation(op));
				String expressionSource = elem.getParent().resolveBinaryTree(trc);
				if(!templateInstances.contains(expressionSource)){
					templateInstances.add(expressionSource);
					HtmlRow row = table.addRow();
					row.addCell().addPre().addContent(expressionSource);
					row.addCell().addPre().addContent(bnFinal);
				}							
			} else {
				bnFinal=bnValue;
			}
			
			sb.append(bnFinal);

		} else {
			sb.append(varName);
		}

		for(ASTElement child:elem.getChildren()){
			walkAndTranslate(child,sb,trc,table,templateInstances,indent+"    ");
		}		
	}

	/**
	 * Maps comparison element names to symbols; any other name, such as "and", is returned
	 * unchanged.
	 */
	private String translateOperation(String op) {
		switch(op){
		case "eq-compare": return "=";
		case "ne": return "<>";
		case "le": return "<=";
		case "lt": return "<";
		case "ge": return ">=";
		case "gt": return ">";					
		}

		return op;
	}

	/**
	 * Walks forward from v depth-first and turns each logic vertex's condition into rule decisions
	 * under rd. visited holds edges, so each edge is followed once and cycles end the walk.
	 */
	private void walkAndPopulateBreJson(RuleDecision rd, Vertex v, ASTList initialList,HashSet<Edge> visited,TreeResolverConfig trc) {
		if(v.getType()==OntClass.COMPUTATIONALLOGIC){
			String name=v.getBaseName();		
			// The line number is the text between the first "-" and the first "." of the base
			// name, so "12-345.if" looks up the element with line-count "345".
			String lineNumber=StringUtils.substringAfter(StringUtils.substringBefore(name, "."), "-");
			ASTElement elem=initialList.retainWithAttributes("line-count", lineNumber).getFirstElement();
			if(elem!=null){
				ASTElement condition = elem.getFirstChild("condition");								
				if(condition!=null){
					ASTElement op=condition.getFirstChild();
					processConditionalLogic(rd, trc, name, op);

				} else {
					CoreLogger.showError("Unable to find CONDITION", name);
				}
			} else {
				CoreLogger.showError("Unable to Lookup Variable", name);
			}						
		}

		for(Edge e:v.getForwardEdges()){
			if(!visited.contains(e)){
				visited.add(e);
				walkAndPopulateBreJson(rd,e.getTargetVertex(), initialList,visited,trc);
			}
		}

	}

	/**
	 * Converts a condition subtree into decisions under rd. An and/or node becomes a child
	 * decision that receives its first and last operands; a comparison becomes a leaf with the
	 * left operand as variable and the right as its single value; anything else becomes a leaf
	 * whose variable is the element's whole text.
	 */
	public void processConditionalLogic(RuleDecision rd, TreeResolverConfig trc, String name, ASTElement op) {
		switch(op.getName()){
		case "and":				
		case "or":
			addAnd(rd);				
			String variable=null;
			List<String> values=null;
			String combinationOperation=null;
			String state=null;
			String logicalOperation=null;
			RuleDecision parent=rd;
			RuleDefinition owner=rd.getOwner();
			String id=owner.getId();
			RuleDecision rdChild=new RuleDecision(variable, values, state, logicalOperation, combinationOperation, parent, owner, id);
			rd.addChild(rdChild);
			processConditionalLogic(rdChild, trc, name, op.getFirstChild());				
			processConditionalLogic(rdChild, trc, name, op.getLastChild());		
			break;
		case "eq-compare":
		case "gt":
		case "ge":				
		case "lt":
		case "le":
		case "ne":				
		// A comparison needs both operands; if either is missing, the condition is logged and
		// nothing is added.
		ASTElement lhs=op.getFirstChild();
		ASTElement rhs=op.getLastChild();
		if(rhs!=null && lhs!=null){
			addAnd(rd);
			variable=lhs.resolveBinaryTree(trc);
			values=new ArrayList<>();
			values.add(rhs.resolveBinaryTree(trc));
			combinationOperation=null;
			state="true";							
			logicalOperation=op.getName();
			parent=rd;
			owner=rd.getOwner();
			id=owner.getId();
			rd.addChild(new RuleDecision(variable, values, state, logicalOperation, combinationOperation, parent, owner, id));
		} else {
			CoreLogger.showError("Boolean Processing required", name);
		}
		break;
		default: 				
			addAnd(rd);
			variable=op.resolveBinaryTree(trc);
			values=null;
			combinationOperation=null;
			state="true";							
			logicalOperation=op.getName();
			parent=rd;
			owner=rd.getOwner();
			id=owner.getId();
			rd.addChild(new RuleDecision(variable, values, "true", logicalOperation, combinationOperation, parent, owner, id));	
		}	
	}

	/**
	 * Inserts an "and" decision before a new child whenever rd already has children, so adding c2
	 * after c1 gives c1, and, c2.
	 */
	public void addAnd(RuleDecision rd) {
		if(!rd.getChildren().isEmpty()){
			String variable=null;
			List<String> values=null;
			String combinationOperation="and";
			String state=null;
			String logicalOperation=null;
			RuleDecision parent=rd;
			RuleDefinition owner=rd.getOwner();
			String id=owner.getId();
			rd.addChild(new RuleDecision(variable, values, state, logicalOperation, "and", parent, owner, id));
		}
	}

	/**
	 * Reshapes the single-name graph for BPMN: the module and directives become PROCESS vertices,
	 * directives without successors and decisions missing a branch are sent to a shared "end"
	 * vertex, and contains edges become plain sequence edges.
	 */
	public void prepFormBPMNGeneration(TimingUtilities tu,Graph graphBreReducedSingleName) {

		graphBreReducedSingleName.retypeVertex(OntClass.MODULE, OntClass.PROCESS);
		// findOrCreateVertex returns the same "end" vertex on every call, so all dangling flows
		// meet at one node.
		Vertex vEnd = graphBreReducedSingleName.findOrCreateVertex(OntClass.PROCESS, "end");
		// Directives are given their "end" edge before being retyped, because the loop selects
		// them by the COMPUTATIONALDIRECTIVE class.
		for(Vertex v:graphBreReducedSingleName.getVertexList(OntClass.COMPUTATIONALDIRECTIVE)){
			if(v.getForwardEdges().isEmpty()){
				v.addEdge(OntProperty.NEXT_IN_SEQUENCE, vEnd);
			}	
		}
		graphBreReducedSingleName.retypeVertex(OntClass.COMPUTATIONALDIRECTIVE, OntClass.PROCESS);					

		tu.printElapsedTime("Remove Redumdent Paths-Start");

		for(Vertex v:graphBreReducedSingleName.getVertexList(OntClass.COMPUTATIONALLOGIC)){
			Edge[] edges = v.getEdges(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
			// Only decisions with more than one true edge are checked; when the rank paths have
			// more than two levels and level 2 holds exactly one vertex, the logic vertices at
			// level 1 are deactivated.
			if(edges.length>1){
				Map<Integer,List<Vertex>> rankPaths = v.getRankPaths(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
				if(rankPaths.size()>2 && rankPaths.get(2).size()==1){										
					for(Vertex vRank1:rankPaths.get(1)){
						if(vRank1.hasTypeOf(OntClass.COMPUTATIONALLOGIC)){
							vRank1.deactivate();
						}
					}
				}
			}
		}

		graphBreReducedSingleName.retypeEdges(OntProperty.CONTAINS, OntProperty.NEXT_IN_SEQUENCE);

		tu.printElapsedTime("Remove Redumdent Paths-End");

		// Each decision ends up with both a true and a false edge, using "end" for any branch that
		// was missing.
		for(Vertex v:graphBreReducedSingleName.getVertexList(OntClass.COMPUTATIONALLOGIC)){
			if(!v.hasEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE)){
				v.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vEnd);
			}
			if(!v.hasEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)){
				v.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vEnd);
			}
		}
	}

	/**
	 * Merges directive vertices whose id has a "-" suffix into one vertex per base id: "12-3.move"
	 * and "12-7.move" both become "12.move". Each edge of the original is copied to the merged
	 * vertex, except self-loops, and the original is deactivated.
	 */
	public void collapseRedundantLogic(Graph graphBreReducedLocal,CollapseState collapseState) {
		VertexSet set=new VertexSet();
		if(collapseState==CollapseState.PRESERVE_PROGRAM_NAME){
			set.addAll(graphBreReducedLocal.getVertexList(OntClass.COMPUTATIONALDIRECTIVE));
		} else {
			set.addAll(graphBreReducedLocal.getVertexList(OntClass.COMPUTATIONALDIRECTIVE));
		}

		for(Vertex v:set){
			String baseName=v.getBaseName();
			// The id is the text before the first "-" of the part before the first dot; names
			// without "-" keep their id and are not merged.
			String combinedId = StringUtils.substringBefore(baseName,".");
			String rest = StringUtils.substringAfter(baseName,".");
			String id;
			if(combinedId.contains("-")){
				id = StringUtils.substringBefore(combinedId,"-");			
			} else {
				id = combinedId;
			}

			if(!id.equals(combinedId)){
				String newName;
				if(collapseState==CollapseState.PRESERVE_PROGRAM_NAME){
					newName = id + "." + rest;
				} else {
					newName = id + "." + rest;
				}
				Vertex vSingle = graphBreReducedLocal.findOrCreateVertex(v.getType(), newName);
				for(Edge e:v.getEdges()){
					addEdge(vSingle, e.getTargetVertex(), e.getEdgeType());
				}	
				v.deactivate();
			}
		}
	}	

	/**
	 * Builds executable decisions by following forward edges from vParent; a null rd ends the
	 * walk. A logic vertex adds a condition decision filled from its AST condition; a single
	 * successor continues in rd, and several successors are gathered under an "or" decision.
	 */
	private void walkAndCaptureBusinessLogic(Vertex vParent, RuleDecision rd,Map<Vertex, ASTList> mapVertex2Ast, HashSet<Edge> visited, TreeResolverConfig trc) {
		if(rd==null){
			return;
		}

		if(vParent!=null){
			Set<Edge> edges = vParent.getForwardEdges();			
			switch(vParent.getType()){
			case MODULE:
				break;
			case COMPUTATIONALLOGIC:
				String variable=null;
				List<String> values=null;
				String state=null;
				String direction=null;
				String logicalOperation=null;
				String combinationOperation=null;
				RuleDecision rdCond=rd.addExecutableRuleDecision(variable, values, state, direction, logicalOperation, combinationOperation);

				ASTList list = mapVertex2Ast.get(vParent);
				if(list !=null ){
					ASTElement elem = list.get(0);
					if(elem!=null && elem.hasChild("condition")){
						ASTElement condition = elem.getFirstChild("condition");
						walkAndBuildRuleDecision(condition.getFirstChild(),rdCond,trc);
					} else {
						CoreLogger.showError("Unable to find Element", vParent.getName());
					}
				}
				if(edges.size()>1){
					variable=null;
					values=null;
					state=null;
					direction=null;
					logicalOperation=null;
					combinationOperation="or";
					RuleDecision rdOr=rd.addExecutableRuleDecision(variable, values, state, direction, logicalOperation, "or");
					for(Edge e:edges){
						Vertex vTarget = e.getTargetVertex();
						walkAndCaptureBusinessLogic(vTarget,rdOr,mapVertex2Ast,visited,trc);	
					}
				}
				break;
			default: CoreLogger.showWarning("Unprocessed BRE Step", vParent);
			}

			if(edges.size()==1){
				Vertex vTarget = edges.iterator().next().getTargetVertex();
				walkAndCaptureBusinessLogic(vTarget,rd,mapVertex2Ast,visited,trc);
			} else if(edges.size()>1){
				String variable=null;
				List<String> values=null;
				String state=null;
				String direction=null;
				String logicalOperation=null;
				String combinationOperation="or";
				RuleDecision rdOr=rd.addExecutableRuleDecision(variable, values, state, direction, logicalOperation, "or");
				for(Edge e:edges){
					Vertex vTarget = e.getTargetVertex();
					walkAndCaptureBusinessLogic(vTarget,rdOr,mapVertex2Ast,visited,trc);
				}
			}
		}
	}

	/**
	 * Turns a condition subtree into executable decisions: and/or nest with their element name as
	 * combination, left-parens adds an empty grouping level, comparisons become input decisions,
	 * and any other element becomes one decision whose variable is its whole text.
	 */
	private void walkAndBuildRuleDecision(ASTElement elem, RuleDecision rd,TreeResolverConfig trc) {			
		switch(elem.getName()){		
		case "and":
		case "or":
			String variable=null;
			List<String> values=null;
			String state=null;
			String direction=null;
			String logicalOperation=null;
			String combinationOperation=elem.getName();
			RuleDecision rdAndOr=rd.addExecutableRuleDecision(variable, values, state, direction, logicalOperation,combinationOperation);
			walkAndBuildRuleDecision(elem.getFirstChild(),rdAndOr,trc);
			walkAndBuildRuleDecision(elem.getLastChild(),rdAndOr,trc);															
			break;	
		case "left-parens":
			variable=null;
			values=null;
			state=null;
			direction=null;
			logicalOperation=null;
			combinationOperation=null;
			RuleDecision rdParens=rd.addExecutableRuleDecision(variable, values, state, direction, logicalOperation,combinationOperation);
			walkAndBuildRuleDecision(elem.getFirstChild(),rdParens,trc);
			break;
		case "eq-compare":
		case "ne":
		case "lt":
		case "le":
		case "gt":
		case "ge":				
				if(elem.getChildren().size()==2){
					ASTElement lhs;
					ASTElement rhs;
					// The identifier side is always used as the variable, whatever its position;
					// "5 < X" gives variable X, value 5 and operation lt.
					if(elem.getFirstChild().testName("identifier")){
						lhs = elem.getFirstChild();
						rhs = elem.getLastChild();
					} else {
						rhs = elem.getFirstChild();
						lhs = elem.getLastChild();
					}
					variable=lhs.resolveBinaryTree(trc);
					values=new ArrayList<String>();
					// For a group right side, the first child of each item is resolved, so X in
					// ('A','B') gives the values A and B.
					if(rhs.testName("group")){
						for(ASTElement item:rhs.getChildren("item").getFirstChild()){
							values.add(item.resolveBinaryTree(trc));
						}
					} else {
						values.add(rhs.resolveBinaryTree(trc));
					}
					state="true";
					direction="input";
					logicalOperation=elem.getName();
					combinationOperation=null;							
					rd.addExecutableRuleDecision(variable, values, state, direction, logicalOperation,combinationOperation);											
				} else {
					CoreLogger.showError("Invalid Structure", elem.serialize(true));
				}				
				break;
			default:
				variable=elem.resolveBinaryTree(trc);
				values=null;
				state=null;
				direction=null;
				logicalOperation=null;
				combinationOperation=elem.getName();
				rd.addExecutableRuleDecision(variable, values, state, direction, logicalOperation,combinationOperation);
				break;			
		}		
	}

	/**
	 * Merges successors of vStart that share an edge type and the same text, the base name without
	 * a leading numeric id: "3.if x" and "9.if x" on true edges both become "if x". The merged
	 * vertex takes the first AST element it finds, then is processed in turn; logic vertices
	 * without predecessors or successors are removed at the end.
	 */
	public Map<Vertex, ASTElement> collapseRedundantLogic(Vertex vStart,Graph graphBreReduced, Set<Vertex> visited,AstVertexMap astVertexMap) {
		Map<Vertex,ASTElement> mapVertex2Ast=new HashMap<>();
		Map<OntProperty,Map<String,Set<Vertex>>> mapTarget=new HashMap<>();
		Vertex vStartLocal = graphBreReduced.findVertex(vStart);
		if(vStartLocal!=null){
			for(Edge e:vStartLocal.getForwardEdges()){
				OntProperty prop = e.getEdgeType();
				Vertex vTarget = e.getTargetVertex();
				String baseName=vTarget.getBaseName();
				String text;
				// The id is stripped only when the base name starts with a digit and contains a
				// dot; other names group by their full text.
				if(StringUtils.isNumeric(baseName.substring(0, 1)) && baseName.contains(".")){
					text = StringUtils.substringAfter(baseName,".");
				} else {
					text=baseName;
				} 
				
				if(!mapTarget.containsKey(prop)){
					mapTarget.put(prop, new HashMap<String,Set<Vertex>>());
				}
				Map<String,Set<Vertex>> mapGroup = mapTarget.get(prop);
				if(!mapGroup.containsKey(text)){
					mapGroup.put(text, new HashSet<Vertex>());
				}
				mapGroup.get(text).add(vTarget);			
			}
			
			for(OntProperty prop:mapTarget.keySet()){
				for(String text:mapTarget.get(prop).keySet()){
					Set<Vertex> set = mapTarget.get(prop).get(text);
					
					// The merged vertex takes the class of whichever vertex in the group the set
					// yields first.
					OntClass occ = set.iterator().next().getType();
					Vertex vCommon = graphBreReduced.findOrCreateVertex(occ, text);

					for(Vertex v:set){
						if(!mapVertex2Ast.containsKey(vCommon)){
							ASTList elemList = astVertexMap.get(v);
							if(elemList!=null && !elemList.isEmpty()){
								mapVertex2Ast.put(vCommon,elemList.get(0));
							}																	
						}

						for(Edge e:v.getEdges()){
							Vertex targetVertex = e.getTargetVertex();
							if(!vCommon.equals(targetVertex)){
								OntProperty edgeType = e.getEdgeType();
								addEdge(vCommon, targetVertex, edgeType);
							}
						}

						v.deactivate();
					}

					if(!visited.contains(vCommon)){
						collapseRedundantLogic(vCommon,graphBreReduced,visited,astVertexMap);	
					}
				}
			}

			ContentContainer<Boolean> ccChanged=new ContentContainer<Boolean>(false);
			do{
				ccChanged.setValue(false);
				for(Vertex v:graphBreReduced.getVertexList(OntClass.COMPUTATIONALLOGIC)){
					if(v.getInverseEdges().isEmpty()){
						v.deactivate();
						ccChanged.setValue(true);
					} else if(v.getForwardEdges().isEmpty()) {
						v.deactivate();
						ccChanged.setValue(true);
					}
				}
			} while(ccChanged.getValue());	
		}

		return mapVertex2Ast;
	}

	/**
	 * Copies the backward chain from an anchor into vPrior's graph. Module predecessors and
	 * predecessors reached through true or false branches are imported and linked from the current
	 * copy with the same edge type; any other predecessor is skipped, and its own predecessors
	 * attach to the current copy. For example, A ← step D ← true L gives A' with a true-branch
	 * edge to L'.
	 */
	private void walkAndCloneLogicOnly(Vertex v, Vertex vPrior, HashSet<Edge> visited) {		
		for(Edge e:v.getInverseEdges()){
			if(!visited.contains(e)){
				visited.add(e);
				
				OntProperty edgeType = e.getEdgeType();
				
				Vertex vPostieror; 
				if(e.getTargetType().isType(OntClass.MODULE)){
					vPostieror=vPrior.getOwnerGraph().importVertex(e.getTargetVertex(), false);
					addEdge(vPrior, vPostieror, edgeType);
				} else  if(edgeType==OntProperty.PREV_IN_SEQUENCE_IF_TRUE){
					vPostieror=vPrior.getOwnerGraph().importVertex(e.getTargetVertex(), false);
					addEdge(vPrior, vPostieror, edgeType);
				} else  if(edgeType==OntProperty.PREV_IN_SEQUENCE_IF_FALSE){
					vPostieror=vPrior.getOwnerGraph().importVertex(e.getTargetVertex(), false);
					addEdge(vPrior, vPostieror, edgeType);
				} else {
					vPostieror=vPrior;
				}				
				walkAndCloneLogicOnly(e.getTargetVertex(), vPostieror, visited);
			}			
		}		
	}

	/**
	 * Skips self-loops, which merging and bypassing would otherwise create when a vertex's target
	 * is the vertex itself.
	 */
	public void addEdge(Vertex vPrior, Vertex vPostieror, OntProperty edgeType) {
		if(!vPrior.equals(vPostieror)){
			vPrior.addEdge(edgeType, vPostieror);
		}
	}

	/**
	 * Keeps the first top-level group and the unbroken run of following siblings marked
	 * fall-through-from, and detaches every other top-level group. With G1, G2(marked), G3,
	 * G4(marked), only G1 and G2 remain, because the run stops at G3.
	 */
	private void removeNoFallThrough(ASTList initialList) {
		final ASTList topGroups=new ASTList();
		initialList.retain("group").process(new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				if(!elem.hasAncestor("group")){
					topGroups.add(elem);
				}
			}
		});
		
		ASTList activeGroups=new ASTList();
		
		if(!topGroups.isEmpty()){
			ASTElement active = topGroups.get(0);
			activeGroups.add(active);
			while(active!=null){
				active=active.getNext();
				if(active!=null && active.hasAttribute("fall-through-from")){
					activeGroups.add(active);
				} else {
					break;
				}
			}
		}
		
		topGroups.removeAll(activeGroups);
		topGroups.detachFromParent();
		
	}

	/**
	 * Collects, for every decision upstream of the anchors, whether the anchor lies on its true or
	 * its false branch; when several paths disagree, the last one visited wins.
	 */
	private Map<Vertex,BooleanEnum> getConditionalSet(Set<Vertex> setAnchor) {
		Map<Vertex,BooleanEnum> result=new HashMap<>();
		for(Vertex v:setAnchor){
			walkAndCaptureConditions(v,result, new Stack<Edge>());
		}
		
		return result;
	}

	/**
	 * visited holds only the edges on the current path and is popped after each return, so the
	 * same edge can be walked again along a different path.
	 */
	private void walkAndCaptureConditions(Vertex v, Map<Vertex, BooleanEnum> result,Stack<Edge> visited) {
		for(Edge e:v.getInverseEdges()){
			OntProperty edgeType = e.getEdgeType();
			Vertex targetVertex = e.getTargetVertex();
			if(edgeType==OntProperty.PREV_IN_SEQUENCE_IF_TRUE){
				result.put(targetVertex, BooleanEnum.TRUE);
			} else if(edgeType==OntProperty.PREV_IN_SEQUENCE_IF_FALSE){
				result.put(targetVertex, BooleanEnum.FALSE);
			} 
			
			if(!visited.contains(e)){
				visited.push(e);
				walkAndCaptureConditions(targetVertex, result, visited);
				visited.pop();
			}			
		}		
	}
	
	/**
	 * Merges or-ed equality tests on one identifier into a single test against a group: X = 'A' or
	 * X = 'B' becomes X = group('A','B'). After a merge, an enclosing or is tried again, so a
	 * chain of three tests folds into one group.
	 */
	private void simplifyLogic(ASTList initialList) {		
		initialList.retain("or").process(new ASTCustomProcessor() {			
			@Override
			public void process(ASTElement elem) {
				collapseLogic(elem);
			}

			public void collapseLogic(ASTElement elem){
				ASTElement parent = elem.getParent();
				ASTList eqCompare = elem.getChildren().retain("eq-compare");
				// Both children of the or must be eq-compare, and each must have a quoted-string
				// or group operand; the merge goes ahead only when the identifier children yield a
				// single name.
				if(eqCompare.size()==2 && eqCompare.getFirstChild("single-quoted-string","group").size()==2){
					List<String> names =eqCompare.getFirstChild("identifier").getAttribute("text");
					if(names.size()==1){
						ASTElement rhs = eqCompare.get(0).getFirstChild("single-quoted-string","group");
						ASTElement group;
						switch (rhs.getName()) {											
						case "single-quoted-string":
							// A single quoted string is wrapped in a new group so the second
							// test's string can be appended next to it; an existing group is
							// reused as it is.
							group=rhs.wrap("group");
							break;
						case "group":
						default: group = rhs;
						break;
						}
						group.detachAndAppendAsChild(eqCompare.get(1).getFirstChild("single-quoted-string"));					
						eqCompare.get(1).detachFromParent();
						elem.removeElementPreserveChildren();
						if(parent.testName("or")){
							collapseLogic(parent);
						}	
					}					
				}
			}						
		});	
	}	
	
	/**
	 * A group with paragraphs marks itself as falling through from the previous group and moves
	 * its first paragraph's first statement, if it has one, into the end of the previous group. A
	 * group without paragraphs becomes a self-marked when-group.
	 */
	private void addFallThrough(ASTList elementList) {
		elementList.retain("group").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				ASTList innerParagraphs = elem.getChildren("paragraph");
				if(!innerParagraphs.isEmpty()){
					ASTElement groupFirst = innerParagraphs.get(0);
					elem.setAttribute("fall-through-from", "previous");
					ASTElement previous=elem.getPrevious();
					if(previous!=null && "group".equals(previous.getName())){
						ASTList elemAddList=new ASTList();
						// The elements gathered by walkBackwardMarkMid from the previous group
						// decide where the moved statement goes: inside its last statement, or
						// inside a statement wrapper created around its last element.
						groupFirst.walkBackwardMarkMid(previous, elemAddList);									

						if(!elemAddList.isEmpty()){
							if(groupFirst.hasChild(statement_Statement)){
								ASTElement previousLast = elemAddList.get(elemAddList.size()-1);
								if(!previousLast.testName(statement_Statement)){
									ASTElement statement = previousLast.wrap(statement_Statement,"fall-through-from-previous-statement",true);
									statement.detachAndAppendAsChild(groupFirst.getFirstChild(statement_Statement));
								} else {
									previousLast.detachAndAppendAsChild(groupFirst.getFirstChild(statement_Statement));
								}
							} else if(groupFirst.hasDescendant(statement_Statement)){
								previous.detachAndAppendAsChild(groupFirst.getFirstDescendant(statement_Statement));
							}	
						}								
					}							
				} else {
					// A group without paragraphs is renamed when-group and marked as falling
					// through from itself, so removeNoFallThrough treats it like the other marked
					// groups.
					ASTElement whenGroup = elem.renameElement("when-group");
					whenGroup.setAttribute("fall-through-from", "self");
					whenGroup.collapse("sentence");
					whenGroup.wrapGroup(null);
				}							
			}				
		});		
	}

	public void outputPseudoCodeAndAst(ITaskSupport support,TreeResolverConfig trc, ASTDocument ast,
		ASTElement root, ModelEmitter emitter, String targetPseudoCode, String targetAst) throws IOException {
		PrintWriter outFullPseudoCode=support.getSupplementalPrintWriter(targetPseudoCode);
		PrintWriter outFullAst=support.getSupplementalPrintWriter(targetAst);
		outFullAst.print(ast.serialize(true));
		String pseudoCode = emitter.ast2PseudoCode(support, root,trc,null);
		outFullPseudoCode.print(customize(pseudoCode));
	}

	/**
	 * Writes one JSON file per rule name, named after that name.
	 */
	private void generateOdmJson(ITaskSupport support, Map<String, List<RuleDefinition>> mapRules) throws IOException {
		for(String name:mapRules.keySet()){
			PrintWriter outRuleJson=support.getNamedSupplementalPrintWriter("target-json-5", name);
			outRuleJson.print(GsonHelper.toJsonFormatted(mapRules.get(name)));
		}
	}

	/**
	 * Shortens the prop edges out of v by absorbing simple intermediate vertices, those with fewer
	 * than two successors and two predecessors: v is linked to their successors and they are
	 * deactivated. Process vertices, anchors and busier vertices go into skipSet and are stepped
	 * over through their first forward edge; a logic vertex or an already skipped vertex ends the
	 * pass.
	 */
	private void collapseNonLogicForward(Set<Vertex> vFilterSet, Vertex v, OntProperty prop) {
		Set<Vertex> skipSet=new HashSet<>();
		while(v.hasEdge(prop)){
			ContentContainer<Boolean> ccChange=new ContentContainer<>(false);
			for(Edge e:v.getEdgeList(prop)){
				Vertex vTarget = e.getTargetVertex();
				while(skipSet.contains(vTarget) && vTarget.hasForwardEdge()){
					for(Edge e2:vTarget.getForwardEdges()){
						vTarget = e2.getTargetVertex();
						break;
					}
				}

				if(vTarget.getType().equals(OntClass.COMPUTATIONALLOGIC) || skipSet.contains(vTarget)){
					break;
				} else if(vTarget.hasTypeOf(OntClass.PROCESS)){
					skipSet.add(vTarget);
					ccChange.setValue(true);
				} else if(vFilterSet.contains(vTarget)){
					skipSet.add(vTarget);
					ccChange.setValue(true);
				} else if(vTarget.getForwardEdges().size()<2 && vTarget.getInverseEdges().size()<2){
					for(Edge eForward:vTarget.getForwardEdges()){
						v.addEdge(prop, eForward.getTargetVertex());
					}
					vTarget.deactivate();
					ccChange.setValue(true);
				} else {
					skipSet.add(vTarget);
					ccChange.setValue(true);
				}														
			}

			if(!ccChange.getValue()){
				return;
			}				
		}					
	}

	/**
	 * Walks back along prop from v and absorbs predecessors while v itself has fewer than two
	 * forward and inverse edges; a module, logic vertex or anchor ends the pass, and the method
	 * returns after a pass that changes nothing.
	 */
	private void collapseNonLogicInverse(Set<Vertex> vFilterSet,Vertex v,OntProperty prop){
		while(v.hasEdge(prop)){
			ContentContainer<Boolean> ccChange=new ContentContainer<>(false);
			for(Edge e:v.getEdgeList(prop)){
				Vertex vTarget = e.getTargetVertex();
				if(vTarget.getType().equals(OntClass.MODULE)	|| vTarget.getType().equals(OntClass.COMPUTATIONALLOGIC) || vFilterSet.contains(vTarget)){
					break;
				} else if(v.getForwardEdges().size()<2 && v.getInverseEdges().size()<2){
					for(Edge eInverse:vTarget.getInverseEdges()){
						v.addEdge(prop, eInverse.getTargetVertex());						
					}
					vTarget.deactivate();
					ccChange.setValue(true);
				}						
			}	

			if(!ccChange.getValue()){
				return;
			}							
		}					
	}		


	/**
	 * Starts a backward walk from every anchor with a stack seeded with the anchor marked "start";
	 * stackSequence is shared across anchors, so an identical condition path produces rule output
	 * only once.
	 */
	private void generateBusinessRules(ITaskSupport support, TreeResolverConfig trc, Graph graph,
			AstVertexMap astVertexMap, Map<String,List<RuleDefinition>> mapRules,Map<String,RuleDefinition> mapRuleDefinition2, Set<Vertex> vFilterSet) throws IOException {

		Set<String> stackSequence=new HashSet<String>();

		PrintWriter outDebug = support.getSupplementalPrintWriter("target-debug");

		for(Vertex v:vFilterSet){
			outDebug.println("+++++ New Root");
			outDebug.println(v);
			Stack<NameValuePair<Vertex,String>> stack=new Stack<>();							
			String anchor=getBaseText(v);
			String anchorResolved= applyBusinesText(anchor, trc);
			stack.push(new NameValuePair<Vertex,String>(v,"start"));
			walkAndCaptureLogic(v,v,stack, new HashSet<Edge>(),trc,support,outDebug,anchorResolved,astVertexMap,stackSequence,mapRules,mapRuleDefinition2);																
		}			
	}


	@SuppressWarnings("unused")
	private boolean revoveEdgeAndInverse(Vertex v, Edge e, TreeResolverConfig trc) {
		if(isValid(v,trc) && isValid(e.getTargetVertex(),trc)){
			v.deleteEdgeAndInverse(e);
			return true;
		} else {
			return false;
		}			 
	}

	@SuppressWarnings("unused")
	private void deactivateVertex(Vertex v, TreeResolverConfig trc) {
		if(isValid(v, trc)){
			v.deactivate();
		}
	}

	/**
	 * A vertex that isBusinessRevevant reports as relevant is protected from removal, and the
	 * suppression is logged.
	 */
	private boolean isValid(Vertex v, TreeResolverConfig trc) {
		if(isBusinessRevevant(v,trc)){
			CoreLogger.showFixMe("Suppresssing Removal",v.getName());
			return false;
		} 
		return true;
	}

	/**
	 * Only logic vertices are checked, by plain substring match of their base name against each
	 * business-relevant term.
	 */
	private boolean isBusinessRevevant(Vertex v, TreeResolverConfig trc) {
		if(v.getType()==OntClass.COMPUTATIONALLOGIC){
			for(String name:trc.getBusinessRelevantTerms()){
				if(v.getBaseName().contains(name)){
					return true;
				}				
			}
		}
		return false;
	}

	@SuppressWarnings("boxing")
	private void outputGraphAndRdf(ITaskSupport support, TreeResolverConfig trc,GraphFilter filter,ASTDocument ast,
			ASTElement root, ModelEmitter emitter, Graph graph, String name, String targetGraphml, String targetRdf) throws IOException, ClassNotFoundException {
		PrintWriter outGraphml = support.getNamedSupplementalPrintWriter(targetGraphml, name);												
		outGraphml.flush();
		PrintWriter outRdf = support.getNamedSupplementalPrintWriter(targetRdf, name);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml,filter);
		graph.toRDF(outRdf);
	}

	/**
	 * Always includes the anchor; UP adds every vertex that reaches it, DOWN every vertex it
	 * reaches, and any other direction adds both.
	 */
	private Set<Vertex> getAnchorPathSet(Graph graph,String directionText,Vertex vAnchor,TreeResolverConfig trc) {
		Set<Vertex> vPathSet = new HashSet<>();

		vPathSet.add(vAnchor);							

		FilterDirection direction = FilterDirection.DEFAULT.getEnum(directionText);

		switch(direction){
		case UP:					
			vPathSet.addAll(graph.getInversePaths(vAnchor));	
			break;
		case DOWN:
			vPathSet.addAll(graph.getForwardPaths(vAnchor));
			break;
		default:
			vPathSet.addAll(graph.getForwardPaths(vAnchor));
			vPathSet.addAll(graph.getInversePaths(vAnchor));				
			break;					
		}
		return vPathSet;
	}

	@SuppressWarnings("boxing")
	private void collapseEmptyWhenStatements(ASTList initialList) {
		initialList.retain("when").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				if(elem.hasChild("then")){
					ASTElement condition = elem.getFirstChild("condition");
					if(condition != null){
						ASTElement prev = elem.getPrevious("when");
						while(prev!=null && (!prev.hasChild("then") || !prev.getFirstChild("then").hasChild())){
							ASTElement conditionPrev = prev.getFirstChild("condition");
							condition.wrapAllChildren("or").detachAndAppendAsChild(conditionPrev.getFirstChild());
							prev.detachFromParent();
							prev = elem.getPrevious("when");
						}						
					} else {
						CoreLogger.showWarning("CONDITION Expected", elem);
					}				
				}		
			}
		});		
	}
	

	private void addBusinessNameToAst(final TreeResolverConfig trc, ASTList initialList) {
		// Every element is checked, and an element gets a business-name attribute only when the
		// resolver returns text different from its own text.
		initialList.process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				String name=elem.getAttribute("text");
				String bn=trc.getBusinessText(name);
				if(!name.equals(bn)){
					elem.setAttribute("business-name", bn);
				}
			}
		});
		
	}

	@SuppressWarnings("unused")
	private void showResults(ITaskSupport support,TreeResolverConfig trc,Vertex vStart,final Stack<NameValuePair<Vertex,String>> stack,String anchorResolved, AstVertexMap astVertexMap,Set<String> stackSequence,
			Map<String,List<RuleDefinition>> mapRuleDefinition,Map<String,RuleDefinition> mapRuleDefinition2) throws IOException{
		if(stack.size()>1){
			showHtmlBusinessRules(support, trc, stack, anchorResolved);
			showReadableBusinessRules(support, trc, stack, anchorResolved, astVertexMap,stackSequence,mapRuleDefinition,mapRuleDefinition2);		
			RuleDefinition ruleDef=new RuleDefinition(anchorResolved);

			RuleDecision ruleDecision = ruleDef.getRootDecision();

			for(int p=stack.size()-1;p>=0;p--){
				NameValuePair<Vertex, String> nvp = stack.get(p);	
				Vertex v = nvp.getName();
				ASTElement elem = astVertexMap.get(v).getFirstElement();
				walkAndCaptureRules(elem.getFirstChild("condition"),ruleDef,ruleDecision,trc,nvp.getValue());
			}

			ruleDef.addAction(anchorResolved, "true".toUpperCase(), "output");

			String path=support.getShortFilePath()+"/"+anchorResolved;

			PrintWriter outInitialRule=support.getNamedSupplementalPrintWriter("target-text-3", path);
			outInitialRule.println(ruleDef.getText());

			SortedMap<String,RuleDecision> mapDecisions = ruleDef.getAllDecisionTexts();
			PrintWriter outBreDecisions=support.getNamedSupplementalPrintWriter("target-text-4", path);

			for(String text:mapDecisions.keySet()){
				outBreDecisions.println(text);
			}
		}
	}

	/**
	 * Converts a condition into decisions that carry the branch state: comparisons and lone
	 * identifiers become input leaves, and/or add a nested level for their children, and any other
	 * element passes its children through at the current level; a null element adds nothing.
	 */
	private void walkAndCaptureRules(ASTElement elem, RuleDefinition ruleDef,RuleDecision ruleDecision,TreeResolverConfig trc,String overallState) {
		if(elem!=null){

			RuleDecision subRuleDecision;

			switch(elem.getName()){		
			case "eq":
			case "eq-compare":
				String variable=elem.getFirstChild().resolveBinaryTree(trc);
				List<String> values=new ArrayList<>();
				values.add(elem.getLastChild().resolveBinaryTree(trc));
				String state=overallState;
				String direction="input";
				String logicalOperation=getLogicalName(elem.getName(),values);
				String combinationOperation=null;
				ruleDecision.addExecutableRuleDecision(variable, values, state, direction, logicalOperation, combinationOperation);
				return;
			case "gt":
			case "ge":				
			case "lt":
			case "le":
			case "ne":				
				variable=elem.getFirstChild().resolveBinaryTree(trc);
				values=new ArrayList<>();
				values.add(elem.getLastChild().resolveBinaryTree(trc));
				state=overallState;
				direction="input";
				logicalOperation=getLogicalName(elem.getName(),values);
				combinationOperation=null;
				ruleDecision.addExecutableRuleDecision(variable, values, state, direction, logicalOperation, combinationOperation);
				return;	
			case "identifier":
				variable=elem.resolveBinaryTree(trc);
				values=null;
				state=overallState;
				direction="input";
				logicalOperation=null;
				combinationOperation=null;
				ruleDecision.addExecutableRuleDecision(variable, values, state, direction, logicalOperation, combinationOperation);
				return;				
			case "and":
			case "or":					
				variable=null;
				values=null;
				state=null;
				direction=null;
				logicalOperation=null;
				combinationOperation=elem.getName();
				subRuleDecision=ruleDecision.addExecutableRuleDecision(variable, values, state, direction, logicalOperation, combinationOperation);
				break;					
			default:
				variable=null;
				values=null;
				state=null;
				direction=null;
				logicalOperation=null;
				combinationOperation=null;
				subRuleDecision=null;
			}

			for(ASTElement child:elem.getChildren()){
				if(subRuleDecision!=null){
					walkAndCaptureRules(child,ruleDef,subRuleDecision,trc,overallState);
				} else {
					walkAndCaptureRules(child,ruleDef,ruleDecision,trc,overallState);
				}

			}
		}
	}

	/**
	 * Maps comparison names to English phrases; unknown names return null.
	 */
	private String getLogicalName(String name, List<String> values) {
		switch(name){
		case "eq-compare": return " is ";
		case "eq": return " is ";
		case "ne": return " is not ";
		case "lt": return " is less than ";
		case "le": return " is less than or equal to ";
		case "gt": return " is greater than ";
		case "ge": return " is greater than or equal to ";
		default: return null;
		}

	}

	/**
	 * Builds the key that removes duplicate paths: each entry contributes its class name and the
	 * base name after the id, so paths that differ only in ids give the same key.
	 */
	private String getStackSequence(Stack<NameValuePair<Vertex,String>> stack) {
		StringBuffer sb=new StringBuffer();

		for(NameValuePair<Vertex,String> nvp:stack){
			Vertex v = nvp.getName();
			String name=v.getType().getName()+"."+StringUtils.substringAfter(v.getBaseName(), ".");
			sb.append(name);
			sb.append("/");
		}

		return customize(sb.toString());

	}

	/**
	 * Builds one readable rule from a condition path. Entries whose names contain certain fixed
	 * fragments are left out; the others contribute condition text to sbLogic or assignment text
	 * to sbAction. A path whose key was already seen produces nothing, and new ones are saved
	 * under the first free numbered file.
	 */
	private void showReadableBusinessRules(ITaskSupport support, TreeResolverConfig trc,final Stack<NameValuePair<Vertex, String>> stackBase,String anchorResolved,
			AstVertexMap astVertexMap, Set<String> stackSequence,Map<String,List<RuleDefinition>> mapRules,Map<String,RuleDefinition> mapRuleDefinition)  throws IOException {

		String shortFilePath = support.getShortFilePath();
		String path= shortFilePath+"/"+anchorResolved;
		PrintWriter outHtmlBusinesslogic = support.getNamedSupplementalPrintWriter("target-html-4", path);

		ArrayList<RuleDefinition> ruleList=new ArrayList<>();

		if(!mapRules.containsKey(anchorResolved)){
			mapRules.put(anchorResolved, ruleList);

		}

		StringBuffer sbLogic=new StringBuffer();
		StringBuffer sbAction=new StringBuffer();


		Stack<NameValuePair<Vertex,String>> activeList = new Stack<>();

		// The stack is read from the top down, so the upstream decisions come first; a name
		// containing the member fragment is kept before the other exclusions are checked.
		for(int p=stackBase.size()-1;p>=0;p--){
			NameValuePair<Vertex, String> nvp = stackBase.get(p);
			Vertex v = nvp.getName();
			String text = v.getBaseName().toLowerCase();
			if(has(text,"Screen") || text.contains("GNCERRMS".toLowerCase())){
				continue;
			} else if(text.contains("Member".toLowerCase())){
				activeList.push(nvp);
			} else if(text.contains("Online".toLowerCase()) || text.contains("Wgmapsys".toLowerCase()) || text.contains("Working".toLowerCase())){
				continue;
			} else if(has(text,"Host") && has(text,"State")){
				continue;
			} else if(has(text,"Nat") && has(text,"Da1")){
				continue;
			} else if(text.contains("Wcsnatas".toLowerCase()) || text.contains("National".toLowerCase())){
				continue;
			} else if(text.contains( "Gncercls".toLowerCase()) || text.contains("Rcyl".toLowerCase())){
				continue;
			} else if(text.contains("Georgia".toLowerCase())){
				continue;	
			} else if(has(text, "Valid") && has(text, "Valid")){
				continue;										
			} else {
				activeList.push(nvp);
			}
		}

		String stackSequenceText = getStackSequence(activeList);

		if(!stackSequence.contains(stackSequenceText)){
			stackSequence.add(stackSequenceText);

			HtmlRoot htmlRoot = HtmlHelper.getRoot("", outHtmlBusinesslogic);
			htmlRoot.addDisclaimer();

			for(int p=activeList.size()-1;p>=0;p--){
				NameValuePair<Vertex, String> nvp = activeList.get(p);

				Vertex v = nvp.getName();						
				ASTElement elem;
				if(v!=null && astVertexMap.containsKey(v)){
					elem=astVertexMap.get(v).getFirstElement();					
				} else {
					elem = null;
				}

				if(elem!=null){
					String name=elem.getName();
					switch(name){
					case "do-while":
					case "when":
					case "if":
						ContentContainer<StringBuffer> cc=new ContentContainer<StringBuffer>(new StringBuffer());
						if(sbLogic.length()!=0){
							sbLogic.append(" And \n   ");
						}
						String text;
						if(elem.hasChild("condition")){
							ASTElement condition = elem.getFirstChild("condition");
							// A condition holding and/or without parentheses is wrapped in them so
							// it stays grouped once joined to the others with " And ".
							if(!condition.hasChild("left-parens") && condition.hasDescendantOrSelf("and","or")){
								condition.wrapAllChildren("left-parens");
							}						
							walkAndBuildLogic(condition, cc);
							text = cc.getValue().toString();
						} else {
							text=StringUtilities.toTitleCase(elem.resolveBinaryTree(trc));
						}

						// A condition whose text contains that one fixed phrase is left out of
						// sbLogic.
						if(text.contains("Storage Hold Error Code[3:1]")){
							break;
						}

						sbLogic.append(text);						
						break;
					case "eq-assign":
						cc=new ContentContainer<StringBuffer>(new StringBuffer());
						walkAndBuildLogic(elem, cc);
						text = cc.getValue().toString();
						sbAction.append(text);						
						break;	
					default:
						text = StringUtilities.toTitleCase(elem.resolveBinaryTree(trc));
						break;
					}
				} else {
					// Without an AST element the text comes from the base name with its operator
					// symbols spelled out, and only texts containing " Or " are used, on the true
					// or false branch as a condition and on the start entry as an action.
					String text = StringUtils.normalizeSpace(StringUtilities.toTitleCase(StringUtils.normalizeSpace(getBaseText(v)).toLowerCase()
							.replace("_", " ")
							.replace("-", "")
							.replace(">", " Is Greater Then ")
							.replace("!=", " Is Not Equal To ")
							.replace("==", " Is Equal To")));

					String value = nvp.getValue();

					if(text.contains(" Or ")){
						switch(value){
						case "true":
							if(sbLogic.length()!=0){
								sbLogic.append(" And \n   ");
							}
							sbLogic.append(text);
							if(!text.contains(" ")){
								sbLogic.append(" is ");
								sbLogic.append(StringUtilities.toTitleCase(value));
							}
							break;					
						case "false":
							if(sbLogic.length()!=0){
								sbLogic.append(" And \n   ");
							}
							sbLogic.append(text);
							sbLogic.append(" is ");
							sbLogic.append(StringUtilities.toTitleCase(value));
							break;
						case "start":
							sbAction.append(text);
							break;
						default:
							break;
						}
					}
				}											
			}

			// The counter starts at 1 and rises until the path is unused, so if "path/x-1" exists
			// the rule goes to "path/x-2".
			ContentContainer<Integer> ccCount=new ContentContainer<Integer>(1);

			String targetFile = getTargetFilePath(anchorResolved, shortFilePath, ccCount);

			while(mapRuleDefinition.containsKey(targetFile)){
				ccCount.increment();
				targetFile = getTargetFilePath(anchorResolved, shortFilePath, ccCount);		
			}

			RuleDefinition rule=RuleCapture.captureDecision(customize(sbLogic.toString()), sbAction.toString(), support,"target-text-1","target-json-1",targetFile);
			mapRuleDefinition.put(targetFile, rule);

			SortedMap<String, RuleDecision> mapDecisions = rule.getAllDecisionTexts();
			PrintWriter outBreDecisions=support.getNamedSupplementalPrintWriter("target-text-2", targetFile);

			for(String text:mapDecisions.keySet()){
				outBreDecisions.println(text);
			}

			ruleList.add(rule);

			htmlRoot.addParagraph().addPre().addContent("If "+customize(sbLogic.toString())+" Then"+"\n      Set "+customize(sbAction.toString()));

			htmlRoot.print();
		}
	}

	private String getTargetFilePath(String anchorResolved, String shortFilePath, ContentContainer<Integer> ccCount) {
		// Joins the short file path, the anchor text and the counter with "/" and "-".
		return shortFilePath+"/"+anchorResolved+"-"+ccCount.getCount();
	}

	/**
	 * Case-insensitive substring test.
	 */
	private boolean has(String text, String name) {
		return text.toLowerCase().contains(name.toLowerCase());	
	}

	/**
	 * Decodes internal escapes, then applies fixed literal phrase replacements to every
	 * occurrence. The order matters: a phrase is first stripped of " Is Equal To True" and then
	 * the shorter phrase is rewritten, so "X Is Equal To True" ends as the rewritten X.
	 */
	private String customize(String text) {
		text = StringUtilities.internalDecode(text);
		text = text.replace("not(GNCMOVES NC Eligible Okay )", "GNCMOVES NC Eligible is not in (\"Y\",\"N\",\" \")");
		text = text.replace("Gncmoves Change Mode Is Equal To True", "Gncmoves Change Mode");
		text = text.replace("Gncmoves Change Mode","Gncmoves Change Mode is 'C\"");	
		text = text.replace("Ddc Dental Camera Reel Code Is Equal To True", "Ddc Dental Camera Reel Code");
		text = text.replace("Ddc Dental Camera Reel Code","DDC Dental Camera Reel Code is in ('35''36''37''46')");
		text = text.replace("Ddc Midwest Health Plan Company Code","DDC Company Code is in (\"252C\",\"253C\")");
		text = text.replace("Ddc Midwest Health Insurance Company Code","DDC Detail Procedure Code is in (\"S4989\",\"S9001\",\"S9997\",\"S8499\",\"S4015\",\"S4016\",\"S4020\",\"S4021\",\"S4022\",\"S0205\",\"99347\",\"99348\",\"99349\",\"97003\",\"S9528\",\"S9062\") ");
		text = text.replace("Working Storage Member Id Is Equal To Aaaaaaaaa","DC Member Id Is not Alphanumeric and\n   DDC Member Id Is not Numeric");
		text = text.replace("Ddc Patient Last Name Indicator Is Equal To SPACES","DDC Patient Last Name is Space");			
		text = text.replace("Gncvnmes Program Name Error Is Equal To True","Gncvnmes Program Name Error");
		text = text.replace("Gncvnmes Program Name Error","DDC Patient Last Name is not Alphanumeric");
		text = text.replace("Ddc Source Corp Co Nv Split Code 46","DDC Source Corp Co Nv Split Code is '46'");
		text = text.replace("Ddc Hospital Facility Bill Type Is 21,22, 23","Ddc Hospital Facility Bill Type is in (\u201921\u2019, \u201922\u2019, \u201923\u2019)");


		text = text.replace(" And\n"," and\n");
		text = text.replace(" Or\n"," or\n");
		text = text.replace(" Is Equal To True","");
		text = text.replace("Hmr Edit Yes","Hmr Edit is 'Y'");
		text = text.replace("Ddc Hospital Facility Bill Type Is 21,22,23)","Ddc Hospital Facility Bill Type is in ('21','22','23')");
		text = text.replace("Ddc Hospital Facility Bill Type Is 32","Ddc Hospital Facility Bill Type Is '32'");
		text = text.replace("Ddc Code Claim Type Skilled Nursing Faciity","Ddc Code Claim Type is 'Skilled Nursing Facility'");

		text = text.replace("Ddc Source P Code Pc Pp Ec","DDC Source Code Indicator is in ('PC','PP', 'EC')");
		text = text.replace("Ddc Source Corporate Code Sc","DDC Source Code Indicator is 'SC'");
		text = text.replace("Ddc Paid Via Edi Code Gt","DDC Source Code Indicator is 'GT'");
		text = text.replace("not(DDC Medical EOB Type 1 -8, A, M)","DDC Medical EOB Type is not in ('1' to '8','A''M')");
		return text;
	}

	@SuppressWarnings("boxing")
	private void walkAndBuildLogic(ASTElement elem,ContentContainer<StringBuffer> cc) {

		String operator="";

		switch(elem.getName()){
		case "if":
		case "do-while":
			for(ASTElement child:elem.getChildren()){
				walkAndBuildLogic(child, cc);
			}
			break;
		case "condition":
		case "lhs":
		case "rhs":
			for(ASTElement child:elem.getChildren()){
				walkAndBuildLogic(child, cc);
			}	
			break;
		case "and":				
		case "or":
			operator = StringUtilities.toTitleCase(elem.getName());
			walkAndBuildLogic(elem.getFirstChild(), cc);		
			cc.getValue().append(" ");
			cc.getValue().append(operator);
			cc.getValue().append("\n   ");
			walkAndBuildLogic(elem.getLastChild(), cc);				
			break;
		case "eq-assign":
			operator = " To ";
			walkAndBuildLogic(elem.getFirstChild(), cc);		
			cc.getValue().append(operator);
			walkAndBuildLogic(elem.getLastChild(), cc);				
			break;
		case "group":  				
			StringBuffer sb=new StringBuffer();
			for(ASTElement child:elem.getChildren()){
				if(sb.length()!=0){
					sb.append(",");
				} 
				sb.append(child.getAttribute("text"));
			}
			cc.getValue().append("[");
			cc.getValue().append(sb);
			cc.getValue().append("]");			
			break;
		case "left-bracket":  		
			cc.getValue().append("[");

			for(ASTElement child:elem.getChildren()){
				walkAndBuildLogic(child, cc);
			}

			cc.getValue().append("]");
			break;
		case "left-parens":  
			cc.getValue().append("(");

			for(ASTElement child:elem.getChildren()){
				walkAndBuildLogic(child, cc);
			}

			cc.getValue().append(")");
			break;			
		case "true":
		case "false":
		case "space":
		case "spaces":
			cc.getValue().append(StringUtilities.toTitleCase(elem.getAttribute("text")));
			break;
		case "single-quoted-string":
		case "double-quoted-string":
		case "number":
			cc.getValue().append(elem.getAttribute("text"));
			break;
		case "identifier":
			// Identifiers use their business name when they have one, otherwise their text,
			// lower-cased with underscores as spaces and then title-cased.
			if(elem.hasAttribute("business-name")){
				cc.getValue().append(StringUtilities.toTitleCase(elem.getAttribute("business-name").toLowerCase().replace("_", " ")));
			} else {
				cc.getValue().append(StringUtilities.toTitleCase(elem.getAttribute("text").toLowerCase().replace("_", " ")));
			}				
			for(ASTElement child:elem.getChildren()){
				walkAndBuildLogic(child, cc);
			}
			break;
		case "not":
			cc.getValue().append("not");
			cc.getValue().append("(");
			for(ASTElement child:elem.getChildren()){
				walkAndBuildLogic(child, cc);
			}
			cc.getValue().append(")");
			break;
		case "executable-identifier":
			cc.getValue().append(elem.getAttribute("text"));
			cc.getValue().append("(");
			for(ASTElement child:elem.getChildren()){
				walkAndBuildLogic(child, cc);
			}
			cc.getValue().append(")");
			break;
		// comparisons fall through to the shared rendering; only the first matching case sets the operator
		case "lt":
			operator = " Less Than ";
		case "le":
			if(operator.isEmpty()){ operator = " Less Than Or Equal "; }
		case "gt":
			if(operator.isEmpty()){ operator = " Greater Than "; }
		case "ge":
			if(operator.isEmpty()){ operator = " Greater Than Or Equal "; }
		case "ne":
			if(operator.isEmpty()){ operator = " Not Equal "; }
		case "eq-compare":
			if(operator.isEmpty()){ operator = " Is Equal To "; }
		case "other":
			walkAndBuildLogic(elem.getFirstChild(), cc);
			cc.getValue().append(operator);
			walkAndBuildLogic(elem.getLastChild(), cc);
			break;
		default:  				
			for(ASTElement child:elem.getChildren()){
				walkAndBuildLogic(child, cc);
			}
		}		
	}

	private void showHtmlBusinessRules(ITaskSupport support,TreeResolverConfig trc,final Stack<NameValuePair<Vertex,String>> stack,String anchorResolved) throws IOException {

		String path=support.getShortFilePath()+"/"+anchorResolved;

		PrintWriter outHtmlBusinesslogic=support.getNamedSupplementalPrintWriter("target-html-2",path);				
		HtmlRoot htmlRoot = HtmlHelper.getRoot("Logic Trail -"+support.getFileName()+"- "+anchorResolved+"-" + new Date(), outHtmlBusinesslogic);
		htmlRoot.addDisclaimer();
		HtmlTable htmlTable = htmlRoot.addTable("State","Description");

		String textResolved;
		HtmlRow htmlRow;
		Set<String> used = new HashSet<String>();

		for(int p=stack.size()-1;p>=0;p--){
			NameValuePair<Vertex, String> nvp = stack.get(p);
			Vertex v = nvp.getName();
			if(!used.contains(v.getBaseName())){
				textResolved=applyBusinesText(v.getBaseName(), trc);
				htmlRow = htmlTable.addRow();
				htmlRow.addCell().addContent(nvp.getValue());	
				htmlRow.addCell().addContent(textResolved);			
			}
		}

		htmlRoot.print();						
	}


	/**
	 * Replaces each space-separated word that has different business text: "A B" with A mapped to
	 * "Alpha" gives "Alpha B"; the result passes through customize.
	 */
	private String applyBusinesText(String text,TreeResolverConfig trc){
		StringBuffer sb = new StringBuffer();
		for(String item:text.split(" ")){
			if(sb.length()!=0){
				sb.append(" ");
			}

			String bn=trc.getBusinessText(item);
			if(bn!=null && !item.equals(bn)){
				sb.append(bn);
			} else {
				sb.append(item);
			}		
		}
		return customize(sb.toString());
	}


	@SuppressWarnings("boxing")
	private void walkAndCaptureLogic(Vertex vStart,Vertex v, Stack<NameValuePair<Vertex,String>> stack,HashSet<Edge> visited, TreeResolverConfig trc,ITaskSupport support,PrintWriter outDebug,String anchorResolved, AstVertexMap astVertexMap, Set<String> stackSequence,Map<String,List<RuleDefinition>> mapRules, Map<String,RuleDefinition> mapRuleDefinition2) throws IOException {

		outDebug.println("Stack Size : "+stack.size()); 
		outDebug.println(v);

		Set<Edge> inverseEdges = v.getInverseEdges();  		
		if(inverseEdges.isEmpty()){
			PrintWriter out=support.getNamedSupplementalPrintWriter("target-json-6", anchorResolved);
			for(NameValuePair<Vertex,String> nvp:stack){
				out.println(GsonHelper.toJsonFormatted(nvp));
			}
			showResults(support,trc,vStart,stack,anchorResolved,astVertexMap,stackSequence,mapRules,mapRuleDefinition2);		
		}

		for(Edge e:inverseEdges){
			// visited is shared by the whole walk from one anchor, so an edge already used on one
			// path is not walked again on another.
			if(!visited.contains(e)){
				visited.add(e);

				Vertex targetVertex = e.getTargetVertex();
				OntProperty edgeType = e.getEdgeType();

				if(edgeType==OntProperty.PREV_IN_SEQUENCE_IF_FALSE){

					if(targetVertex.getType()==OntClass.COMPUTATIONALLOGIC){
						stack.push(new NameValuePair<Vertex,String>(targetVertex,"false"));
					}			
				} else if(edgeType==OntProperty.PREV_IN_SEQUENCE_IF_TRUE){

					if(targetVertex.getType()==OntClass.COMPUTATIONALLOGIC){
						stack.push(new NameValuePair<Vertex,String>(targetVertex,"true"));								
					}	
				}							

				walkAndCaptureLogic(vStart,targetVertex,stack,visited,trc, support,outDebug,anchorResolved,astVertexMap,stackSequence,mapRules,mapRuleDefinition2);

				if(targetVertex.getType()==OntClass.COMPUTATIONALLOGIC){
					if(edgeType==OntProperty.PREV_IN_SEQUENCE_IF_TRUE || edgeType==OntProperty.PREV_IN_SEQUENCE_IF_FALSE){
						stack.pop();						
					}	
				}
			}
		}

	}

	private String getBaseText(Vertex targetVertex) {
		// Returns the text after the second dot of the base name, decoded, so "4.if.X = 1" gives
		// "X = 1".
		return StringUtilities.internalDecode(StringUtils.substringAfter(StringUtils.substringAfter(targetVertex.getBaseName(), "."), "."));
	}

	private void resolveVariableNames(final PossibleValueMap pvm, ASTList initialList) {
		// For CALL statements whose parameter identifier has known possible values, the identifier
		// becomes a single-quoted string holding the first value the set yields, and its old text
		// is kept in original-name.
		initialList.retain("executable-identifier").getFirstChild("parameter").getFirstChild("identifier").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				if(elem.getFirstAncestor("executable-identifier").testAttributeIgnoreCase("text", "call")){
					String target = elem.getAttribute("text");

					if(pvm!=null){
						Set<String> targets = pvm.getValue(target);
						if(targets!=null && !targets.isEmpty()){
							String name = targets.iterator().next();

							elem.setAttribute("original-name",elem.getAttribute("text"));
							elem.setAttribute("text", "'"+name+"'");
							elem.renameElement("single-quoted-string");
						}
					}
				}				
			}
		});		
	}

	/**
	 * Applies the graph collapses switched on by parameters, then cleans up vertices that have
	 * several forward edges to one target: duplicate sequence edges are removed where allowed, and
	 * on vertices that are not logic, duplicate true/false edges become plain sequence edges.
	 */
	private void applyReductionPattern(ITaskSupport support,Graph graph,TreeResolverConfig trc) {
		ContentContainer<Boolean> ccChanged;
		do{
			ccChanged=new ContentContainer<Boolean>(false);
			if(support.getParameterValue("collapse-single-calls").equalsIgnoreCase("true")){
				for(Vertex v:graph.getVertexList(OntClass.TRANSFERTARGET)){
					// A transfer target with fewer than two CALLED_BY edges has at most one
					// caller, so it can be merged into its flow.
					if(v.getEdgeCount(OntProperty.CALLED_BY)<2){
						collapseVertex(graph, ccChanged, v);
					}
				}								
			}

			if(support.getParameterValue("collapse-single-jumps").equalsIgnoreCase("true")){
				for(Vertex v:graph.getVertexList(OntClass.TRANSFERPOINT)){
					if(!v.hasEdge(OntProperty.CALLS,OntProperty.JUMP)){
						collapseVertex(graph, ccChanged, v);
					}
				}
			}

			if(support.getParameterValue("collapse-continues").equalsIgnoreCase("true")){
				for(Vertex v:graph.getVertexList(OntClass.CONTINUE)){
					collapseVertex(graph, ccChanged, v);
				}
			}

			if(support.getParameterValue("collapse-empty-if").equalsIgnoreCase("true")){
				for(Vertex v:graph.getVertexList(OntClass.COMPUTATIONALDIRECTIVE)){
					// An empty then or else directive is bypassed: its conditional is linked
					// straight to the directive's successor with the inverse of the branch edge
					// type, so the true or false label is kept.
					if((v.getBaseName().endsWith("then") || v.getBaseName().endsWith("else"))){
						Edge eInv = v.getFirstEdge2(OntProperty.PREV_IN_SEQUENCE_IF_TRUE,
								OntProperty.PREV_IN_SEQUENCE_IF_FALSE);
						if(eInv!=null){
							Edge e = v.getFirstEdge2(OntProperty.NEXT_IN_SEQUENCE);
							if(e!=null){
								Vertex vSource = eInv.getTargetVertex();
								Vertex vTarget = e.getTargetVertex();
								OntProperty prop = eInv.getEdgeType().getInverse();
								addEdge(vSource, vTarget, prop); 
								deactivateVertex(v, trc);
								CoreLogger.showDetailStatus("Collapsing Vertex", v.getName());
								ccChanged.setValue(true);
							}
						}
					}
				}			
			}

			if(support.getParameterValue("collapse-empty-switch").equalsIgnoreCase("true")){
				for(Vertex v:graph.getVertexList(OntClass.COMPUTATIONALLOGIC)){
					// A switch with no successor whose base name contains ".when" has no cases, so
					// it is collapsed.
					if(v.getBaseName().endsWith("switch")){
						ContentContainer<Boolean> ccHasWhen=new ContentContainer<Boolean>(false);
						for(Edge e:v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE,OntProperty.NEXT_IN_SEQUENCE_IF_TRUE,OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)){
							if(e.getTargetBaseName().contains(".when")){
								ccHasWhen.setValue(true);
								break;
							}
						}
						if(!ccHasWhen.getValue()){
							collapseVertex(graph, ccChanged, v);
							ccChanged.setValue(true);
						}
					}				
				}
			}

			if(support.getParameterValue("collapse-group-markers").equalsIgnoreCase("true")){
				for(Vertex v:graph.getVertexList(OntClass.PROCESS)){
					if(!v.getBaseName().endsWith("entry")){
						collapseVertex(graph, ccChanged, v);
						ccChanged.setValue(true);
					}						
				}					
			}

			Iterator<Vertex> iter = graph.getIterator();
			while(iter.hasNext()){						
				Vertex v = iter.next();	
				Set<Edge> edges = v.getForwardEdges();
				if(edges.size()>1){
					Map<Vertex,Set<Edge>> mapTargets=new HashMap<Vertex,Set<Edge>>();
					for(Edge e:v.getForwardEdges()){
						Vertex vTarget = e.getTargetVertex();
						if(!mapTargets.containsKey(vTarget)){
							mapTargets.put(vTarget, new HashSet<Edge>());
						}
						mapTargets.get(vTarget).add(e);
					}

					for(Vertex vTarget:mapTargets.keySet()){
						Set<Edge> set = mapTargets.get(vTarget);
						if(set.size()>1){
							for(Edge e:mapTargets.get(vTarget)){
								if(e.getEdgeType()==OntProperty.NEXT_IN_SEQUENCE && revoveEdgeAndInverse(v, e, trc)){
									ccChanged.setValue(true);						
								}						
							}

							if(v.getType()!=OntClass.COMPUTATIONALLOGIC){
								for(Edge e:set){	
									if(e.getEdgeType()==OntProperty.NEXT_IN_SEQUENCE_IF_TRUE){
										v.addEdge(OntProperty.NEXT_IN_SEQUENCE, e.getTargetVertex());
										revoveEdgeAndInverse(v, e, trc);
									} else if(e.getEdgeType()==OntProperty.NEXT_IN_SEQUENCE_IF_FALSE){
										v.addEdge(OntProperty.NEXT_IN_SEQUENCE, e.getTargetVertex());
										revoveEdgeAndInverse(v, e, trc);
									}
								}							
							}							
						}
					}								
				}
			}
		}while(false & ccChanged.getValue());			
	}

	/**
	 * Collapses v through the graph, logs it, and marks ccChanged so the caller knows a change
	 * happened.
	 */
	private void collapseVertex(Graph graph, ContentContainer<Boolean> ccChanged, Vertex v) {
		graph.collapseVertex(v);
		CoreLogger.showDetailStatus("Collapsing Vertex", v.getName());
		ccChanged.setValue(true);				
	}

	/**
	 * Accepts only "logic-only" and "all"; any other value throws TaskException that names the
	 * allowed entries.
	 */
	private FilterSelection getFilterSelection(ITaskSupport support) {
		String filterSelectionText = support.getParameterValue("scope-of-filter");
		FilterSelection filterSelection;
		switch (filterSelectionText) {
		case "logic-only": filterSelection=FilterSelection.LOGIC_ONLY; break;
		case "all": filterSelection=FilterSelection.ALL_OCCURANCES;break;
		default: throw new TaskException("Invalid entry for scope-of-filter (logic-only,all) allowed : "+filterSelectionText);
		}
		return filterSelection;
	}

	/**
	 * Maps each anchor element to a vertex by climbing its ancestors until one is in astVertexMap,
	 * so an anchor inside a statement resolves to that statement's vertex. It also writes an HTML
	 * table of the matches, sorted by base name and split at the dots, so "12.if.X = 1" gives id
	 * 12, operation if and description "X = 1".
	 */
	private Set<Vertex> getVertexFilterSet(AstVertexMap astVertexMap,ASTList elemFilterSet,FilterSelection filterSelection,ITaskSupport support) throws IOException {
		Set<Vertex> vFilterSet=new HashSet<>();

		for(ASTElement elem:elemFilterSet){
			ASTElement item=elem;
			while(item!=null){
				if(astVertexMap.containsKey(item)){
					Vertex v= astVertexMap.get(item);
					vFilterSet.add(v);
					CoreLogger.showStatus("Matched Anchor Point", v.getName());
					break;
				} else {
					item = item.getParent();
				}
			}			
		}

		PrintWriter outHtml=support.getSupplementalPrintWriter("target-html-1");
		HtmlRoot htmlRoot = HtmlHelper.getRoot("Match Anchor Points - "+support.getFileName()+" - "+new Date(),outHtml);

		HtmlBorderedTable htmlTable = htmlRoot.addTable("Id","Operation","Description");
		SortedSet<String> set=new TreeSet<>();
		for(Vertex v:vFilterSet){
			String baseName = v.getBaseName();
			set.add(baseName);
		}

		for(String baseName : set){
			String id = StringUtilities.substringBefore(baseName, ".");
			String rest = StringUtilities.substringAfter(baseName, ".");
			String op = StringUtilities.substringBefore(rest,".");
			String desc = StringUtilities.substringAfter(rest,".");


			HtmlRow htmlRow = htmlTable.addRow();
			htmlRow.addCell().addContent(id);	
			htmlRow.addCell().addContent(op);
			htmlRow.addCell().addContent(desc);
		}

		htmlRoot.print();
		return vFilterSet;
	}	
}
