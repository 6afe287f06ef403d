/*
 * Reads the current source file line by line and, for each module name already in the call graph
 * that appears anywhere in a line, adds a REFERENCES edge from this file's module to that module.
 * Nothing is written until the last file. Then the graph goes out as RDF, and two GraphML views
 * are written by base name. The first shows the graph as it is, and the second is built after
 * unreferenced resource vertices are deactivated and orphans are removed.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.Set;

public class FileNameDependencyReferenceScannerImpl implements IStandaloneTask, CoreConstants {

    public TaskStatus execute(final ITaskSupport support) throws Exception {
        final Graph graph = support.getGraphCalls();
        // The names are collected once before the scan, so a module added during this file's scan
        // is not searched for until a later file.
        final Set<String> fileNames = new HashSet<String>();
        for (final Vertex v : graph.getVertexList(OntClass.MODULE)) {
            fileNames.add(v.getBaseName());
        }
        final String fileName = support.getFileName();
        final String extension = support.getFileExtension();
        final FileWalker fw = new FileWalker(support.getSource().getStream());
        while (fw.hasNext()) {
            final String line = fw.next();
            for (final String fileNameRef : fileNames) {
                // This is a plain substring test, so a name also matches inside longer words, and
                // the file's own module name can match and give an edge to itself. addEdge is
                // called once for every matching line.
                if (line.contains(fileNameRef)) {
                    final Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, fileName + extension);
                    final Vertex vSource = graph.findOrCreateVertex(OntClass.MODULE, fileNameRef);
                    vModule.addEdge(OntProperty.REFERENCES, vSource);
                }
            }
        }
        // Output waits for the last file so that references found in every file are already in the
        // graph.
        if (support.isLastFile()) {
            graph.toRDF(support.getPrintWriter());
            final GraphFilter filter = new GraphFilterDefault();
            filter.setViewMode(ViewMode.BASE_NAME);
            GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getSupplementalPrintWriter("target-graphml-1"), filter);
            // Resource vertices that have no REFERENCED_BY edges are deactivated before
            // removeOrphans runs, so the two GraphML files show the graph before and after this
            // pruning.
            for (final Vertex v : graph.getVertexList(OntClass.RESOURCE)) {
                if (v.getEdgeCount(OntProperty.REFERENCED_BY) == 0) {
                    v.deactivate();
                }
            }
            graph.removeOrphans();
            GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getSupplementalPrintWriter("target-graphml-2"), filter);
        }
        return new TaskStatus();
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

}
