package com.midadex.business.rules.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphCacheSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Build an isolated AST from a master AST based upon one or more rules logic 
 * trees. 
 * 
 * Given an AST from a source program, this class returns an AST 
 * that is focused on a single rule.  The process is three fold:
 *     1. Find the cobol label in the AST
 *     2. Crawl the possible results this label offers
 *     3. Prune the set of results to isolate a single outcome
 */
public class RuleBasedAstIsolationImpl implements CoreConstants, IStandaloneTask {
    private final GraphCacheSingleton graphStore = GraphCacheSingleton.getInstance();
    
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        // Rule names come from "parameter-list" split on commas with no trimming, so "a, b" yields
        // the names "a" and " b".

        // Base upon the rules to follow, iterate over them and process each rule one at a time
        for (final String ruleName : support.getParameterValue("parameter-list").split(",")) {
            // Load the AST to the master AST, once per rule, since the pruning below detaches
            // elements from it
            ASTDocument ast = new ASTDocument(support.getSource().getStream());
            ASTList initialList = ast.getElementList();
            // Build a new resulting AST that will hold the flow of logic for this rule only
            ASTDocument astResult = new ASTDocument("result");
            // Every label found for this rule is appended under this one element; if none is
            // found, the rule still gets a file with an empty procedure-division.
            ASTElement procDiv = astResult.getDocumentElement().createAndAppend("procedure-division");

            // Load the Graph from the Support resource
            Graph graph = graphStore.loadGraph(support, "source-rdf", ruleName);

            // Find all start points of the Rule.  A tranfer reference should be isolated to a single Cobol Label
            for (Vertex v : graph.getVertexList(OntClass.TRANSFERTARGET) ) {
                // Translate the Vertex found in the Graph to the text found on a corresponding AST Label
                String label = StringUtils.substringAfter(v.getBaseName(), ":");
                // Find the Label using the AST
                ASTElement labelElem = initialList.retain("label").retainWithAttributes("text", label).getFirstElement();
                
                // The label is the text after the first colon of the vertex base name, so
                // "p:1200-CHECK" gives "1200-CHECK" and a name without a colon gives an empty
                // label. When no label element matches, only an error is logged and the next
                // vertex is tried.
                if (labelElem != null ) {
                    // The following code prunes the logical steps down only to the step of the one decision
                    
                    // Using the Graph, find the single Directive that is the action performed by this rule
                    Set<String> setOutcomeLine = new HashSet<String>();
                    // A line number is the text before the first colon of a directive's base name,
                    // so "0142:MOVE" gives "0142", and a name with no colon is kept whole. An empty
                    // set gives the line "", so a rule without an outcome line keeps no assignment
                    // or call. HashSet order is unspecified, so when there are several lines, any
                    // one may be picked.
                    for (Vertex vOutcome : graph.getVertexList(OntClass.COMPUTATIONALDIRECTIVE) ) {
                        String lineNumber = StringUtils.substringBefore(vOutcome.getBaseName(), ":");
                        if (!lineNumber.isEmpty()) {
                            setOutcomeLine.add(lineNumber);
                        }
                    }
                    
                    // Collapse the graph result to a single line number so any labels with multiple assignments can be ignored
                    // Only use the first value
                    final String lineOutcome = setOutcomeLine.isEmpty() ? "" : setOutcomeLine.iterator().next();

                    // Prune all Eq-Assigns that do not correspond to the outcome 
                    labelElem.getDescendantsOrSelf("eq-assign").process(new ASTCustomProcessor() {
                        @Override
                        public void process(ASTElement elem) {
                            // The match is on text, so "0142" and "142" are different lines; an
                            // eq-assign without that line-count is detached.
                            if (!elem.testAttribute("line-count", new String[] { lineOutcome } )) {
                                elem.detachFromParent();
                            }
                        }
                    });
                    // Collapse the graph result to a single line number so any labels with multiple calls can be ignored
                    // Prune all Executable-Identifiers that do not correspond to the outcome
                    labelElem.getDescendantsOrSelf("executable-identifier").retainWithAttributes("original-name", "call").process(new ASTCustomProcessor() {
                        @Override
                        public void process(ASTElement elem) {
                            // Only executable-identifiers whose original-name is "call" are
                            // tested; all other identifiers stay whatever their line.
                            if (!elem.testAttribute("line-count", new String[] { lineOutcome } )) {
                                elem.detachFromParent();
                            }
                        }
                    });
                    
                    // Crawl this parsed logic and prune away any IF tree that is an orphan
                    labelElem.getDescendantsOrSelf("if").reverseOrder().process( new ASTCustomProcessor() {
                        @Override
                        public void process(ASTElement elem) {
                            // This must run after the two prunes above, innermost if first, so an
                            // if whose branches they or an inner if's removal emptied goes too.
                            if (elem.getChildren("then", "else").getChildren().isEmpty()) {
                                elem.detachFromParent();
                            }
                        }
                    });
                    
                    // Push this Labels result into the result collection
                    procDiv.appendChild( astResult.importElement(labelElem, true));
                } else {
                    CoreLogger.showError("Unable to find label", label);
                }
            }; // for each 'start' vertex on the graph
    
            // Write the results for this rule logic
            PrintWriter out = support.getNamedSupplementalPrintWriter("target-path", ruleName.replace("/", "_"));
            // There is one file per rule, named by the rule with "/" turned into "_", so
            // "loans/rate" becomes "loans_rate".
            out.print(astResult.serialize(true));
            support.flushAndClose(out);
        } // for-each rule

        return new TaskStatus();
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }
}
