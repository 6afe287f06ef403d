/*
 * One pass of the Quine-McCluskey reduction, with its rows grouped by how many '1' bits they hold.
 * The groups sit in a TreeMap, so they are always visited in ascending group order. The first
 * table is filled by addMinTermRow. Later tables are filled by QMTableSet through getGroup, and
 * showTable and getAllUnmarkedMinTerms read the rows back.
 */
package com.midadex.business.rules.logic.quinemccluskey;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class QMTable {
	/**
	 * The number of variables, which is also the pattern length of every row in this table.
	 */
	private final int nTerms;
	private final SortedMap<Integer, QMGroup> groups = new TreeMap<>();

	public QMTable(final int nTerms) {
		super();
		this.nTerms = nTerms;
	}

	public int getnTerms() {
		return nTerms;
	}

	/**
	 * Creates an empty group on first request, so asking for a number that has no rows adds that
	 * number to the table.
	 */
	public QMGroup getGroup(final int groupNumber) {
		if (!groups.containsKey(groupNumber)) {
			groups.put(groupNumber, new QMGroup(groupNumber));
		}
		return groups.get(groupNumber);
	}

	public void addMinTermRow(final int minTerm) {
		// For example, minterm 5 with 3 terms gives the pattern '1','0','1', which goes in group
		// 2.
		final QMMinTermLine qmMinTerm = new QMMinTermLine(minTerm, nTerms);
		final int groupNumber = qmMinTerm.getGroupNumber();
		final QMGroup qmGroup = getGroup(groupNumber);

		qmGroup.addMinTerm(qmMinTerm);
	}

	/**
	 * Prints one line per row: the group number, the pattern under the column letters A, B and so
	 * on, "M" for rows already matched, and the covered minterms. A bar follows each group.
	 */
	public void showTable(final PrintWriter outDetails) {
		final String bar = "-----------+" + "-".repeat(nTerms * 2)
				+ "---------------------------------------------------------------";
		final StringBuffer sbTerms = new StringBuffer();
		for (int p = 0; p < nTerms; p++) {
			sbTerms.append(" ");
			sbTerms.append((char) ('A' + p));
		}
		outDetails.println();
		outDetails.println("-----------+" + "-".repeat(nTerms * 2)
				+ "-+----------+--------------------------------------------------");
		outDetails
				.println("|  Group   |" + sbTerms.toString() + " |  Matched |                  Min Term                        |");
		outDetails.println("-----------+" + "-".repeat(nTerms * 2)
				+ "-+-------------------------------------------------------------");
		for (final Integer groupNumber : groups.keySet()) {
			final QMGroup qmGroup = groups.get(groupNumber);
			final Set<QMMinTermLine> minterms = qmGroup.getMinTerms();
			for (final QMMinTermLine qmMinTerm : minterms) {
				final StringBuffer sb = new StringBuffer();
				sb.append("|");
				sb.append(StringUtils.leftPad(Integer.toString(groupNumber), 10));
				sb.append("|");
				final char[] binaryArray = qmMinTerm.getBinaryArray();
				for (final char c : binaryArray) {
					sb.append(" ");
					sb.append(c);
				}
				sb.append(" |");
				final QMTermState state = qmMinTerm.getQmTermState();
				if (state == QMTermState.MATCHED) {
					sb.append(StringUtils.rightPad("    M", 10));
				} else {
					sb.append(StringUtils.rightPad("", 10));
				}
				sb.append("|");
				final String minTerm = qmMinTerm.getMinTermsAsString();
				sb.append(StringUtils.leftPad(minTerm, 50));
				sb.append("|");
				outDetails.println(sb.toString());
				outDetails.flush();
			}
			outDetails.println(bar);
		}
	}

	/**
	 * Returns a copy, so callers can keep iterating while getGroup adds keys.
	 */
	public SortedSet<Integer> getGroupNumbers() {
		return new TreeSet<>(groups.keySet());
	}

	/**
	 * A row that is still UNMATCHED was never merged with a row of the next group.
	 */
	public Set<QMMinTermLine> getAllUnmarkedMinTerms() {
		final Set<QMMinTermLine> set = new HashSet<>();

		for (final Integer groupNumber : getGroupNumbers()) {
			final QMGroup qmGroup = getGroup(groupNumber);
			final Set<QMMinTermLine> qmminterms = qmGroup.getMinTerms();
			for (final QMMinTermLine qmMinTerm : qmminterms) {
				if (qmMinTerm.getQmTermState() == QMTermState.UNMATCHED) {
					set.add(qmMinTerm);
				}
			}
		}
		return set;
	}

}
