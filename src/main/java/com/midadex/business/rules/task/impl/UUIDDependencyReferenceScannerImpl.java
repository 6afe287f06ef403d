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

import org.apache.commons.lang3.StringUtils;

/**
 * A single UUID can be referenced by one or more files
 * 
 * This task looks for references to known UUID's found within a rule file
 * and builds isolated graph for output
 */
public class UUIDDependencyReferenceScannerImpl implements IStandaloneTask, CoreConstants   {

        
    /**
     * Scan for references to UUID's. This isolates a graph
     * which when combined with other graphs builds a dependency map
     * of who has what version.
     * 
     * @param support
     *     The interface for reading data and writing data.
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        Graph graph = support.getGraphMain(); 

        // Only UUIDs already present as RESOURCE vertices when this file starts are searched for,
        // each as "#" followed by the UUID. Matching is by substring, so "#ab-1" also hits a line
        // containing "#ab-12".
        Set<String> uuids = new HashSet<String>();
        for (Vertex v : graph.getVertexList(OntClass.RESOURCE) ) {
            uuids.add("#"+v.getBaseName());
        }
        
        String fileName = support.getFileName();
        String extension = support.getFileExtension();
        FileWalker fw = new FileWalker(support.getSource().getStream());

        // Iterate over each line and watch for items to process
        while (fw.hasNext()) {
            String line = fw.next();
            
            for (String uuidRef : uuids) {
                if (line.contains(uuidRef)) {
                    // This strips the "#" again so the reference lands on the existing resource
                    // vertex name.
                    String uuid = StringUtils.substringAfter(uuidRef, "#");
                    Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, fileName+extension);
                    Vertex vUUID = graph.findOrCreateVertex(OntClass.RESOURCE, uuid);
                    vModule.addEdge(OntProperty.REFERENCES, vUUID);
                }
            }
        }

        // Each file adds its REFERENCES edges to the main graph; the graph and both graphml views
        // are written only once, after the last file.
        if (support.isLastFile()) {
            // Write the resulting graph
            graph.toRDF(support.getPrintWriter());

            GraphFilter filter = new GraphFilterDefault();
            filter.setViewMode(ViewMode.BASE_NAME);
            // This first view is written before pruning, so it shows every resource.
            GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getSupplementalPrintWriter("target-graphml-1"), filter);
            
            // Drop resources that nothing references
            for (Vertex v : graph.getVertexList(OntClass.RESOURCE)) {
                // Resources with no REFERENCED_BY edge are deactivated and removeOrphans then
                // runs, so the second view holds only referenced resources.
                if (v.getEdgeCount(OntProperty.REFERENCED_BY) == 0) {
                    v.deactivate();
                }
            }
            graph.removeOrphans();
            
            GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getSupplementalPrintWriter("target-graphml-2"), filter);
        }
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
