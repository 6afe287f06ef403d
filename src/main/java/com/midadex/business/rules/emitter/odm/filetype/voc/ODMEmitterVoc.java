/*
 * Reads and writes .voc vocabulary property files line by line. extractMetaData scans the stream
 * for the file and uuid values and groups each mutator line under the most recent '#' class
 * header. It then registers a VocFileDescription with the shared ODMEmitterBase instance. emit
 * rebuilds the text from that description and reproduces the mutator lines exactly as they were
 * read.
 */
package com.midadex.business.rules.emitter.odm.filetype.voc;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ODMEmitterVoc implements IODMEmitter,ODMConstants
{
	private static final String _PHRASE_ACTION       = "phrase.action";
	private static final String _CONCEPT_LABEL       = "concept.label";
	private static final String _PHRASE_NAVIGATION   = "phrase.navigation";
	/**
	 * Extract the data for a .voc from the .voc.
	 *  @param fileName  -->  the fileName (with the path) of the .voc
	 *  @param is        -->  the stream containing the .voc
	 */
	@Override
	public FileDescription extractMetaData(String fileName,InputStream is)
	{
		String uuid                                       = null;
		String filePath                                   = fileName;
		String file                                       = null;
		List<ClassVerbalization> classVerbalizationList   = new ArrayList<ClassVerbalization>();
		// Holds the class section being filled; each new header replaces it, so mutator lines
		// attach to the last header seen.
		ContentContainer<ClassVerbalization> ccClass      = new ContentContainer<ClassVerbalization>(null);
		try
		{
			FileWalker fw = new FileWalker(is);
			// Lines that match none of the tests below, such as blank lines, are skipped and are
			// therefore absent when the file is emitted.
			while (fw.hasNext())
			{
				String line = fw.next();
				// This test must come before the generic '#' test, otherwise the header comment
				// would become a class named Vocabulary Properties.
				if (line.startsWith("# Vocabulary Properties"))       // Ignore the line.
					continue;
				// A line starting with file or uuid is consumed here even if it also contains '#';
				// the value is the trimmed text after the first '=', so 'uuid = abc' gives 'abc'.
				if (line.startsWith("file"))                           // Recuperate the file
				{
					file = StringUtils.substringAfter(line,"=").trim();
					continue;
				}
				if (line.startsWith("uuid"))                           // Recuperate the uuid.
				{
					uuid = StringUtils.substringAfter(line,"=").trim();
					continue;
				}
				if (line.startsWith("#"))                              // New class
				{
					ClassVerbalization cv = new ClassVerbalization(StringUtils.substringAfter(line,"#").trim(),line);
					classVerbalizationList.add(cv);
					ccClass.setValue(cv);
					continue;
				}
				// Example: 'a.B.c#phrase.navigation {c} of {this}' gives classPath 'a.B.c' and
				// type 'phrase.navigation'; if no space follows the type, the whole remainder is
				// the type, as in 'x#concept.label'.
				if (line.contains("#"))                               // Mutator line
				{
					String classPath      = StringUtils.substringBefore(line,"#").trim();
					String part1          = StringUtils.substringAfter(line,"#").trim();
					String type           = StringUtils.substringBefore(part1," ");
					switch (type)
					{
					case _PHRASE_NAVIGATION   : ccClass.getValue().addPhraseNavigation(classPath,line);break;
					case _CONCEPT_LABEL       : ccClass.getValue().addConceptLabel(classPath,line);break;
					case _PHRASE_ACTION       : ccClass.getValue().addPhraseAction(classPath,line);break;
					// Unrecognised directive types are logged and dropped, so emit does not write
					// them back.
					default                   : CoreLogger.showError("Unknown Type",type);
					}
					continue;
				}	
			}
		}
		catch (Exception e)
		{
			// Any exception ends the scan, but the values gathered so far are still used below;
			// uuid or file stay null if their lines were not reached.
			CoreLogger.showError("Unable to read",fileName);  
		}
		VocFileDescription df = new VocFileDescription(filePath,fileName,uuid);
		// Register the name.
		ODMEmitterBase.getInstance().addMetadata(fileName, df);   
		df.setClassVerbalizationList(classVerbalizationList);
		df.setFile(file);
		return df;
	}
	/**
	 * Transform a description into .voc file
	 * @param rec
	 * @param out
	 */
	public void emit(RuleEmissionContent rec,PrintWriter out)
	{
		VocFileDescription vocFile = rec.getVocFile();
		String uuid = vocFile.getUUID();
		String file = vocFile.getFile();
		StringBuffer sb = new StringBuffer();
		sb.append("# Vocabulary Properties\n");
		// The file line is written only when a value was read, while uuid is always written; 'key
		// = value' spacing is normalised whatever the input had.
		if (file != null)
			sb.append("file = "+file+"\n");
		sb.append("uuid = "+uuid+"\n");
		for (ClassVerbalization cv : vocFile.getClassVerbalizationList())
		{
			sb.append("\n");
			// The header is rebuilt from the trimmed class name, so '#a.B' comes out as '# a.B',
			// while the detail lines below are copied unchanged.
			sb.append("# ");
			sb.append(cv.getClassName());
			sb.append("\n");
			for (DetailVerbalization details:cv.getDetailVerbalizationList())
			{
				switch (details.getType())
				{
				case CONCEPT_LABEL     : sb.append(details.getLine());sb.append("\n");break;
				case PHASE_ACTION      : sb.append(details.getLine());sb.append("\n");break;
				case PHASE_NAVIGATION  : sb.append(details.getLine());sb.append("\n");break;
				default                : // Ignore.
				}
			}
		}
		out.print(sb.toString());
	}
	public static String getFileExtension()
	{
		return ".voc";
	}
}
