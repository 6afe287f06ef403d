/*
 * Loads a graph from the "source-rdf" stream and copies into a new local graph only the variables
 * whose base names are keys of the "source-json" map. The copy also takes the fields those
 * variables are assignments of, and the well-named tables that contain those fields. The filtered
 * graph is written as RDF to "target-rdf". Each compound-type vertex in the filtered graph then
 * becomes a class description named from its camel-cased base name, with one String field per
 * contained vertex, and is written both as formatted JSON and as emitted Java.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.business.rules.emitter.odm.xom.XomEmissionClassContent;
import com.midadex.business.rules.emitter.odm.xom.XomEmissionFieldContent;
import com.midadex.business.rules.emitter.odm.xom.XomMutatorEmitter;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SourceDetailMap;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ExtendMetadataImpl implements CoreConstants, IStandaloneTask {

    public TaskStatus execute(final ITaskSupport support) throws Exception {
        final Graph graphFullCrud = support.getSource().loadAsGraph("crud", support.getSupplementalFileInputStream("source-rdf"));
        final SourceDetailMap smsd = support.getOrCreateSupplementalJsonSource("source-json", SourceDetailMap.class);
        // Filtering has to finish before any output is written, because both the RDF output and
        // the class loop below read the filtered graph.
        final Graph graphFilteredCrud = getFilteredGraph(graphFullCrud, smsd, support);
        final PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
        graphFilteredCrud.toRDF(outRdf);

        final PrintWriter out = support.getPrintWriter();
        for (final Vertex v : graphFilteredCrud.getVertexList(OntClass.COMPOUNDTYPE)) {
            final XomEmissionClassContent xec = new XomEmissionClassContent();
            // The same camel-case name is used as the package name and, once capitalized, as the
            // class name; for example "customerOrder" gives the class "CustomerOrder".
            final String camelCase = getCamelCaseBaseName(v);
            xec.setPackageName(camelCase);
            final String clazzName = StringUtils.capitalize(camelCase);
            xec.setClassName(clazzName);
            for (final Edge e : v.getEdgeList(OntProperty.CONTAINS)) {
                final String fieldName = getCamelCaseBaseName(e.getTargetVertex());
                // Only the text after the first dot in the target's name is kept as the field
                // name, so a name with no dot gives an empty field name.
                final XomEmissionFieldContent field = xec.addField(StringUtils.substringAfter(fieldName, "."));
                field.setType("String");
            }
            // The Java output name joins the package and class names, for example
            // "src/customerOrder/CustomerOrder", while the JSON output is named by the class
            // alone.
            final PrintWriter outJava = support.getNamedSupplementalPrintWriter("target-java", "src/" + camelCase + "/" + clazzName);
            final PrintWriter outXom = support.getNamedSupplementalPrintWriter("target-json", clazzName);
            outXom.print(GsonHelper.toJsonFormatted(xec));
            final XomMutatorEmitter me = new XomMutatorEmitter();
            outJava.print(me.emitXOM(xec));
            // The per-class writers are closed inside the loop, but the RDF writer opened earlier
            // stays open until every class has been emitted.
            support.flushAndClose(outXom);
            support.flushAndClose(outJava);
        }
        support.flushAndClose(outRdf);
        support.flushAndClose(out);
        return new TaskStatus();
    }

    /**
     * Underscores are turned into spaces, the text is lower-cased and passed through toTitleCase,
     * and then the spaces are removed and the first letter is lower-cased.
     */
    private String getCamelCaseBaseName(final Vertex v) {
        return StringUtils.uncapitalize(StringUtilities
                .toTitleCase(v.getBaseName().replace("_", " ").toLowerCase()).replace(" ", ""));
    }

    private Graph getFilteredGraph(final Graph graphFullCrud, final SourceDetailMap sdm, final ITaskSupport support) {
        final Graph graphFilteredCrud = support.getLocalGraph("filter");
        final Set<String> properties = sdm.keySet();
        for (final Vertex vVariableFull : graphFullCrud.getVertexList(OntClass.VARIABLE)) {
            // The match against the map keys is exact and case-sensitive, and a variable that is
            // not listed is skipped together with its fields and tables.
            if (properties.contains(vVariableFull.getBaseName())) {
                final Vertex vVariableFiltered = graphFilteredCrud.findOrCreateVertex(vVariableFull);
                for (final Edge eFieldFull : vVariableFull.getEdgeList(OntProperty.ASSIGNMENT_OF)) {
                    final Vertex vFieldFull = eFieldFull.getTargetVertex();
                    final Vertex vFieldFiltered = graphFilteredCrud.findOrCreateVertex(vFieldFull);
                    vVariableFiltered.addEdge(OntProperty.ASSIGNMENT_OF, vFieldFiltered);
                    for (final Edge eTableFull : vFieldFull.getEdgeList(OntProperty.CONTAINED_BY)) {
                        final Vertex vTableFull = eTableFull.getTargetVertex();
                        final String tableName = vTableFull.getBaseName();
                        // A table name may contain only upper-case letters, digits, underscores
                        // and hyphens. "ORDER_LINE" passes, while "Order" is logged as invalid and
                        // gets no CONTAINED_BY edge, although its field stays in the graph.
                        if (tableName.matches("^[A-Z_\\-0-9]+$")) {
                            final Vertex vTableFiltered = graphFilteredCrud.findOrCreateVertex(vTableFull);
                            vFieldFiltered.addEdge(OntProperty.CONTAINED_BY, vTableFiltered);
                        } else {
                            CoreLogger.showError("Invalid Database Table Name", tableName);
                        }
                    }
                }
            }
        }
        return graphFilteredCrud;
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

}
