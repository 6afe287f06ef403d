/*
 * Immutable record of one mutator line within a class section: the path text before its '#', the
 * directive kind, and the raw line, which emit writes back verbatim.
 */
package com.midadex.business.rules.emitter.odm.filetype.voc;

import com.google.gson.annotations.Expose;

/**
 * Class that contains the detail verbalization information about a mutator.
 */

public class DetailVerbalization
{
	@Expose
	private final String mutatorPath;
	@Expose
	private final ClassVerbalization.DirectiveType type;
	@Expose
	private final String line;
	
	public DetailVerbalization(String mutatorPath, ClassVerbalization.DirectiveType type,String line) {
		super();
		this.mutatorPath = mutatorPath;
		this.type = type;
		this.line = line;
	}
	public String getMutatorPath() {
		return mutatorPath;
	}
	public ClassVerbalization.DirectiveType getType() {
		return type;
	}
	public String getLine() {
		return line;
	}
}
