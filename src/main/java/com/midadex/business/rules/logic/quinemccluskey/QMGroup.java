/*
 * Holds the minterm lines of one QMTable that share a group number. getMinTerms returns the live
 * set, so adding through it changes the group.
 */
package com.midadex.business.rules.logic.quinemccluskey;

import java.util.HashSet;
import java.util.Set;

public class QMGroup {

	private final int groupNumber;

	final Set<QMMinTermLine> list = new HashSet<>();

	public QMGroup(final int groupNumber) {
		super();
		this.groupNumber = groupNumber;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public Set<QMMinTermLine> getMinTerms() {
		return list;
	}

	public void addMinTerm(final QMMinTermLine qmMinTerm) {
		list.add(qmMinTerm);
	}

}
