/*
 * Vertex types of the graph, each holding the display name given in its declaration, which getName
 * returns; isType compares two constants.
 */
package com.midadex.framework.constants;

/**
 * Types of graph vertices.
 */
public enum OntClass
{
	COMPOUNDTYPE("CompoundType"),
	COMPUTATIONALDEFINITION("ComputationalDefinition"),
	COMPUTATIONALDIRECTIVE("ComputationalDirective"),
	COMPUTATIONALLOGIC("ComputationalLogic"),
	CONTINUE("Continue"),
	MODULE("Module"),
	PROCESS("Process"),
	RESOURCE("Resource"),
	TRANSFERPOINT("TransferPoint"),
	TRANSFERTARGET("TransferTarget"),
	VARIABLE("Variable");

	private final String name;

	OntClass(String name)
	{
		this.name = name;
	}

	/**
	 * The display name, such as "Process".
	 */
	public String getName()
	{
		return name;
	}

	public boolean isType(OntClass type)
	{
		// Enum constants are singletons, so this is true only for the same constant and false for
		// null.
		return this == type;
	}
}
