/*
 * Builds the Java source text of one XOM class from a class description in three passes over its
 * fields: declarations, constructor initialisation, then accessors followed by each field's custom
 * code. Array fields become Collections with add and remove methods, boolean-typed fields get an
 * is-getter and a setter, and every other field gets a get-getter and a setter. The text is built
 * by concatenation alone, so names, types, descriptions and initial values are pasted as given and
 * nothing checks that the result compiles.
 */
package com.midadex.business.rules.emitter.odm.xom;

import java.util.Set;

/********************************************************************************************************************************************************/
/** Emits the Java source of a XOM class.
/********************************************************************************************************************************************************/
public class XomMutatorEmitter
{
	/**
	 * Numeric and char primitives whose written default is 0; boolean is tested separately because
	 * its default is false.
	 */
	private static final Set<String> PRIMITIVE_TYPES = Set.of("byte", "short", "int", "long", "float", "double", "char");

	public String emitXOM(XomEmissionClassContent ec)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("package "+ec.getPackageName()+";\n");
		sb.append("import java.util.ArrayList;\n");
		sb.append("import java.util.Collection;\n");
		sb.append("\n");
		sb.append("import javax.xml.bind.annotation.XmlAccessType;\n");
		sb.append("import javax.xml.bind.annotation.XmlAccessorType;\n");
		sb.append("//import javax.xml.bind.annotation.XmlElement;\n");
		sb.append("\n");
		sb.append("//import ilog.rules.bom.annotations.BusinessName;\n");
		sb.append("import ilog.rules.bom.annotations.CustomProperty;\n");
		sb.append("\n");
		sb.append("// import to be able to use the annotations for the BOM\n");
		// Field access makes XML binding read and write the fields directly rather than through
		// the generated getters and setters.
		sb.append("@XmlAccessorType(XmlAccessType.FIELD)\n");
		sb.append("public class "+ec.getClassName()+" {\n");
		sb.append(" \n");
		// attributs
		for (XomEmissionFieldContent efc: ec.getFields())
		{
			if (efc.isArray())
		    {
				// No initialiser is written here; the constructor gives each collection an empty
				// ArrayList.
				sb.append(" private Collection<"+efc.getType()+"> "+efc.getName()+";\n");
				sb.append(" \n");
		    }
		    else
		    {
				// The initial value is pasted in verbatim; without one, the type's default is
				// written (see getInitialValue).
				sb.append(" private "+efc.getType()+" "+efc.getName()+" = "+getInitialValue(efc)+";\n");
				sb.append(" \n");
		    }
		}
		// The constructor assigns each non-array field the same value as its declaration, so that
		// value is set twice.
		sb.append(" public "+ec.getClassName()+"() {\n");

		// initialisation
		for (XomEmissionFieldContent efc: ec.getFields())
		{
			if (efc.isArray())
			{
				// For a field items of type Order this writes this.items = new ArrayList<Order>();
				sb.append("        this."+efc.getName()+" = new ArrayList<"+efc.getType()+">();\n");
			}
		    else
		    {
				sb.append("        this."+efc.getName()+" = "+getInitialValue(efc)+";\n");
		    }
		}

		sb.append(" }\n");

		// accessors
		for (XomEmissionFieldContent efc: ec.getFields())
		{
			// The field still gets public accessors; the annotation applies to the method that
			// follows it, which is the getter in every branch below.
			if (efc.isPrivate())
			{
				sb.append(" // property to tell in the BOM that this property should be ignored\n");
				sb.append(" @CustomProperty(name = \"factory.ignore\",value = \"true\")\n");
			}
			if (efc.isArray())
			{
				sb.append("\n");
				sb.append(" /**\n");
				sb.append("  * @return The "+efc.getName()+".\n");
				sb.append("  */\n");
				// For a field items of type Order this gives getItems, removeFromItems(Order) and
				// addToItems(Order).
				sb.append(" public Collection<"+efc.getType()+"> get"+efc.getNameCapitalized()+"() {\n");
				sb.append("     return "+efc.getName()+";\n");
				sb.append(" }\n");
				sb.append(" /**\n");
				sb.append("  * Removes an element.\n");
				sb.append("  * @param argument The element to remove.\n");
				sb.append("  */\n");
				sb.append(" public void removeFrom"+efc.getNameCapitalized()+" ("+efc.getType()+" argument) {\n");
				sb.append("     "+efc.getName()+".remove(argument);\n");
				sb.append(" }\n");
				sb.append(" /**\n");
				sb.append("  * Adds an element.\n");
				sb.append("  * @param argument The element to add.\n");
				sb.append("  */\n");
				sb.append(" public void addTo"+efc.getNameCapitalized()+" ("+efc.getType()+" argument) {\n");
				sb.append("     "+efc.getName()+".add(argument);\n");
				sb.append(" }\n");
		    }
		    else if (efc.isBoolean())
			{
				sb.append(" \n");
				// The is-getter is always declared boolean, whatever the case of the type text,
				// while the setter parameter uses the type as written.
				sb.append(" public boolean is"+efc.getNameCapitalized()+"() {\n");
				sb.append("     return "+efc.getName()+";\n");
				sb.append(" }\n");
				// Setter
				sb.append(" /**\n");
				// A null description appears as the text null in the generated javadoc.
				sb.append("  * Sets the "+efc.getDescription()+"\n");
				sb.append("  * @param "+efc.getName()+" "+efc.getDescription()+"\n");
				sb.append("  */\n");
				sb.append(" public void set"+efc.getNameCapitalized()+"("+efc.getType()+" "+efc.getName()+") {\n");
				sb.append("     this."+efc.getName()+" = "+efc.getName()+";\n");
				sb.append(" }\n");
			}
			else
			{
				// getter on simple
				sb.append(" \n");
				sb.append(" public "+efc.getType()+" get"+efc.getNameCapitalized()+"() {\n");
				sb.append("     return "+efc.getName()+";\n");
				sb.append(" }\n");

				// Setter
				sb.append(" /**\n");
				sb.append("  * Sets the "+efc.getDescription()+"\n");
				sb.append("  * @param "+efc.getName()+" "+efc.getDescription()+"\n");
				sb.append("  */\n");
				sb.append(" public void set"+efc.getNameCapitalized()+"("+efc.getType()+" "+efc.getName()+") {\n");
				sb.append("     this."+efc.getName()+" = "+efc.getName()+";\n");
				sb.append(" }\n");
			}
			// custom code
			if (efc.getCustomCode() != null)
			{
				// Written with no added line break or indentation, so the custom code must supply
				// its own.
				sb.append(efc.getCustomCode());
			}
		}
		sb.append("}\n");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * The field's initial value, or without one its type's default: false for a boolean, 0 for the
	 * other primitive types and null for any other type.
	 */
	private String getInitialValue(XomEmissionFieldContent efc)
	{
		if (efc.getInitialValue() != null)
		{
			return efc.getInitialValue();
		}
		// For long the 0 is widened to 0L by Java, and float and double accept it as well, so one
		// literal serves every listed type.
		return "boolean".equals(efc.getType()) ? "false" : PRIMITIVE_TYPES.contains(efc.getType()) ? "0" : "null";
	}
}
