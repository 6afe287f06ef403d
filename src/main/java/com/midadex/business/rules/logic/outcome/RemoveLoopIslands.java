/*
 * Marks as inactive the vertices that no path from the tree top reaches. A depth-first walk
 * follows forward edges from the tree top and stops at the outcome vertex. Pruning happens only
 * when no vertex was reached twice. Then the caller's flag is set for each vertex deactivated.
 */
package com.midadex.business.rules.logic.outcome;

import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RemoveLoopIslands {

    private final Vertex vTreeTop;
    private final Vertex vOutcome;

    public RemoveLoopIslands(Vertex vTreeTop, Vertex vOutcome) {
        this.vTreeTop = vTreeTop;
        this.vOutcome = vOutcome;
    }

    public void removeLoopIslands(ContentContainer<Boolean> ccChange) {
        Set<Vertex> activeSet = new HashSet<>();
        ContentContainer<Boolean> ccHasLoops = new ContentContainer<>(false);

        walkAndCatalog(vTreeTop, vOutcome, activeSet, ccHasLoops);

        // Any revisit blocks pruning, including two paths meeting, not just cycles: top→A→outcome
        // plus top→B→outcome reaches outcome twice.
        if (ccHasLoops.getValue() == false) {
            //deactivate vertex's not in activeSet
            Iterator<Vertex> iter = vTreeTop.getOwnerGraph().getIterator();

            while (iter.hasNext()) {
                Vertex v = iter.next();

                if (!activeSet.contains(v)) {
                    v.deactivate();
                    ccChange.setValue(true);
                }
            }
        }
    }

    private void walkAndCatalog(Vertex v, Vertex vOutcome, Set<Vertex> activeSet, ContentContainer<Boolean> ccHasLoops) {
        if (!activeSet.contains(v)) {
            activeSet.add(v);

            // The outcome vertex is recorded as reached, but its own edges are not followed.
            if (v.equals(vOutcome)) {
                return;
            }

            for (Edge e : v.getForwardEdges()) {
                walkAndCatalog(e.getTargetVertex(), vOutcome, activeSet, ccHasLoops);
            }
        } else {
            ccHasLoops.setValue(true);
        }
    }
}
