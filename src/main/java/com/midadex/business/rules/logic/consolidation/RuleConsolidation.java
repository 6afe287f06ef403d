/*
 * Groups the rules in the sorted rule map by outcome block, merges each group into one composite
 * rule and records the result in a graph. For each outcome block it makes sure a PROCESS vertex
 * named after the rule file exists. It then either builds a new composite holding every condition
 * of the grouped rules, or passes a lone rule through unchanged. Finally it links the composite's
 * independent variables to that process, and the process to its dependent variables, with USES
 * edges.
 */
package com.midadex.business.rules.logic.consolidation;

import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.business.rules.logic.utils.RuleUtils;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.RuleCondition;
import com.midadex.framework.rules.RuleConditionAndBlock;
import com.midadex.framework.rules.RuleConditionBlock;
import com.midadex.framework.rules.RuleConditionItem;
import com.midadex.framework.rules.RuleConditionOrBlock;
import com.midadex.framework.rules.RuleOutcomeBlock;
import com.midadex.framework.rules.SortedRuleMap;
import com.midadex.framework.trace.TraceableStringSingleton;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class RuleConsolidation implements CoreConstants
{
		
	// trace
		final static TraceableStringSingleton stringTrace = TraceableStringSingleton.getInstance();
		
		// Build Params
		private final SortedRuleMap mapRules;
		private final TargetPaths targetPaths;
		/**
		 * Passed to RuleUtils.getFileName when naming each outcome's process vertex.
		 */
		private final ITaskSupport support;

		
//*********************************************************************************************
		public RuleConsolidation
			(SortedRuleMap mapRules
			,SymbolicLogicMap symbolicLogicMap
			,TargetPaths targetPaths
			,ITaskSupport support
			)
		{
			this.mapRules = mapRules;
			this.targetPaths = targetPaths; 
			this.support = support;
		}
//*********************************************************************************************
		public SortedSet<RuleComposite> consolidateRules(Graph graph, TreeResolverConfig trc, SortedMap<String,SortedSet<String>> mapLabels) throws IOException
		{
			// Keyed by outcome block, so two rules share a group exactly when their outcome blocks
			// compare equal; each group is a TreeSet, which keeps one rule among any that compare
			// equal.
			SortedMap<RuleOutcomeBlock,SortedSet<RuleComposite>> mapConsolidatedRules = new TreeMap<>();
			for (RuleComposite ruleComposite : this.mapRules.keySet())
			{
				RuleOutcomeBlock ruleOutcomeBlock = ruleComposite.getOutcomeSet();
				if (!mapConsolidatedRules.containsKey(ruleOutcomeBlock))
					mapConsolidatedRules.put(ruleOutcomeBlock, new TreeSet<>());
				mapConsolidatedRules.get(ruleOutcomeBlock).add(ruleComposite);
			}
			
			SortedSet<RuleComposite> setFinal = new TreeSet<>();
			SortedMap<RuleOutcomeBlock,RuleComposite> mapConsolidatedRulesFinal = new TreeMap<>();
			Map<RuleOutcomeBlock, Set<String>> usesDependencyMap = new HashMap<>();
			
			Set<RuleOutcomeBlock> ruleOutcomeBlockSet = mapConsolidatedRules.keySet();
			for (RuleOutcomeBlock ruleOutcomeBlock : ruleOutcomeBlockSet)
			{
				// The process vertex is made before any edges, so every outcome group gets one
				// even when its composite has no variables.
				String ruleFileName = RuleUtils.getFileName(ruleOutcomeBlock.getRuleOutcomes(), this.support, null);
				graph.findOrCreateVertex(OntClass.PROCESS,ruleFileName);
				
				HashSet<String> dependentVariables = new HashSet<>();
				// Registered for every group but filled only in the merging branch below; a
				// single-rule group keeps an empty set.
				usesDependencyMap.put(ruleOutcomeBlock, dependentVariables);

				SortedSet<RuleComposite> ruleCompositeSet = mapConsolidatedRules.get(ruleOutcomeBlock);
				RuleComposite ruleCompositeFinal;
				
				// Example: R1 (if a) and R2 (if b) both yield outcome X, so the group has size 2
				// and a fresh composite with outcome X and both conditions is built.
				if (ruleCompositeSet.size() > 1) // we need some consolidation
				{
					ruleCompositeFinal = new RuleComposite();
					setFinal.add(ruleCompositeFinal);
					RuleConditionBlock ruleConditionBlockFinal = ruleCompositeFinal.getConditionSet();
					RuleOutcomeBlock ruleOutcomeBlockFinal = ruleCompositeFinal.getOutcomeSet();
					ruleOutcomeBlockFinal.addAll(ruleOutcomeBlock);
					
					for (RuleComposite ruleComposite : ruleCompositeSet)
					{
						RuleConditionBlock ruleConditionBlockLocal = ruleComposite.getConditionSet();
						for (RuleCondition ruleCondition: ruleConditionBlockLocal.getRuleConditions())
						{
							ruleConditionBlockFinal.addCondition(ruleCondition);
							// Adds the left-hand side of every condition item, including nested OR
							// blocks, to this group's dependency set.
							walkAndCaptureDependencies(ruleCondition.getRuleConditionOrBlock(), usesDependencyMap.get(ruleOutcomeBlock));
						}
					}
				}
				else
				{
					ruleCompositeFinal = ruleCompositeSet.first();
					setFinal.add(ruleCompositeFinal);
					// Only single-rule groups are put in this map; merged composites are not.
					mapConsolidatedRulesFinal.put(ruleOutcomeBlock, ruleCompositeSet.first());
				}
			
				for (String iv : ruleCompositeFinal.getIndependentVariables())
				{
					Vertex vIv = graph.findOrCreateVertex(OntClass.VARIABLE, iv);
					Vertex vRule = graph.findOrCreateVertex(OntClass.PROCESS,ruleFileName);				
					// Edges run from independent variable to process, and below from process to
					// dependent variable.
					vIv.addEdge(OntProperty.USES, vRule);
				}
				
				for (String dv : ruleCompositeFinal.getDependentVariables())
				{
					Vertex vDv = graph.findOrCreateVertex(OntClass.VARIABLE, dv);
					Vertex vRule = graph.findOrCreateVertex(OntClass.PROCESS,ruleFileName);				
					vRule.addEdge(OntProperty.USES, vDv);
				}
			}
			return setFinal;
		}
//*********************************************************************************************
		private void walkAndCaptureDependencies(RuleConditionOrBlock ruleConditionOrBlock, Set<String> dependencies)
		{
			// Depth-first over the condition tree: each AND block adds the left-hand side of each
			// item, then walks its nested OR block if there is one. Repeated names collapse in the
			// set.
			SortedSet<RuleConditionAndBlock> andBlocks = ruleConditionOrBlock.getRuleConditionAndBlock();
			for (RuleConditionAndBlock andBlock : andBlocks)
			{
				for (RuleConditionItem item : andBlock.getRuleConditionItemSet())
				{
					dependencies.add(item.getLhs(false));
				}
				RuleConditionOrBlock orBlock = andBlock.getRuleConditionOrBlock();
				if (orBlock != null)
					walkAndCaptureDependencies(orBlock,dependencies);
			}
		}
//*********************************************************************************************
	}
