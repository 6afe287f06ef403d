/*
 * Holds the shortest hop distance found so far for one vertex, and the vertex it was reached from;
 * -1 marks a vertex not yet scored.
 */
package com.midadex.business.rules.logic.dijkstra;

import com.midadex.framework.vertex.Vertex;

public class DijkstraScore
{
	// Build params:	
	private Vertex vPrior = null;
	private int distance = -1;
//*********************************************************************************************		
	public DijkstraScore() {}
//*********************************************************************************************
	public Vertex getvPrior()
	{
		return vPrior;
	}
//*********************************************************************************************
	public void setvPrior(Vertex vPrior)
	{
		this.vPrior = vPrior;
	}
//*********************************************************************************************
	public int getDistance()
	{
		return distance;
	}
//*********************************************************************************************
	public void setDistance(int distance)
	{
		this.distance = distance;
	}
//*********************************************************************************************
	public void applyScore(int distance, Vertex vPrior)
	{
		// The first score is taken as given. Later ones replace it only if strictly shorter, so on
		// a tie the earlier predecessor stays. Example: (3,A) then (2,B) gives 2 via B; a further
		// (2,C) keeps B.
		if (this.distance == -1)
		{
			this.distance = distance;
			this.vPrior = vPrior;
		}
		else
		{
			if (distance < this.distance)
			{
				this.distance = distance;
				this.vPrior = vPrior;
			}
		}
	}
//*********************************************************************************************
}
