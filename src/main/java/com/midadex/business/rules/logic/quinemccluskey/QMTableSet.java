/*
 * Runs the Quine-McCluskey reduction on a list of boolean routes. It first builds a truth table
 * over the variables the routes use and makes each true row a minterm of the first QMTable. Each
 * later pass merges rows of neighbouring groups into a new table, and the loop stops after a pass
 * that merges nothing. The rows left unmatched across all tables are then filtered into prime
 * implicants. executeQMReduction keeps its tables in this instance and records the joined result
 * as the final state. generateAnalysis does the same work on a separate QMTableSet and returns the
 * variable count.
 */
package com.midadex.business.rules.logic.quinemccluskey;

import com.midadex.business.rules.logic.LogicAnalysisBase;
import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.business.rules.logic.bool.algebra.BoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.TimingUtilities;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class QMTableSet extends LogicAnalysisBase {
	/**
	 * One table per pass, in pass order. The last entry is the current table.
	 */
	final List<QMTable> list = new ArrayList<>();

	public QMTableSet(final SortedSetBoolRoute listRoutes) {
		// Hands the base class the routes as text.
		super(BoolAlgebraUtilities.getRoutesAsText(listRoutes));
	}

	public void addQmTable(final QMTable qmTable) {
		list.add(qmTable);
	}

	/**
	 * Returns null before any table has been added.
	 */
	public QMTable getLastQMTable() {
		if (!list.isEmpty()) {
			return list.get(list.size() - 1);
		}
		return null;
	}

	public List<QMTable> getQMTables() {
		return list;
	}

	/**
	 * Has the same effect as addQmTable. The reduction code calls both names.
	 */
	public void addQMTable(final QMTable qmTable) {
		list.add(qmTable);
	}

	/**
	 * Pass numbers come from the list position, starting at 1. The final, empty table is printed
	 * too.
	 */
	public void showTables(final TraceLogger traceLogger) {
		int pass = 0;
		for (final QMTable table : list) {
			pass++;
			final PrintWriter outDetails = traceLogger.getOutTraceDetail();
			outDetails.println(StringUtils.rightPad("Quine McCluskey Table - Pass " + pass, 10));
			table.showTable(outDetails);
		}

	}

	/**
	 * Gathers the unmatched rows of every pass, because a row that stops merging in an early pass
	 * is still part of the result.
	 */
	public Set<QMMinTermLine> getUnmarkedMinTermLines() {
		final Set<QMMinTermLine> result = new HashSet<>();
		for (final QMTable table : list) {
			result.addAll(table.getAllUnmarkedMinTerms());
		}
		return result;
	}

	/**
	 * The prime implicants are the term list that can not be reduced.
	 *
	 * @return prime implicants
	 */
	public Set<QMMinTermLine> getPrimeImplicants() {
		final Set<QMMinTermLine> results = new HashSet<>();
		// The list order follows HashSet iteration, so when two lines are redundant with each
		// other, which one survives depends on that order.
		final List<QMMinTermLine> qmMinTermLines = new ArrayList<>(getUnmarkedMinTermLines());
		for (int p = 0; p < qmMinTermLines.size(); p++) {
			final QMMinTermLine qmMinTermLine = qmMinTermLines.get(p);
			// getMinTerms returns a copy, so the removals below change only this local set.
			final Set<String> qmMinTerms = qmMinTermLine.getMinTerms();
			// Keeps a line only if it covers at least one minterm that no line kept before it and
			// no line after it covers, so the kept lines still cover every minterm. For example,
			// with {0,1}, {1,3} and {3,7}, the line {1,3} is dropped.
			for (int r = 0; r < qmMinTermLines.size(); r++) {
				// This reads as r > p || (r < p && kept). Later lines always count, but earlier
				// lines count only if they were kept.
				if (r > p || r < p && results.contains(qmMinTermLines.get(r))) {
					qmMinTerms.removeAll(qmMinTermLines.get(r).getMinTerms());
				}
			}
			if (!qmMinTerms.isEmpty()) {
				results.add(qmMinTermLines.get(p));
			}
		}
		return results;
	}

	public void executeQMReduction(final SortedSetBoolRoute listRoutes, final TraceLogger outDetails) {

		// The terms may carry a leading '!' for negation.
		final SortedSet<String> setTerms = listRoutes.getTerms();

		outDetails.println();
		outDetails.addTitleToLog("Truth Table");
		// Stripping '!' makes A and !A one variable. The sorted set fixes the column order.
		final SortedSet<String> variableSet = new TreeSet<>();
		for (final String term : setTerms) {
			if (term.startsWith("!")) {
				variableSet.add(term.substring(1));
			} else {
				variableSet.add(term);
			}
		}
		// A variable's index in this list is its column in truthTable and its letter position in
		// getExpression.
		final List<String> variableList = new ArrayList<>(variableSet);
		final int cols = variableSet.size();
		// Inputs with 10 or more variables are skipped entirely: no tables are built and no final
		// state is set.
		if (cols < 10) {
			final int rows = (int) Math.pow(2, cols);
			final boolean[][] truthTable = new boolean[rows][cols];
			final boolean[] truthTableResults = new boolean[rows];
			final List<Integer> minTerm = new ArrayList<>();
			// Initial Generation

			final QMTable initialTable = new QMTable(cols);
			for (int row = 0; row < rows; row++) {
				// Column col is bit col of the row number, the same mapping QMMinTermLine uses, so
				// a row number doubles as its minterm number. With variables [A,B], row 2 sets A
				// false and B true.
				for (int col = cols - 1; col >= 0; col--) {
					final int pos = row / (int) Math.pow(2, col);
					final int cell = pos % 2;
					truthTable[row][col] = (cell == 1);
				}
				boolean result = false;
				// The routes are ORed: a row is a minterm if any route is true for it.
				for (final BoolRoute br : listRoutes) {
					result |= br.evaluate(truthTable[row], variableList);
				}
				if (result) {
					truthTableResults[row] = true;
					minTerm.add(row);
					// mark the row with the products
					initialTable.addMinTermRow(row);
				} else {
					truthTableResults[row] = false;
				}
			}
			addQmTable(initialTable);
			final ContentContainer<Boolean> ccChanged = new ContentContainer<>(false);
			int pass = 0;
			final TimingUtilities tu = new TimingUtilities(true);
			// iterate through table
			do {
				pass++;
				ccChanged.setValue(false);
				final QMTable qmTable = getLastQMTable();
				final QMTable newQMTable = new QMTable(qmTable.getnTerms());
				final List<Integer> groupNumbers = new ArrayList<>(qmTable.getGroupNumbers());
				tu.printElapsedTime(groupNumbers.toString());
				// Each group is compared only with the next group number present. Rows whose
				// one-counts differ by more than one can never differ in a single bit anyway.
				for (int p = 0; p < groupNumbers.size() - 1; p++) {
					final int groupNumber1 = groupNumbers.get(p);
					final int groupNumber2 = groupNumbers.get(p + 1);
					final QMGroup qmGroup1 = qmTable.getGroup(groupNumber1);
					final QMGroup qmGroup2 = qmTable.getGroup(groupNumber2);
					for (final QMMinTermLine qmMinTerm1 : qmGroup1.getMinTerms()) {
						for (final QMMinTermLine qmMinTerm2 : qmGroup2.getMinTerms()) {
							// On success this call also marks both input rows MATCHED, and that
							// state is what getUnmarkedMinTermLines reads later.
							final QMMinTermLine qmMinTermCombined = qmMinTerm1.getSingleTermMatch(qmMinTerm2, pass);
							if (qmMinTermCombined != null) {
								// A merged row has as many '1's as its lower-group source, so it
								// belongs in groupNumber1 of the new table.
								newQMTable.getGroup(groupNumber1).addMinTerm(qmMinTermCombined);
								ccChanged.setValue(true);
							}
						}
					}
				}
				// The table is kept even when empty. The loop ends after the first pass that
				// merges nothing.
				addQMTable(newQMTable);
			} while (ccChanged.getValue());
			showTables(outDetails);
			final SortedSet<String> minTerms = new TreeSet<>();
			outDetails.addTitleToLog("Quine McCluskey Initial Results");
			outDetails.println();
			outDetails.println("Unmarked Minterms");
			// These are all rows never merged in any pass, before redundant ones are filtered out.
			final Set<QMMinTermLine> unmarked = getUnmarkedMinTermLines();
			for (final QMMinTermLine qmMinTerm : unmarked) {
				minTerms.addAll(qmMinTerm.getMinTerms());
				final String expression = qmMinTerm.getExpression();
				outDetails.println(expression + "\t\t" + qmMinTerm.getMinTermsAsString());
			}
			outDetails.println();
			outDetails.println("Prime Implicants");
			final Set<QMMinTermLine> primeImplicants = getPrimeImplicants();
			final StringBuffer sb = new StringBuffer();
			for (final QMMinTermLine qmMinTerm : primeImplicants) {
				minTerms.addAll(qmMinTerm.getMinTerms());
				final String expression = qmMinTerm.getExpression();
				if (sb.length() != 0) {
					sb.append(" || ");
				}
				sb.append(expression);
				outDetails.println(expression + "\t\t" + qmMinTerm.getMinTermsAsString());
			}
			// The prime implicant expressions joined with " || " become the final state. Their
			// order follows set iteration.
			super.setFinalState(sb.toString());
			outDetails.flush();

			outDetails.print(StringUtils.rightPad("Minterm", 10));
			for (final String var : variableSet) {
				outDetails.print(var + " ");
			}
			outDetails.println();
			outDetails.print(StringUtils.rightPad("---------", 10));
			for (final String var : variableSet) {
				outDetails.print("- ");
			}
			outDetails.println();
			// Lists only the true rows, with bits in variable order, so they line up with the
			// header printed above.
			for (int row = 0; row < rows; row++) {
				if (truthTableResults[row]) {
					outDetails.print(StringUtils.rightPad(Integer.toString(row), 10));
					for (int col = 0; col < cols; col++) {
						if (truthTable[row][col]) {
							outDetails.print("1 ");
						} else {
							outDetails.print("0 ");
						}
					}
					outDetails.println();
				}
			}
		}
		outDetails.flush();
	}

	/**
	 * Repeats the truth table, reduction and logging of executeQMReduction on a fresh QMTableSet.
	 * This instance's tables and final state are left unchanged. It returns the number of distinct
	 * variables, even when that number is 10 or more and nothing was analysed.
	 */
	public int generateAnalysis(final SortedSetBoolRoute listRoute, final TraceLogger outDetails) {

		final SortedSet<String> setTerms = listRoute.getTerms();

		outDetails.println();
		outDetails.addTitleToLog("Truth Table");
		// The tables from this call accumulate here, not in the current instance.
		final QMTableSet tableList = new QMTableSet(listRoute);
		final SortedSet<String> variableSet = new TreeSet<>();
		for (final String term : setTerms) {
			if (term.startsWith("!")) {
				variableSet.add(term.substring(1));
			} else {
				variableSet.add(term);
			}
		}
		final List<String> variableList = new ArrayList<>(variableSet);
		final int cols = variableSet.size();
		if (cols < 10) {
			final int rows = (int) Math.pow(2, cols);
			final boolean[][] truthTable = new boolean[rows][cols];
			final boolean[] truthTableResults = new boolean[rows];
			final List<Integer> minTerm = new ArrayList<>();
			// Initial Generation

			final QMTable initialTable = new QMTable(cols);
			for (int row = 0; row < rows; row++) {
				for (int col = cols - 1; col >= 0; col--) {
					final int pos = row / (int) Math.pow(2, col);
					final int cell = pos % 2;
					truthTable[row][col] = (cell == 1);
				}
				boolean result = false;
				for (final BoolRoute br : listRoute) {
					result |= br.evaluate(truthTable[row], variableList);
				}
				if (result) {
					truthTableResults[row] = true;
					minTerm.add(row);
					// mark the row with the products
					initialTable.addMinTermRow(row);
				} else {
					truthTableResults[row] = false;
				}
			}
			tableList.addQmTable(initialTable);
			final ContentContainer<Boolean> ccChanged = new ContentContainer<>(false);
			int pass = 0;
			final TimingUtilities tu = new TimingUtilities(true);
			// iterate through table
			do {
				pass++;
				ccChanged.setValue(false);
				final QMTable qmTable = tableList.getLastQMTable();
				final QMTable newQMTable = new QMTable(qmTable.getnTerms());
				final List<Integer> groupNumbers = new ArrayList<>(qmTable.getGroupNumbers());
				tu.printElapsedTime(groupNumbers.toString());
				for (int p = 0; p < groupNumbers.size() - 1; p++) {
					final int groupNumber1 = groupNumbers.get(p);
					final int groupNumber2 = groupNumbers.get(p + 1);
					final QMGroup qmGroup1 = qmTable.getGroup(groupNumber1);
					final QMGroup qmGroup2 = qmTable.getGroup(groupNumber2);
					for (final QMMinTermLine qmMinTerm1 : qmGroup1.getMinTerms()) {
						for (final QMMinTermLine qmMinTerm2 : qmGroup2.getMinTerms()) {
							final QMMinTermLine qmMinTermCombined = qmMinTerm1.getSingleTermMatch(qmMinTerm2, pass);
							if (qmMinTermCombined != null) {
								newQMTable.getGroup(groupNumber1).addMinTerm(qmMinTermCombined);
								ccChanged.setValue(true);
							}
						}
					}
				}
				// The last table added is empty, because the loop stops after the pass that merged
				// nothing.
				tableList.addQMTable(newQMTable);
			} while (ccChanged.getValue());
			tableList.showTables(outDetails);
			final SortedSet<String> minTerms = new TreeSet<>();
			outDetails.addTitleToLog("Quine McCluskey Initial Results");
			outDetails.println();
			outDetails.println("Unmarked Minterms");
			final Set<QMMinTermLine> unmarked = tableList.getUnmarkedMinTermLines();
			for (final QMMinTermLine qmMinTerm : unmarked) {
				minTerms.addAll(qmMinTerm.getMinTerms());
				final String expression = qmMinTerm.getExpression();
				outDetails.println(expression + "\t\t" + qmMinTerm.getMinTermsAsString());
			}
			outDetails.println();
			outDetails.println("Prime Implicants");
			// The prime implicants are only logged here; no final state is set.
			final Set<QMMinTermLine> primeImplicants = tableList.getPrimeImplicants();
			for (final QMMinTermLine qmMinTerm : primeImplicants) {
				minTerms.addAll(qmMinTerm.getMinTerms());
				final String expression = qmMinTerm.getExpression();
				outDetails.println(expression + "\t\t" + qmMinTerm.getMinTermsAsString());
			}
			outDetails.flush();

			outDetails.print(StringUtils.rightPad("Minterm", 10));
			for (final String var : variableSet) {
				outDetails.print(var + " ");
			}
			outDetails.println();
			outDetails.print(StringUtils.rightPad("---------", 10));
			for (final String var : variableSet) {
				outDetails.print("- ");
			}
			outDetails.println();
			for (int row = 0; row < rows; row++) {
				if (truthTableResults[row]) {
					outDetails.print(StringUtils.rightPad(Integer.toString(row), 10));
					for (int col = 0; col < cols; col++) {
						if (truthTable[row][col]) {
							outDetails.print("1 ");
						} else {
							outDetails.print("0 ");
						}
					}
					outDetails.println();
				}
			}
		}
		outDetails.flush();
		return cols;
	}

}
