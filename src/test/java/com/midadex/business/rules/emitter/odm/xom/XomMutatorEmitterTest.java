/*
 * Builds one class description in memory with three fields of different kinds and checks the Java
 * source the mutator emitter renders for it. The checks match exact substrings, including spacing
 * and line breaks, because each field kind gets its own accessor shape: a collection with add and
 * remove methods, an is-getter for a boolean, and a plain primitive.
 */
package com.midadex.business.rules.emitter.odm.xom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XomMutatorEmitterTest
{
	@Test
	void arrayBooleanAndPlainFieldsGetTheirOwnAccessorsAndAPrimitiveWithoutValueItsDefault()
	{
		XomEmissionClassContent ec = new XomEmissionClassContent();
		ec.setPackageName("p");
		ec.setClassName("Claim");
		XomEmissionFieldContent codes = ec.addField("codes");
		codes.setType("Integer");
		codes.setArrayVariable(true);
		XomEmissionFieldContent valid = ec.addField("valid");
		valid.setType("boolean");
		valid.setInitialValue("false");
		valid.setDescription("validity");
		valid.setPrivateVariable(true);
		ec.addField("count").setType("int");
		// The emitter returns the whole class as one string, and each assertion passes it as the
		// message so a mismatch shows the full output.
		String java = new XomMutatorEmitter().emitXOM(ec);
		// An array field is declared as a Collection of its type and is filled with a new
		// ArrayList in the constructor.
		assertTrue(java.contains(" private Collection<Integer> codes;\n") && java.contains("        this.codes = new ArrayList<Integer>();\n"), java);
		assertTrue(java.contains(" public Collection<Integer> getCodes() {\n     return codes;\n")
				&& java.contains(" public void addToCodes (Integer argument) {\n     codes.add(argument);\n")
				&& java.contains(" public void removeFromCodes (Integer argument) {\n     codes.remove(argument);\n"), java);
		// The boolean keeps its set initial value, its getter is named with is and carries the
		// factory.ignore property, and the description is reused in the setter's Javadoc.
		assertTrue(java.contains(" private boolean valid = false;\n") && java.contains(" @CustomProperty(name = \"factory.ignore\",value = \"true\")\n \n public boolean isValid() {")
				&& java.contains("  * Sets the validity\n  * @param valid validity\n"), java);
		// count has no initial value, so as an int it gets 0 both at declaration and in the
		// constructor.
		assertTrue(java.contains(" private int count = 0;\n") && java.contains("        this.count = 0;\n"), java);
	}
}
