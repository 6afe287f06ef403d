/*
 * Turns the tokenized rule source into rule records. It loads the token stream as an ASTDocument
 * and reshapes the element list in a fixed order: it strips whitespace, balances parentheses,
 * nests content under headings and commands, folds comments onto neighbours, groups operators in
 * three passes, and nests content under Every and Any. A pass over each name heading then builds
 * one BusinessRule from the headings after it. The rules go out as formatted JSON on the
 * "target-json" writer, and the reshaped tree is serialized to the main writer.
 */
package com.midadex.business.rules.elevance.task.impl;

import com.midadex.business.rules.core.BusinessRule;
import com.midadex.business.rules.core.MatchCriteria;
import com.midadex.business.rules.core.WorkingMethod;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Assign semantic structure to the tokenized business rule source.
 */
public class ElevanceStructureImpl implements IStandaloneTask, ElevanceConstants {
	
	/*
	 * Execute this task.
	 */
	public TaskStatus execute(ITaskSupport taskSource) throws Exception {
		
		// Filled only by the name-heading processor below, with one entry per rule in tree order.
		List<BusinessRule> list = new ArrayList<BusinessRule>();
		
		// Structure the ast.

		ASTDocument ast = new ASTDocument(taskSource.getSource().getStream());
		ASTList initialList = ast.getElementList();
		
		// Each array serves both as the types to select and as the stoppers, so a heading gathers
		// the elements after it only up to the next heading of any listed kind.
		String[] titles = new String[] { TITLE_NAME, TITLE_CATAGORY, TITLE_DESCRIPTION, TITLE_EXCLUSION, TITLE_MATCH_CRITERIA, TITLE_NOTES, TITLE_WORKING_METHOD, TITLE_USE_CASE }; 
		String[] commands = new String[] { COMMAND_SET, COMMAND_DELETE, COMMAND_LOOKUP }; 
		
		// Whitespace goes first so that the later getPrevious, getNext and sibling adoption see
		// only meaningful tokens; otherwise a comment's previous element could be a blank.
		initialList.
			retain(new String[]{"blank-character", "eol", "lf"}).
			detachFromParent();
		
		initialList.balanceInstruction("left-parens", "right-parens");
		initialList.retain(titles).adoptFollowingSiblingsToStopper(titles);
		initialList.retain(commands).adoptFollowingSiblingsToStopper(commands);
		// A comment's text moves to the "comment" attribute of the element before it, and the
		// comment element is removed. A comment with no previous element stays in the tree.
		initialList.retain(new String[]{"comment"}).process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				ASTElement prev = elem.getPrevious();
				if (prev != null) {
					prev.setAttribute("comment", elem.getAttribute("text"));
					elem.detachFromParent();
				}
			}	
		});
		
		// Operators are grouped in three passes: position first, then comparisons, then and/or.
		initialList.groupOperator(AT_POSITION);
		initialList.groupOperator("is", "in", "is-in", "is-not", "not-in", "eq", "lt", "le", "gt", "ge", "ne");
		initialList.groupOperator("and", "or");
		
		initialList.retain(INSTRUCTION_EVERY, INSTRUCTION_ANY).adoptFollowingSiblings();
		
		// The getNext lookups pick the next element of each heading type after this name, so
		// headings are expected to follow their name.
		initialList.retain(TITLE_NAME).process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				BusinessRule br = new BusinessRule();
				list.add(br);
				
				br.setName(getText(elem));
				br.setCategory(getText(elem.getNext(TITLE_CATAGORY)));
				br.setUseCase(getText(elem.getNext(TITLE_USE_CASE)));
				br.setDescription(getText(elem.getNext(TITLE_DESCRIPTION)));
				br.setNotes(getText(elem.getNext(TITLE_NOTES)));
				br.setMatchCriteria(new MatchCriteria(elem.getNext(TITLE_MATCH_CRITERIA)));
				br.setWorkingMethod(new WorkingMethod(elem.getNext(TITLE_WORKING_METHOD)));
			}	

			// A missing heading yields an empty string instead of null in the record.
			private String getText(final ASTElement elem) {
				if (elem != null) {
					return elem.getFirstChildText();
				} else {
					return "";
				}
			}
		});
		
		PrintWriter out = taskSource.getPrintWriter();
		PrintWriter outJson = taskSource.getSupplementalPrintWriter("target-json");
		// Validation runs after the rules are built and only writes debug output, so invalid
		// criteria still reach both writers.
		validate(ast);
		outJson.print(GsonHelper.toJsonFormatted(list));
		
		out.print(ast.serialize(true));
		
		taskSource.flushAndClose(out);
		taskSource.flushAndClose(outJson);
		
		return new TaskStatus();
	}

	private void validate(final ASTDocument ast) {
		ASTList initialList = ast.getElementList();
		
		initialList.retain(TITLE_MATCH_CRITERIA).process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				// A Match Criteria heading holding more than one child is reported, for example
				// two conditions without an and/or joining them.
				if (elem.getChildren().size() > 1) {
					CoreLogger.showDebug("Invalid Match Criteria", elem);
				}
			}	
			
		});
	}

	/**
	 * Determine if this task should be run only once.
	 */
	public boolean isRunOnce() {
		return false;
	}
	
	/**
	 * Determine if this task should be run always, regardless if
	 * the source has changed. 
	 */
	public boolean isAlwaysExecute() {
		return false;
	}
	
}
