package com.midadex.business.rules.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.apache.commons.lang3.StringUtils;

/**
 * A single UUID can be referenced by one or more files
 * 
 * This task looks for specific UUID tags found within a rule file
 * and builds isolated graph for output
 */
public class UUIDDependencyDefinitionScannerImpl implements IStandaloneTask, CoreConstants   {

    /**
     * Tags are matched as plain text within one line, and only the first <uuid> on a line is read,
     * so "<uuid>ab-1</uuid>" gives "ab-1". If the closing tag is not on that line, the rest of the
     * line is taken.
     */
    private static final String _OPEN_UUID_ = "<uuid>";
    private static final String _CLOSE_UUID_ = "</uuid>";
    
    /**
     * Scan for definitions of UUID's. This isolates a graph
     * which when combined with other graphs builds a dependency map
     * of who has what version.
     * 
     * @param support
     *     The interface for reading data and writing data.
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        Graph graph = support.getGraphMain(); 
        String fileName = support.getFileName();
        String extension = support.getFileExtension();
        FileWalker fw = new FileWalker(support.getSource().getStream());
        // Iterate over each line and watch for items to process
        while (fw.hasNext()) {
            String line = fw.next();
            
            if (line.contains(_OPEN_UUID_)) {
                String part1 = StringUtils.substringAfter(line, _OPEN_UUID_);
                String uuid = StringUtils.substringBefore(part1, _CLOSE_UUID_);
                if (!uuid.isEmpty()) {
                    // The vertex is named by plain concatenation of file name and extension, with
                    // no separator added.
                    Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, fileName+extension);
                    Vertex vUUID = graph.findOrCreateVertex(OntClass.RESOURCE, uuid);
                    vModule.addEdge(OntProperty.DEFINES, vUUID);
                } else {
                    // An empty tag such as "<uuid></uuid>" adds nothing to the graph and only
                    // produces a warning.
                    CoreLogger.showWarning("UUID Expected", line);
                }
            }
        }

        // Write the resulting graph
        graph.toRDF(support.getPrintWriter());

        return new TaskStatus();
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }
}
