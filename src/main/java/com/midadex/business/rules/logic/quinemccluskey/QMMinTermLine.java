/*
 * One row of a Quine-McCluskey table: the minterm numbers it covers, a pattern with one '0', '1'
 * or '_' per variable, and whether it has been combined yet. A row starts from a single minterm.
 * getSingleTermMatch then merges two rows whose patterns differ in exactly one position into a new
 * row and marks both inputs MATCHED. The class is Serializable so that the merge can deep-copy a
 * row with SerializationUtils.
 */
package com.midadex.business.rules.logic.quinemccluskey;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class QMMinTermLine implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Minterm numbers are kept as strings, so they sort as text ("10" comes before "2").
	 */
	private final SortedSet<String> minTerms = new TreeSet<>();
	/**
	 * Index 0 holds the least significant bit of the minterm, which getExpression names 'A'.
	 */
	private final char[] binaryArray;
	private QMTermState qmTermState;

	public QMMinTermLine(final int minTerm, final int nTerms) {
		minTerms.add(Integer.toString(minTerm));
		// create a binary array to represent terms
		binaryArray = new char[nTerms];
		qmTermState = QMTermState.UNMATCHED;
		// Position col gets bit col of minTerm. For minTerm 6 and nTerms 3: col 2 gives 6/4=1
		// ('1'), col 1 gives 3%2=1 ('1'), col 0 gives 6%2=0 ('0'), so the array is ['0','1','1'].
		for (int col = nTerms - 1; col >= 0; col--) {
			final int pos = minTerm / (int) Math.pow(2, col);
			final int cell = pos % 2;
			if (cell == 1) {
				binaryArray[col] = '1';
			} else {
				binaryArray[col] = '0';
			}
		}

	}

	public SortedSet<String> getMinTerms() {
		return new TreeSet<>(minTerms);
	}

	public String getMinTermsAsString() {
		final StringBuffer sb = new StringBuffer();
		for (final String minTerm : minTerms) {
			if (sb.length() != 0) {
				sb.append(", ");
			}
			sb.append(minTerm);
		}
		return sb.toString();
	}

	public QMTermState getQmTermState() {
		return qmTermState;
	}

	public void setQmTermState(final QMTermState qmTermState) {
		this.qmTermState = qmTermState;
	}

	/**
	 * Returns the live array, not a copy.
	 */
	public char[] getBinaryArray() {
		return binaryArray;
	}

	/**
	 * Counts the '1' positions. '_' positions do not count, so a merged row keeps the count of the
	 * lower of its two source groups.
	 */
	public int getGroupNumber() {
		int groupNumber = 0;
		for (final char c : binaryArray) {
			if (c == '1') {
				groupNumber++;
			}
		}
		return groupNumber;
	}

	public QMMinTermLine getSingleTermMatch(final QMMinTermLine qmtMinTerm, final int pass) {
		int matchPos = -1;
		for (int p = 0; p < binaryArray.length; p++) {
			final char c1 = binaryArray[p];
			final char c2 = qmtMinTerm.binaryArray[p];
			// A '_' in one row facing a real bit in the other means the rows cover different
			// variable sets, so they cannot merge.
			if (c1 == '_' && c2 != '_') {
				matchPos = -1;
				break;
			} else if (c2 == '_' && c1 != '_') {
				matchPos = -1;
				break;
			} else if (c1 == c2) {
				// match
			} else {
				// The first differing bit is recorded. A second one means the rows differ in more
				// than one variable, and null is returned. Identical patterns also end with null.
				if (matchPos == -1) {
					matchPos = p;
				} else {
					return null;
				}
			}
		}
		if (matchPos != -1) {
			// The merge works on a deep copy, so this row's array and minterm set stay unchanged.
			// For ['1','_','0'] with ['1','_','1'] the copy becomes ['1','_','_'] and holds both
			// rows' minterms.
			final QMMinTermLine clone = SerializationUtils.clone(this);
			clone.binaryArray[matchPos] = '_';
			clone.minTerms.addAll(qmtMinTerm.minTerms);
			// mark states as matched
			clone.qmTermState = QMTermState.UNMATCHED;
			this.qmTermState = QMTermState.MATCHED;
			qmtMinTerm.qmTermState = QMTermState.MATCHED;
			return clone;
		}
		return null;
	}

	@Override
	public int hashCode() {
		final HashCodeBuilder builder = new HashCodeBuilder();
		for (final String s : minTerms) {
			builder.append(s);
		}
		for (final char c : binaryArray) {
			builder.append(c);
		}
		builder.append(qmTermState);
		return builder.toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof QMMinTermLine) {
			final QMMinTermLine item = (QMMinTermLine) obj;
			if (item.qmTermState != qmTermState) {
				return false;
			}
			if (item.minTerms.size() != minTerms.size()) {
				return false;
			}
			if (item.binaryArray.length != binaryArray.length) {
				return false;
			}
			final SortedSet<String> setItem = new TreeSet<>(item.getMinTerms());
			final SortedSet<String> setThis = new TreeSet<>(getMinTerms());
			setItem.removeAll(setThis);
			if (!setItem.isEmpty()) {
				return false;
			}
			for (int p = 0; p < item.binaryArray.length; p++) {
				if (item.binaryArray[p] != binaryArray[p]) {
					return false;
				}
			}
			return true;
		}
		return super.equals(obj);
	}

	/**
	 * Each non-'_' position prints its letter, prefixed with '!' when the bit is '0'. For example,
	 * ['1','_','0'] gives "A!C".
	 */
	public String getExpression() {
		final StringBuffer sb = new StringBuffer();
		int count = 0;
		for (final char c : binaryArray) {
			final char term = (char) ('A' + count);
			count++;
			if (c != '_') {
				if (c == '0') {
					sb.append("!");
				}
				sb.append(term);
			}
		}
		return sb.toString();
	}

}
