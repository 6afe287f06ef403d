/*
 * Turns assignments to the named variables into outcome blocks, keyed by outcome name. Each block
 * is registered through the ASTRegistery singleton with the stored TreeResolverConfig.
 */
package com.midadex.business.rules.logic.outcome;

import com.midadex.business.rules.logic.ASTRegistery;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Captures Outcomes from Variable Assignments
 *
 */
public class OutcomeCaptureFromVariable extends OutcomeBase implements CoreConstants {

	private final ASTRegistery astRegistery = ASTRegistery.getInstance();
	private final TreeResolverConfig trc;
	
	public OutcomeCaptureFromVariable(TreeResolverConfig trc) {
		this.trc = trc;
	}
	
	public Map<String, OutcomeBlock> captureOutcomeFromVariable(List<String> filterList, ASTList initialList, ITaskSupport support) {
		Map<String, OutcomeBlock> mapOutcome = new HashMap<>();
		
		// Matching identifiers climb from lhs to the assignment node. Each node then gathers all
		// assignment operators among its siblings into one block.
		initialList
		.retainWithAttributes("text", filterList)
		.retain("identifier", "executable-identifier")
		.getParent("lhs").getParent()
		.process(new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				// Moves up one more level and takes all assignment-operator siblings there, plain
				// and compound, so every assignment under that parent lands in one block.
				ASTList assignments = elem.getParent().getChildren()
						.retain("eq-assign", "and-equals", "or-equals", "plus-equals", "minus-equals", "multiply-equals", "modula-equals", "divide-equals");
				
				OutcomeBlock outcomeBlock = astRegistery.registerOutcomeBlock(assignments, trc);
				String outcomeName = getOutcomeName(support, outcomeBlock);
				// A later block with the same outcome name replaces an earlier one in the returned
				// map.
				mapOutcome.put(outcomeName, outcomeBlock);						
			}
		});

		return mapOutcome;
	}
	
}
