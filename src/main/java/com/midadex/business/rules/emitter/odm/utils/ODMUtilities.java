package com.midadex.business.rules.emitter.odm.utils;

import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.NameValuePair;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers used by the ODM emitters to write namespace attributes, close elements and remap
 * references between projects.
 */
public class ODMUtilities
{
	/************************************************************************************************************************************************/
	/** Ajoute les namespaces au fichier indiqu&eacute;.
	/************************************************************************************************************************************************/
	public static String addNamespaces(FileDescription fd)
	{
		StringBuffer sb = new StringBuffer();
		// Each pair becomes ` name="value"` with a leading space, so the result can follow an
		// element name directly; no namespaces gives an empty string.
		for (NameValuePair<String,String> attr: fd.getNamespaces())
		{
			sb.append(" ");
			sb.append(attr.getName());
			sb.append("=\"");
			sb.append(attr.getValue());
			sb.append("\"");
		}
		return sb.toString();
	}

	/************************************************************************************************************************************************/
	/** Extrait les namespaces du dom indiqu&eacute;e. La FileDescription indiqu&eacute;e sera enrichie de ces &eacute;l&eacute;ments.
	/************************************************************************************************************************************************/
	public static void extractNamespaces(ASTDocument dom, FileDescription df)
	{
		for (NameValuePair<String,String> namespace : dom.getNamespaces())
		{
			df.addNamespace(namespace.getName(),namespace.getValue());
		}
	}

	/************************************************************************************************************************************************/
	/** S&eacute;lection de l'armatures d'un &eacute;l&eacute;ment xml.
	/************************************************************************************************************************************************/
	public static String getElementTerminator(Object... objs)
	{
		boolean notNull = false;
		// One non-null argument is enough for an open tag; with no arguments or all nulls the
		// element is self-closed, e.g. (null, null) gives "/>\n".
		for (Object obj: objs)
		{
			if (obj != null)
			{
				notNull = true;
				break;
			}
		}
		if (notNull)
		{
			return ">\n";
		}
		else
		{
			return "/>\n";
		}
	}

	/************************************************************************************************************************************************/
	/** Mapping de projet.
	/************************************************************************************************************************************************/
	public static String mapToNewState(String existingReference, ProjectMapper pm)
	{
		// An absent reference, such as the ruleflow of a dop that has none, stays absent.
		if (existingReference == null)
		{
			return null;
		}
		Set<String> projectNames = pm.getProjectNames();

		// extraction des &eacute;l&eacute;ments de la r&eacute;f&eacute;rence existante.
		String filePath = StringUtils.substringBefore(existingReference,"#");
		// A reference is read as "path#uuid", e.g. "proj/a.brl#123" gives path "proj/a.brl" and
		// UUID "123"; without "#" the UUID part is empty.
		String existingUUID = StringUtils.substringAfter(existingReference,"#");

		// recherche du nouveau UUID via la mapping de projet.
		String newUUID = pm.getNewUUID(existingUUID);

		// recherche de l'encha&icirc;nement
		String newFilePath = pm.getNewFilePathFromUUID(newUUID);

		// le projet doit correspondre au projet du fichier.
		String existingProjectName = containsProject(filePath, projectNames);
		// The new project is taken as the first path segment of the new file path.
		String newProjectName = StringUtils.substringBefore(newFilePath, "/");

		String newReference;
		// Without a mapped UUID the reference is dropped: a warning is logged and an empty string
		// is returned.
		if (newUUID != null)
		{
			if (existingProjectName != null)
			{
				// Only the first path segment that is the project is renamed, so a file or folder
				// whose name holds the project name keeps it.
				newReference = existingReference.replace(existingUUID, newUUID).replaceFirst("(^|/)" + Pattern.quote(existingProjectName) + "(?=/)", "$1" + Matcher.quoteReplacement(newProjectName));
			}
			else
			{
				newReference = existingReference.replace(existingUUID, newUUID);
			}
		}
		else
		{
			CoreLogger.showWarning("No target UUID found : ", existingReference);
			newReference = "";
		}
		CoreLogger.showStatus("Existing",existingReference);
		CoreLogger.showStatus("New     ",newReference);
		return newReference;
	}

	private static String containsProject(String filePath, Set<String> projectNames)
	{
		for (String project: projectNames)
		{
			// The project name must match as a whole word between \b boundaries; the first match
			// in the set's iteration order wins.
			if (filePath.matches("^.*\\b"+Pattern.quote(project)+"\\b.*$"))
			{
				return project;
			}
		}
		return null;
	}

	/************************************************************************************************************************************************/
	/** Construction d'un namespace.
	/************************************************************************************************************************************************/
	public static void addNamespace(StringBuffer sb, String prefix)
	{
		// The prefix is resolved through the emitter singleton; the output is ` prefix="uri"` with
		// a leading space.
		String uri = ODMEmitterBase.getInstance().getNamespaceFromFrefix(prefix);
		sb.append(" ");
		sb.append(prefix);
		sb.append("=");
		sb.append("\"");
		sb.append(uri);
		sb.append("\"");
	}
}
