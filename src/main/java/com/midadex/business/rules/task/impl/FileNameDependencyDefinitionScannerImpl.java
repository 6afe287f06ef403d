/*
 * Adds the current file to the call graph as a module vertex, named by the file name with the
 * extension appended, and writes the whole graph as RDF to the main writer on every run.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;

public class FileNameDependencyDefinitionScannerImpl implements IStandaloneTask, CoreConstants {

    public TaskStatus execute(final ITaskSupport support) throws Exception {
        final Graph graph = support.getGraphCalls();
        final String fileName = support.getFileName();
        final String extension = support.getFileExtension();
        // No separator is put between the two strings, so the vertex name is exactly the file name
        // followed by the extension text.
        graph.findOrCreateVertex(OntClass.MODULE, fileName + extension);
        graph.toRDF(support.getPrintWriter());
        return new TaskStatus();
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

}
