package com.midadex.framework.semantic.processor;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.schema.NameValuePair;

import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tokenizer whose constructor does all the work: it takes the subclass's keywords and match
 * patterns, cuts the stream into tokens and writes them to out as an XML document. The document
 * element is named by the language and has the supplemental identification as "text"; each token
 * is an element named by its token name, with the matched text as "text". At each position the
 * longest match wins, and of equally long matches the pattern added first. A token whose text is
 * a keyword is named "keyword"; a character no pattern matches is an "unknown" token.
 */
public abstract class SemanticProcessor
{
	private final Set<String> keywords = new HashSet<String>();
	private final List<NameValuePair<Pattern, String>> patterns = new ArrayList<NameValuePair<Pattern, String>>();

	/**
	 * Case sensitivity and whitespace have one mode each: patterns match as written and
	 * whitespace is kept as tokens.
	 */
	public SemanticProcessor(InputStream in, WhitespaceProcessing whitespace, CaseSensitivity caseSensitivity, String language, PrintWriter out,
			String supplementalIdentification) throws Exception
	{
		defineKeywords();
		defineTokens();
		String text;
		try (InputStream stream = in)
		{
			text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
		ASTDocument document = new ASTDocument(language);
		ASTElement root = document.getDocumentElement().setAttribute("text", supplementalIdentification);
		int position = 0;
		while (position < text.length())
		{
			int end = position;
			String token = "unknown";
			for (NameValuePair<Pattern, String> pattern : patterns)
			{
				Matcher m = pattern.getName().matcher(text).region(position, text.length());
				if (m.lookingAt() && m.end() > end)
				{
					end = m.end();
					token = pattern.getValue();
				}
			}
			end = Math.max(end, position + 1);
			String match = text.substring(position, end);
			root.createAndAppend(keywords.contains(match) ? "keyword" : token).setAttribute("text", match);
			position = end;
		}
		out.print(document.serialize(true));
	}

	protected abstract void defineKeywords();

	protected abstract void defineTokens() throws Exception;

	protected void addKeyword(String word)
	{
		keywords.add(word);
	}

	protected void addMatchPattern(String regex, String tokenName)
	{
		patterns.add(new NameValuePair<Pattern, String>(Pattern.compile(regex), tokenName));
	}

	/**
	 * The number is accepted and not used: no caller shows what it changes, and it is not a
	 * java.util.regex flag.
	 */
	protected void addMatchPattern(String regex, String tokenName, int flags)
	{
		addMatchPattern(regex, tokenName);
	}
}
