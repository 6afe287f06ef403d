/*
 * Maps outcome blocks by name for the AST elements picked out by id. captureOutcomeFromId first
 * loads the "crud" call graph from the "source-rdf" supplemental stream. It stores that graph, the
 * file name and a cursor-name map in the shared TreeResolverConfig, and only then registers blocks
 * with that config. Each element whose "id" attribute is in filterList becomes one block through
 * the ASTRegistery singleton.
 */
package com.midadex.business.rules.logic.outcome;

import com.midadex.business.rules.logic.ASTRegistery;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Graph;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutcomeCaptureFromId extends OutcomeBase implements CoreConstants{

	private final ASTRegistery astRegistery = ASTRegistery.getInstance();
	private final TreeResolverConfig trc;
	
	public OutcomeCaptureFromId(TreeResolverConfig trc) {
		this.trc = trc;
	}
	
	public Map<String, OutcomeBlock> captureOutcomeFromId(List<String> filterList, ASTList initialList, ITaskSupport support) throws Exception {
		String fileName = support.getFileName();
		Map<String, OutcomeBlock> mapOutcome = new HashMap<>();
		
		Graph graphCallDb = support.getSource().loadAsGraph("crud", support.getSupplementalFileInputStream("source-rdf"));
		trc.setGraphCallDb(graphCallDb);
		trc.setFileName(fileName);
		
		final Map<String, ASTElement> mapCursors = new HashMap<>();
		initialList
			.retain("sql-declare")
			.getFirstChild("sql-identifier")
			.process(new ASTCustomProcessor() {
				
				@Override
				public void process(ASTElement elem) {
					String name = elem.getAttribute("text");
					
					// Each cursor name maps to its enclosing exec-sql element; a later declaration
					// with the same name replaces the earlier entry.
					mapCursors.put(name, elem.getFirstAncestorOrSelf("exec-sql"));
				}
			});
		
		trc.setMapCursor(mapCursors);
		
		initialList.retainWithAttributes("id", filterList)
		.process(new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				ASTList assignments;

				// Elements under an lhs yield a block only when they sit inside a then or else
				// branch; otherwise they are skipped.
				if (elem.hasParent("lhs")) {
					if (elem.hasAncestor("then", "else")) {
						// Gathers every assignment in the branch by finding lhs descendants among
						// the branch's children and climbing to each lhs parent, so one block
						// holds all of that branch's assignments.
						assignments = elem.getFirstAncestor("then", "else").getChildren().getDescendants("lhs").getFirstChild().getFirstAncestor("lhs").getParent();
						OutcomeBlock outcomeBlock = astRegistery.registerOutcomeBlock(assignments, trc);						
						String outcomeName = getOutcomeName(support, outcomeBlock);
						// HashMap put means a later block whose name matches an earlier one
						// replaces it.
						mapOutcome.put(outcomeName, outcomeBlock);
					}
				} else {
					// Elements outside an lhs are registered with their enclosing exec-sql
					// element, or with themselves if they are one.
					assignments = elem.asList().getFirstAncestorOrSelf(new String[] {"exec-sql"}); //need to change this, multiple uses of LHS will break this, need parent of assignment, which could be a COLON string
					OutcomeBlock outcome = astRegistery.registerOutcomeBlock(assignments, trc);
					String outcomeName = getOutcomeName(support, outcome);
					mapOutcome.put(outcomeName, outcome);
				}
			}
		});

		return mapOutcome;
	}

}
