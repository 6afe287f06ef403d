/*
 * Reads and writes the BOM text format. extractMetaData tokenizes the file line by line into a
 * BomCode tree of packages, classes and operations, and reads the header properties; it then
 * registers the resulting BomFileDescription with ODMEmitterBase. emit and generateBomBody write
 * such a description back in the same layout the reader expects. Tokens build up in one list
 * across lines until a line completes a package, class, brace or operation, so an operation whose
 * properties sit on following lines is read as one statement. The current package and class are
 * kept between lines, so each class joins the last package read and each operation the last class
 * read.
 */
package com.midadex.business.rules.emitter.odm.filetype.bom;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ODMEmitterBom implements IODMEmitter, ODMConstants {

	@Override
	public FileDescription extractMetaData(String fileName, InputStream is) {

		String uuid = null;
		String origin = null;
		String filePath = fileName;
		BomCode bomCode = new BomCode();
		String name = null;
		String loadGetterSetterAsProperties = null;

		try {
			FileWalker fw = new FileWalker(is);

			// Hold the most recent package, class and operation so later lines can attach to them;
			// a class line therefore needs a package line before it.
			ContentContainer<BomPackage> ccPackage = new ContentContainer<>(null);
			ContentContainer<BomClass> ccClass = new ContentContainer<>(null);
			ContentContainer<IBomOperation> ccOperation = new ContentContainer<>(null);

			// Tokens gathered since the last completed statement; each branch that handles a
			// statement empties the list, while a line that matches no branch leaves its tokens
			// here for the next line.
			List<String> items = new ArrayList<>();

			while (fw.hasNext()) {

				String line = fw.next();

				if (line.trim().isEmpty()) {
					continue;
				}

				// Tokenize the line; the original line is kept for the property checks below
				String normalized = StringUtils.normalizeSpace(line.trim().replace(";", " ; ").replace("(", " ( ")
						.replace(")", " ) ").replace(",", " , "));
				// For example, public int f(String a, int b); becomes the tokens public int f (
				// String a , int b ) ;.
				String[] strings = normalized.split(" ");
				List<String> list = Arrays.asList(strings);

				items.addAll(list);

				// These checks use the untrimmed line, so the indented property lines written
				// under an operation fall through and are gathered with its tokens; a header line
				// instead discards every pending token.
				if (line.startsWith("property loadGetterSetterAsProperties")) {
					loadGetterSetterAsProperties = StringUtils.substringBetween(line, "\"");
					items.clear();
					continue;
				}
				if (line.startsWith("property origin")) {
					origin = StringUtils.substringBetween(line, "\"");
					items.clear();
					continue;
				}
				if (line.startsWith("property uuid")) {
					uuid = StringUtils.substringBetween(line, "\"");
					items.clear();
					continue;
				}

				// A brace line drops its first token and passes any remainder to clearList, which
				// reports it as unexpected.
				if (items.contains("{")) {
					items.remove(0);
					clearList(items);
					continue;
				}

				if (items.contains("}")) {
					items.remove(0);
					clearList(items);
					continue;
				}

				// A line such as package a.b; is reduced to its name a.b, which becomes the
				// current package.
				if (items.contains("package") && items.contains(";")) {
					items.remove(";");
					items.remove("package");
					BomPackage bomPackage = bomCode.addPackage(items.get(0));
					items.remove(0);
					ccPackage.setValue(bomPackage);
					clearList(items);
					continue;
				}

				// A class line, public class X, has class as its second token and no semicolon; X
				// is added to the current package and becomes the current class.
				if (items.size() > 1 && items.get(1).equals("class")) {
					items.remove(";");
					items.remove("public");
					items.remove("class");
					BomPackage bomPackage = ccPackage.getValue();
					BomClass bomClass = bomPackage.addClass(items.get(0));
					items.remove(0);
					ccClass.setValue(bomClass);
					clearList(items);
					continue;
				}

				// Operations and Constructors
				if (items.contains("public") && items.contains(";")) {

					// Stays null when the statement has no parentheses, which addArgs reads as no
					// argument list, unlike an empty list that writes ().
					List<NameValuePair<String, String>> argList;

					if (items.contains("(") && items.contains(")")) {

						argList = new ArrayList<>();

						int indexStart = items.indexOf("(");
						int indexStop = items.indexOf(")");

						// Runs only when something sits between the parentheses; with ( and )
						// adjacent, the list stays empty.
						if (indexStop - indexStart > 1 && indexStop > indexStart) {

							// Steps three tokens at a time because each argument takes a type, a
							// name and the following comma or closing parenthesis: for ( String a
							// , int b ) the loop reads String a at the opening index, then int b
							// three tokens later, and stops at the closing parenthesis.
							for (int index = indexStart; index < indexStop; index = index + 3) {
								String type = items.get(index + 1);
								String argName = items.get(index + 2);

								// The argument name is stored as the pair's name and its type as
								// the value, which addArgs writes back as type then name.
								argList.add(new NameValuePair<String, String>(argName, type));
							}
						}

						// Removes indexStop - indexStart + 1 tokens at the same index; because the
						// list shifts left after each removal, this deletes the whole
						// parenthesised group.
						for (int index = indexStart; index <= indexStop; index++) {
							items.remove(indexStart);
						}

					} else {
						argList = null;
					}

					items.remove(";");
					items.remove("public");

					boolean readOnly = false;
					if (items.contains("readonly")) {
						readOnly = true;
						items.remove("readonly");
					}

					String type;
					// With one token left the statement is a constructor, which has only a name;
					// otherwise the first two tokens are the type and the name, so int f gives
					// type int and name f.
					if (items.size() == 1) {
						type = null;
						name = items.get(0);
						items.remove(0);
					} else {
						if (items.size() > 0) {
							type = items.get(0);
							items.remove(0);
						} else {
							type = null;
						}
						if (items.size() > 0) {
							name = items.get(0);
							items.remove(0);
						} else {
							name = null;
						}
					}

					BomClass bomClass = ccClass.getValue();
					// A null type marks a constructor, so only typed operations receive
					// properties, a domain and a class.
					if (type != null) {

						BomOperation bomOperation = bomClass.addOperation(name, readOnly, type);
						bomOperation.setArgList(argList);
						ccOperation.setValue(bomOperation);

						// Each property is taken where its keyword stands, and the domain and class
						// keywords then from the front, so they are read in the order
						// generateBomBody writes them: domain, class, properties. Domain joins its
						// next three tokens without spaces.
						while (items.contains("property") && items.size() > 1) {
							int index = items.indexOf("property");
							items.remove(index);
							String propertyName = items.get(index);
							items.remove(index);
							String propertyValue = items.get(index);
							items.remove(index);
							bomOperation.addProperty(propertyName, propertyValue);
						}
						if (items.contains("domain") && items.size() > 1) {
							// Drops the leading domain keyword; tokenizing splits a value such as
							// a,b into a , b, and the join below restores a,b.
							items.remove(0);
							bomOperation
									.setDomain(items.get(0) + items.get(1) + items.get(2));
							items.remove(0);
							items.remove(0);
							items.remove(0);
						}
						// The class keyword and its single-token name come after the domain, so
						// both are taken from the front.
						if (items.contains("class") && items.size() > 1) {
							items.remove(0);
							bomOperation.setDomainClass(items.get(0));
							items.remove(0);
						}

					} else {
						IBomOperation bomOperation = bomClass.addConstructor(name, readOnly, type);
						bomOperation.setArgList(argList);
						ccOperation.setValue(bomOperation);
					}
					// Any token not consumed above is reported as leftover before the next
					// statement starts.
					clearList(items);
				}

			}

		} catch (Exception e) {
			// A failure while reading is only logged; the description is still built from whatever
			// was parsed before it.
			CoreLogger.showError("Unable to read", fileName);
		}

		BomFileDescription df = new BomFileDescription(filePath, fileName, uuid);
		df.setOrigin(origin);
		df.setLoadGetterSetterAsProperties(loadGetterSetterAsProperties);

		// Registers the description under the file name with the shared ODMEmitterBase instance.
		ODMEmitterBase.getInstance().addMetadata(fileName, df);

		df.setCode(bomCode);

		return df;
	}

	/**
	 * Empties the token list between statements, first logging an error if tokens remain, which
	 * means part of the statement was not consumed.
	 */
	private void clearList(List<String> items) {
		if (!items.isEmpty()) {
			CoreLogger.showError("Token List not empty", items);
		}
		items.clear();
	}

	/**
	 * Writes the header first: loadGetterSetterAsProperties only when it is set, then origin and
	 * uuid in quotes, matching the lines extractMetaData reads with substringBetween. The package
	 * body follows.
	 */
	public void emit(RuleEmissionContent rec, PrintWriter outBOM) {

		BomFileDescription bomFile = rec.getBomFile();

		String uuid = bomFile.getUUID();
		String origin = bomFile.getOrigin();
		String loadGetterSetterAsProperties = bomFile.getLoadGetterSetterAsProperties();

		StringBuffer sb = new StringBuffer();

		sb.append("\n");

		if (loadGetterSetterAsProperties != null) {
			sb.append("property loadGetterSetterAsProperties \"" + loadGetterSetterAsProperties + "\"\n");
		}

		sb.append("property origin \"" + origin + "\"\n");
		sb.append("property uuid \"" + uuid + "\"\n");

		BomCode bomCode = bomFile.getBomCode();
		generateBomBody(sb, bomCode);

		outBOM.print(sb.toString());
	}

	/**
	 * Writes each package, its classes in braces and their members in the layout extractMetaData
	 * parses; a null BomCode writes nothing.
	 */
	public void generateBomBody(StringBuffer sb, BomCode bomCode) {

		if (bomCode != null) {
			for (BomPackage bomPackage : bomCode.getPackageList()) {
				sb.append("package");
				sb.append(" ");
				sb.append(bomPackage.getPackageName());
				sb.append(";");
				sb.append("\n");
				sb.append("\n");
				sb.append("\n");

				for (BomClass bomClass : bomPackage.getClazzList()) {

					sb.append("public");
					sb.append(" ");

					sb.append("class");
					sb.append(" ");

					sb.append(bomClass.getClazzName());
					sb.append("\n");
					sb.append("{");
					sb.append("\n");

					for (IBomOperation bomOperation : bomClass.getOperationList()) {

						// A constructor is written as public name(args); with no type and no
						// readonly marker.
						if (bomOperation.isConstructor()) {

							sb.append("    ");
							sb.append("public");
							sb.append(" ");

							sb.append(bomOperation.getName());
							addArgs(sb, bomOperation);

							sb.append(";");
							sb.append("\n");

						} else {

							sb.append("    ");
							sb.append("public");
							sb.append(" ");
							if (bomOperation.isReadOnly()) {
								sb.append("readonly");
								sb.append(" ");
							}
							sb.append(bomOperation.getType());
							sb.append(" ");
							sb.append(bomOperation.getName());

							addArgs(sb, bomOperation);

							// Domain and class stay on the member line, while each property goes
							// on its own indented line before the closing semicolon, so the reader
							// gathers these lines into one statement.
							if (bomOperation.getDomain() != null) {
								sb.append(" ");
								sb.append("domain");
								sb.append(" ");
								sb.append(bomOperation.getDomain());
							}
							if (bomOperation.getDomainClass() != null) {
								sb.append(" ");
								sb.append("class");
								sb.append(" ");
								sb.append(bomOperation.getDomainClass());
							}
							if (bomOperation.getPropertyList() != null) {
								for (NameValuePair<String, String> property : bomOperation.getPropertyList()) {
									sb.append("\n");
									sb.append("                ");
									sb.append("property");
									sb.append(" ");
									sb.append(property.getName());
									sb.append(" ");
									sb.append(property.getValue());
								}
							}

							sb.append(";");
							sb.append("\n");
						}
					}

					sb.append("}");
					sb.append("\n");
					sb.append("\n");
				}
			}
		}
	}

	/**
	 * Writes nothing when the argument list is null and () for an empty list; otherwise it writes
	 * type-name pairs joined by a comma and a space, for example (String a, int b).
	 */
	private void addArgs(StringBuffer sb, IBomOperation bomOperation) {

		if (bomOperation.getArgList() != null) {

			sb.append("(");

			StringBuffer sbArgs = new StringBuffer();

			for (NameValuePair<String, String> arg : bomOperation.getArgList()) {
				if (sbArgs.length() != 0) {
					sbArgs.append(", ");
				}
				sbArgs.append(arg.getValue());
				sbArgs.append(" ");
				sbArgs.append(arg.getName());
			}
			sb.append(sbArgs.toString());

			sb.append(")");
		}
	}

	/**
	 * The file extension this emitter handles.
	 */
	public static String getFileExtension() {
		return ".bom";
	}
}
