/*
 * Builds an abbreviation glossary from a comma-separated file whose first line is a header. The
 * text before the first comma is split into words after cleaning; the text after it is kept as the
 * usage. Each word maps to the sorted set of usages it appears in. The map is written to the same
 * writer twice: first as an HTML table sorted by abbreviation, then as formatted JSON.
 */
package com.midadex.business.rules.utils;

import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.utilities.FileWalker;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class AbbrivationExtractor {
	public static void main( String[] args ) throws Exception {
		// args[0] is the input file and args[1] the output file; both are closed by
		// try-with-resources.
		try (InputStream fis = new FileInputStream(args[0]); PrintWriter out = new PrintWriter(args[1])) {
			AbbrivationExtractor ae = new AbbrivationExtractor(); 
		
			ae.execute(fis, out);
		}
    }

	public void execute(InputStream is, PrintWriter out) throws UnsupportedEncodingException, IOException {
		HtmlRoot html = HtmlHelper.getRoot("Generated Abbrivations" + new Date(), out);

		HtmlBorderedTable table = html.addTable(new String[] {"Abbrivation", "Usage"});

		SortedMap<String, SortedSet<String>> mapAbv = new TreeMap<>();
		
		FileWalker fw = new FileWalker(is);
		
		// skip the header line
		fw.next();
		
		while (fw.hasNext()) {
			String line = fw.next();

			// Lines without a comma are skipped.
			if (line.contains(",")) {

				String lhs = sanatize(StringUtils.substringBefore(line,","));
				String rhs = sanatize(StringUtils.substringAfter(line,","));
				
				// Example: "ACCT_NO,Account No 1" maps both ACCT and NO to "Account No"; the
				// TreeSet drops repeated usages.
				for (String abv : lhs.split(" ")) {
					if (!mapAbv.containsKey(abv)) {
						mapAbv.put(abv, new TreeSet<String>());
					}
					mapAbv.get(abv).add(rhs);
				}
				
			}
		}
			
		
		for (String  key: mapAbv.keySet()) {
			HtmlRow row = table.addRow();
			row.addCell().addContent(key);
			HtmlTable usageTable = row.addCell().addTable();
			for (String name : mapAbv.get(key)) {
				usageTable.addRow().addCell().addContent(name); 
			}
			
			
		}
		html.print();
		
		out.print(GsonHelper.toJsonFormatted(mapAbv));
		
	}
	
	private String sanatize(String s) {
		// Whitespace, hyphens, dots, underscores and digits become single spaces, so "A.B-2"
		// becomes "A B".
		return StringUtils.normalizeSpace(s.replaceAll("[\\s\\-\\._0-9]"," ")).trim();
	}
}
