package com.midadex.business.rules.logic.bool.algebra;

import java.util.SortedSet;
import java.util.TreeSet;

public class SymbolGenerator {
	
	private final SortedSet<String> listSymbols;
	
	public SymbolGenerator() {
		this.listSymbols = new TreeSet<>();
	}
	
	/**
	 * The symbol comes from the count held: 0–25 give A–Z, 26 gives A1, 27 gives B1. If that
	 * symbol is already held (one given to addSymbol), the count moves on to the next one not held.
	 */
	public String getSymbol() {
		int size = listSymbols.size();
		final int stride = 26;
		String symbol;
		do {
			int offset = size % stride;
			int group = size / stride;
			if (group == 0) {
				symbol = getLetter(offset);
			} else {
				symbol = getLetter(offset) + Integer.toString(group);
			}
			size++;
		} while (!listSymbols.add(symbol));
		return symbol;
	}

	private String getLetter(int offset) {
		return String.valueOf((char)('A' + offset));
	}

	public void addSymbol(String symbol) {
		listSymbols.add(symbol);
	}

}
