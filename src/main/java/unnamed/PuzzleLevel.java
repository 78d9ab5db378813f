package unnamed;

/**
 * All state is static, so every instance and both static getters share one level; each new
 * instance resets it all and allocates fresh arrays.
 */
public final class PuzzleLevel 
{
	/**
	 * Number of edge slots filled by the last load; evaluate loops stop here, so stale slots left
	 * from a larger earlier level are ignored.
	 */
	private static int edgeCount;
	/**
	 * Evaluations allowed before an incomplete result becomes a fail: 1 in state 1, set per level
	 * by loadLevelVariant in state 3.
	 */
	private static int maxMoves;
	private static int nodeCount;
	private static int moves;
	private static int level;
	private static int state;
	/**
	 * Next path-step number given to a claimed edge; it grows across evaluate calls and only
	 * restart sets it back to 0.
	 */
	private static int placed;
	// six ints per edge; the last one holds the path step that claimed the edge, or -1
	private static int[] edges;
	private static Vec3[] nodes;
	/**
	 * Color index per node, passed to Body.setColorIndex; entry 0 is overwritten with 9 by
	 * applyState.
	 */
	private static int[] nodeKinds;
	/**
	 * Bit i set marks node i, whose body gets x = 1 instead of 2 in applyState.
	 */
	private static int flags;

	public PuzzleLevel() {
		edgeCount = 0;
		maxMoves = 1;
		nodeCount = 0;
		moves = 0;
		level = 0;
		state = 1;
		placed = 0;
		initArrays();
		flags = 0;
	}
	/**
	 * Fixed capacity of 15 nodes and 16 edges; setEdge and claimEdge ignore edge indices from 16
	 * up.
	 */
	private static void initArrays() {
		nodeKinds = new int[15];
		nodes = new Vec3[15];
		edges = new int[16 * 6];	
	}
	public static final int getNodeCount() {
		return nodeCount;
	}
	public static final int getMovesLeft() {
		return (maxMoves - moves);
	}
	/**
	 * Loads a level into the shared arrays and resets the first nodeCount bodies; bodies must hold
	 * at least that many entries. Returns false for any state other than 1 or 3, after level and
	 * state are already stored and moves and flags already cleared.
	 */
	public final boolean applyState(Body[] bodies, int level, int state) {
		if(edges==null) {
			initArrays();
		}
		PuzzleLevel.level = level;
		PuzzleLevel.state = state;
		moves = 0;
		// Cleared before loading because the loaders only OR bits into flags.
		flags = 0;
		switch (PuzzleLevel.state) {
		case 1:
			loadLevel(PuzzleLevel.level);
			maxMoves = 1;
			break;
		case 3:
			// Unlike state 1, maxMoves is set by the loader; a level outside 0 to 6 loads no nodes
			// or edges and keeps the earlier maxMoves.
			loadLevelVariant(PuzzleLevel.level);
			break;
		default:
			return false;
		}
		
		// Set after loading, so whatever a level wrote for node 0 is replaced.
		nodeKinds[0] = 9;

		for(int i=0; i<nodeCount; i++) {
			bodies[i].setPosition(nodes[i].x, nodes[i].y, -768);
			bodies[i].setVelocity(0, 0, 0);
			bodies[i].setSpin(0, 0);
			bodies[i].radius = 768;
			bodies[i].angle = 0;
			// Node 0 keeps its previous color and x.
			if(i!=0) {
				bodies[i].setColorIndex(nodeKinds[i]);
				if((flags & (1<<i)) != 0) {
					bodies[i].x = 1;
				}
					else bodies[i].x = 2;
			}
		}
		return true;
	}
	/**
	 * placed must be cleared here because applyState does not touch it; reloading also returns
	 * every edge's claim slot to -1 through setEdge.
	 */
	public final void restart(Body[] bodies) {
		placed = 0;
		moves = 0;
		applyState(bodies, level, state);
	}
	/**
	 * pathTable holds count triples (kind, firstNode, lastNode). Returns 2 when solved, 1 when
	 * unfinished with moves left, and 0 on failure. The edges claimed here stay claimed for later
	 * calls until the level is reloaded.
	 */
	public final int evaluate(int count, int[] pathTable) {		
		int result = 2;//success
		// Each step claims at most the first free matching edge; a step that matches nothing is
		// skipped and does not use up a number from placed.
		for(int i=0; i<count; i++) {
			int kind = pathTable[i*3];
			int firstNode = pathTable[i*3+1];
			int lastNode = pathTable[i*3+2];
			for(int j=0; j<edgeCount; j++) {
			  if(PuzzleLevel.claimEdge(j, placed, kind, firstNode, lastNode)) {
					placed++;
					break;
				}
			}
		}
		
		// Edges with kind 0 and end flag 1 must be claimed in rising order, and once one is
		// unclaimed no later one may be claimed. Example: claims 0, 2, -1 pass; 2, 0 fail; -1, 3
		// fail. -2 means no such edge has been seen yet.
		int lastFixed = -2;
		int fixedEdges = 0;
		for(int i=0; i<edgeCount; i++) {
			if(edges[i*6+4]==0 && edges[i*6+1]==1) {
			int pIndex = edges[i*6+5];
			if(lastFixed==-2) {
			} else
			{
			  if(lastFixed==-1) {
				  if(pIndex>lastFixed) {
					  return 0;//fail
				  }
				  else continue;
			  } else {
				  if(pIndex<lastFixed && pIndex!=-1) {
					  return 0;//fail
				  }
			  }
			}
			lastFixed=pIndex;
			}
		}
		
		// Any edge with kind other than -1 still unclaimed makes the result 1.
		for(int i=0; i<edgeCount; i++) {
		    int kind = edges[i*6+4];
		    int pIndex = edges[i*6+5];
		    if(kind!=-1) {
		    	if(pIndex==-1) {
		    		result = 1;//objective
		    		break;
		    	}
		    }
		}
		
		for(int i=0; i<edgeCount; i++) {
	    	int ftype = edges[i*6+1];
		    int ktype = edges[i*6+4];
		    int pIndex = edges[i*6+5];
		    if(ftype!=-1 ) {
			    // Reads the claim of the next edge slot: a claimed next edge whose claim is not
			    // greater than this edge's makes the result 0, except for the last edge.
			    if(pIndex>=edges[i*6+11] && edges[i*6+11]!=-1 && i<(edgeCount-1)) {
					result = 0;//fail
				} else if(ktype==-1 && pIndex!=-1) {
					int nearestLft = -1;
					int nearestRght = Integer.MAX_VALUE;
					
					// An unclaimed candidate writes -1, which leaves nearestLft open, so this ends
					// on the claim of the closest claimed edge to the left with end flag 1 and
					// kind other than -1, or -1 if there is none.
					for(int l=i-1; l>=0; l--) {
						if(edges[l*6+1]==1) {
							if(edges[l*6+4]!=-1) {
								if(nearestLft==-1) {
									nearestLft = edges[l*6+5];
								}
							}
						}
					}
				
					// Same search to the right; Integer.MAX_VALUE means no claimed neighbour was
					// found.
					for(int l=i+1; l<edgeCount; l++) {
						if(edges[l*6+1]==1) {
							if(edges[l*6+4]!=-1) {
								if(nearestRght==Integer.MAX_VALUE) {
									if(edges[l*6+5]!=-1) {
										nearestRght = edges[l*6+5];
										break;
									}
								}
							}
						}
					}
					// Example: neighbours claimed at steps 1 and 4, so an optional edge claimed at
					// step 2 fails, while one claimed at step 5 passes.
					if(pIndex>nearestLft && pIndex<nearestRght) {
						result = 0;
					}
				}
			} else if(ktype==-1 && pIndex!=-1) {
				result = 0;//fail
			}
		}
		// Counted even when the result is 2 or 0.
		++moves;
		if(result==1) {
			
			// Example: in state 1 maxMoves is 1, so the first unfinished evaluation gives 1 - 1 =
			// 0 and returns 0; in variant level 0, with 6 moves, the sixth unfinished call fails.
			int cnt = this.maxMoves-this.moves;
			if(cnt<1) {
				return 0;// fail
			}
			else return 1;
		}
		return result;
	}
	/**
	 * Claims edge index for path step pIndex if the edge is free, the step's kind equals the
	 * edge's type, and the nodes fit. Type 1 edges also accept the nodes in reverse: an edge 0 to
	 * 1 is claimed by a step 1 to 0. For other types firstNode must equal the edge's first node.
	 */
	private static boolean claimEdge(
			int index, int pIndex, int kind, int firstNode, int lastNode) {
		if(index>=16) return false;
		int ind = index*6;
		int edgeType = edges[ind];
		int edgeFirst = edges[ind+2];
		int edgeLast = edges[ind+3];
		int claimedBy = edges[ind+5];
		if(claimedBy!=-1) return false;
		
		if(kind!=edgeType) return false;
		
		// A -1 end is a wildcard, but then the edge's other end must be one of the step's two
		// nodes.
		if(edgeFirst==-1) {
			if(edgeLast!=firstNode && edgeLast!=lastNode) return false;
		} else
		if(edgeLast==-1) {
			if(edgeFirst!=firstNode && edgeFirst!=lastNode) return false;
		}	
		
		if(firstNode!=edgeFirst) {
			if(edgeType==1) {
				if(firstNode!=edgeLast && edgeLast!=-1) return false;
			} else return false;
		}
		
		// With no fixed last node, any lastNode is accepted.
		if(edgeLast!=-1) {
			if(lastNode!=edgeLast) {
				if(kind==1) {
					if(lastNode!=edgeFirst) return false;
				} else return false;
			}
		}
		edges[ind+5] = pIndex;
		return true;
	}
	/**
	 * The argument order differs from the stored layout: slots hold type, endNode, firstNode,
	 * lastNode, kind, then -1. Example: setEdge(0, 4, 0, 0, 6, 1) stores 4, 1, 0, 6, 0, -1.
	 */
	private static void setEdge(int index, int type, int kind, int firstNode, int lastNode, int endNode) {
		if(index>=16) return;
		int ind = index*6;
		edges[ind] = type;
		edges[ind+1] = endNode;
		edges[ind+2] = firstNode;
		edges[ind+3] = lastNode;
		edges[ind+4] = kind;
		edges[ind+5] = -1;
	}
	/**
	 * Fills nodes, edges and nodeKinds for state 1 levels; any level above 6 gets the two-node
	 * default layout. Entries beyond the new counts are not cleared.
	 */
	private final void loadLevel(final int level) {
		int nCount = 0;
		int edgIndex = 0;
		switch (level) {
		case 0:
			nodes[nCount++] = new Vec3(5008, 15450, 0);
			nodes[nCount++] = new Vec3(-8480, 11068, 0);
			nodes[nCount++] = new Vec3(-6176, 11068, 0);
			nodes[nCount++] = new Vec3(-3872, 11068, 0);
			nodes[nCount++] = new Vec3(0, 19064, 0);
			nodes[nCount++] = new Vec3(0, 16760, 0);
			nodes[nCount++] = new Vec3(0, 14456, 0);
			
			setEdge(edgIndex++, 4, 0, 0, 6, 1);
			setEdge(edgIndex++, 1, -1, 0, -1, -1);
			setEdge(edgIndex++, 3, -1, 0, -1, -1);

			nodeKinds[1] = 2;
			nodeKinds[2] = 2;
			nodeKinds[3] = 2;
			nodeKinds[4] = 2;
			nodeKinds[5] = 2;
			nodeKinds[6] = 2;
			break;
		case 1:
			nodes[nCount++] = new Vec3(8480, 19064, 0);
			nodes[nCount++] = new Vec3(0, -10300, 0);
			nodes[nCount++] = new Vec3(-9248, 19832, 0);
			
			setEdge(edgIndex++, 1, 0, 0, 1, 1);			
			setEdge(edgIndex++, 2, 0, 1, 0, 1);
			setEdge(edgIndex++, 1, 0, 1, 2, 1);
			setEdge(edgIndex++, 3, 0, 2, 2, 1);
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			
			nodeKinds[1] = 0;
			nodeKinds[2] = 2;
			break;
		case 2:
			nodes[nCount++] = new Vec3(-5008, -10300, 0);
			nodes[nCount++] = new Vec3(-3472, 0, 0);
			nodes[nCount++] = new Vec3(-3872, 14456, 0);
			nodes[nCount++] = new Vec3(-6944, 17528, 0);
			nodes[nCount++] = new Vec3(-8480, 19064, 0);
			
			setEdge(edgIndex++, 1, 0, 0, 1, 1);
			setEdge(edgIndex++, 1, 0, 1, 2, 1);
			setEdge(edgIndex++, 1, 0, 2, 3, 1);
			setEdge(edgIndex++, 1, 0, 3, 4, 1);
			setEdge(edgIndex++, 3, 0, 4, 2, 1);
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			
			nodeKinds[1] = 0;
			nodeKinds[2] = 2;
			nodeKinds[3] = 2;
			nodeKinds[4] = 7;
			break;
		case 3:
			nodes[nCount++] = new Vec3(0, 0, 0);
			nodes[nCount++] = new Vec3(8480, 0, 0);
			nodes[nCount++] = new Vec3(-8480, 0, 0);
			
			setEdge(edgIndex++, 1, 0, 0, 1, 1);	
			setEdge(edgIndex++, 3, 0, 1, 4, 1);	 
			setEdge(edgIndex++, 1, 0, 0, 2, 1);	
			setEdge(edgIndex++, 3, 0, 2, 1, 1);	
			
			nodeKinds[1] = 0;
			nodeKinds[2] = 7;
			break;
		case 4:
			nodes[nCount++] = new Vec3(5408, 19064, 0);
			nodes[nCount++] = new Vec3(8480, 0, 0);
			nodes[nCount++] = new Vec3(6944, 0, 0);
			nodes[nCount++] = new Vec3(5408, 0, 0);
			nodes[nCount++] = new Vec3(5408, -19064, 0);
			
			setEdge(edgIndex++, 2, -1, 0, -1, 1);
			setEdge(edgIndex++, 1, -1, 0, 1, 1);
			setEdge(edgIndex++, 1, -1, 0, 2, 1);
			setEdge(edgIndex++, 1, -1, 0, 3, 1);
			setEdge(edgIndex++, 1, 0, 0, 4, 1);
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			
			nodeKinds[1] = 2;
			nodeKinds[2] = 2;
			nodeKinds[3] = 2;
			nodeKinds[4] = 7;
			break;
		case 5:
			nodes[nCount++] = new Vec3(1936, 19064, 0);
			nodes[nCount++] = new Vec3(5408, 0, 0);
			nodes[nCount++] = new Vec3(800, 0, 0);
			nodes[nCount++] = new Vec3(6944, -10300, 0);
			nodes[nCount++] = new Vec3(2336, -10300, 0);
			nodes[nCount++] = new Vec3(5408, 10300, 0);
			nodes[nCount++] = new Vec3(800, 10300, 0);
			nodes[nCount++] = new Vec3(7712, -19064, 0);
			
			setEdge(edgIndex++, 1, -1, 0, 1, 1);
			setEdge(edgIndex++, 1, -1, 0, 2, 1);
			setEdge(edgIndex++, 1, -1, 0, 3, 1);
			setEdge(edgIndex++, 1, -1, 0, 4, 1);
			setEdge(edgIndex++, 1, -1, 0, 5, 1);
			setEdge(edgIndex++, 1, -1, 0, 6, 1);
			setEdge(edgIndex++, 3, 0, 7, 3, 1);
			
			nodeKinds[1] = 4;
			nodeKinds[2] = 4;
			nodeKinds[3] = 4;
			nodeKinds[4] = 4;
			nodeKinds[5] = 4;
			nodeKinds[6] = 4;
			nodeKinds[7] = 7;
			flags = 0;
			break;
		case 6:
			nodes[nCount++] = new Vec3(5008, -10300, 0);
			nodes[nCount++] = new Vec3(5008, 10300, 0);
			nodes[nCount++] = new Vec3(-8480, 19064, 0); 

			setEdge(edgIndex++, 3, 0, 1, -1, -1);
			setEdge(edgIndex++, 3, 0, 2, -1, -1);
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			
			nodeKinds[1] = 5;
			nodeKinds[2] = 1;
			// Node 1's body gets x = 1 in applyState.
			flags |= (1<<1);
			break;
		default:
			nodes[nCount++] = new Vec3(0, 0, 0);
			nodes[nCount++] = new Vec3(-9248, 0, 0);
			
			setEdge(edgIndex++, 2, 0, 0, -1, 1);			
			setEdge(edgIndex++, 1, 0, 0, 1, 1);
			
			nodeKinds[1] = 7;
		}
	
		// Both counts are stored only after the whole layout is written.
		nodeCount = nCount;
		edgeCount = edgIndex;
	}
	
	/**
	 * Fills state 3 levels and sets maxMoves for each; there is no default case, so other levels
	 * leave both counts at 0.
	 */
	private final void loadLevelVariant(final int level) {
		int nCount = 0;
		int edgIndex = 0;
		switch (level) {
		case 0:
			maxMoves = 6;
			nodes[nCount++] = new Vec3(0, 0, 0);
			nodes[nCount++] = new Vec3(-6944, -17528, 0);
			nodes[nCount++] = new Vec3(6944, 0, 0);
			nodes[nCount++] = new Vec3(-6944, 17528, 0);
			nodes[nCount++] = new Vec3(6944, -17528, 0);
			nodes[nCount++] = new Vec3(-6944, 0, 0);
			nodes[nCount++] = new Vec3(6944, 17528, 0);
			
			setEdge(edgIndex++, 3, 0, 1, -1, 1);
			setEdge(edgIndex++, 3, 0, 2, -1, 1);
			setEdge(edgIndex++, 3, 0, 3, -1, 1);
			setEdge(edgIndex++, 3, 0, 4, -1, 1);
			setEdge(edgIndex++, 3, 0, 5, -1, 1);
			setEdge(edgIndex++, 3, 0, 6, -1, 1);
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			
			// Nodes 1 to 6 get kinds 0 to 5.
			for(int i=1; i<7; i++)
				nodeKinds[i] = i-1;
			break;
		case 1:
			maxMoves = 9;
			nodes[nCount++] = new Vec3(0, 0, 0);
			nodes[nCount++] = new Vec3(-5008, 0, 0);
			nodes[nCount++] = new Vec3(5008, 0, 0);
			nodes[nCount++] = new Vec3(0, -19064, 0);
			nodes[nCount++] = new Vec3(0, 19064, 0);
			nodes[nCount++] = new Vec3(8480, 5008, 0);
			nodes[nCount++] = new Vec3(8480, -5008, 0);
			nodes[nCount++] = new Vec3(-8480, 5008, 0);
			nodes[nCount++] = new Vec3(-8480, -5008, 0);
			
			setEdge(edgIndex++, 3, 0, 1, -1, -1);
			setEdge(edgIndex++, 3, 0, 2, -1, -1);
			setEdge(edgIndex++, 3, 0, 3, -1, -1);
			setEdge(edgIndex++, 3, 0, 4, -1, -1);
			setEdge(edgIndex++, 3, 0, 5, -1, -1);
			setEdge(edgIndex++, 3, 0, 6, -1, -1);
			setEdge(edgIndex++, 3, 0, 7, -1, -1);
			setEdge(edgIndex++, 3, 0, 8, -1, -1);
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			
			for(int i=1; i<4; i++) nodeKinds[i] = 2;
			for(int i=4; i<9; i++)
				nodeKinds[i] = 0;
			break;
		case 2:
			maxMoves = 10;
			nodes[nCount++] = new Vec3(-4240, 0, 0);
			nodes[nCount++] = new Vec3(-4240, -8764, 0);
			nodes[nCount++] = new Vec3(0, -11836, 0);
			nodes[nCount++] = new Vec3(4240, -8764, 0);
			nodes[nCount++] = new Vec3(6544, 0, 0);
			nodes[nCount++] = new Vec3(4240, 8764, 0);
			nodes[nCount++] = new Vec3(0, 11836, 0);
			nodes[nCount++] = new Vec3(-4240, 8764, 0);
			nodes[nCount++] = new Vec3(-6544, 0, 0);
			
			setEdge(edgIndex++, 3, -1, 1, -1, 1);
			setEdge(edgIndex++, 1, 0, 1, 2, 1);
			setEdge(edgIndex++, 3, -1, 2, -1, 1);
			setEdge(edgIndex++, 1, 0, 2, 3, 1);
			setEdge(edgIndex++, 3, -1, 3, -1, 1);
			setEdge(edgIndex++, 1, 0, 3, 4, 1);
			setEdge(edgIndex++, 3, -1, 4, -1, 1);
			setEdge(edgIndex++, 1, 0, 4, 5, 1);
			setEdge(edgIndex++, 3, -1, 5, -1, 1);
			setEdge(edgIndex++, 1, 0, 5, 6, 1);
			setEdge(edgIndex++, 3, -1, 6, -1, 1);
			setEdge(edgIndex++, 1, 0, 6, 7, 1);
			setEdge(edgIndex++, 3, -1, 7, -1, 1);
			setEdge(edgIndex++, 3, -1, 8, -1, 1);
			setEdge(edgIndex++, 1, 0, 7, 8, 1);
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			
			// Nodes 1 to 8 get kinds 0 to 7.
			for(int i=1; i<9; i++)
				nodeKinds[i] = i-1;
			break;
		case 3:
			maxMoves = 10;
			nodes[nCount++] = new Vec3(0, -10300, 0);
			nodes[nCount++] = new Vec3(0, 10300, 0);
			nodes[nCount++] = new Vec3(-768, 11836, 0);
			nodes[nCount++] = new Vec3(768, 11836, 0);
			nodes[nCount++] = new Vec3(-1536, 13372, 0);
			nodes[nCount++] = new Vec3(0, 13372, 0);
			nodes[nCount++] = new Vec3(1536, 13372, 0);
			nodes[nCount++] = new Vec3(-2304, 14908, 0);
			nodes[nCount++] = new Vec3(-768, 14908, 0);
			nodes[nCount++] = new Vec3(768, 14908, 0);
			nodes[nCount++] = new Vec3(2304, 14908, 0);
			
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			setEdge(edgIndex++, 3, 0, 1, -1, -1);
			setEdge(edgIndex++, 3, 0, 2, -1, -1);
			setEdge(edgIndex++, 3, 0, 3, -1, -1);
			setEdge(edgIndex++, 3, 0, 4, -1, -1);
			setEdge(edgIndex++, 3, 0, 5, -1, -1);
			setEdge(edgIndex++, 3, 0, 6, -1, -1);
			setEdge(edgIndex++, 3, 0, 7, -1, -1);
			setEdge(edgIndex++, 3, 0, 8, -1, -1);
			setEdge(edgIndex++, 3, 0, 9, -1, -1);
			setEdge(edgIndex++, 3, 0, 10, -1, -1);
			for(int i=1; i<11; i++) nodeKinds[i] = 2;
			break;
		case 4:
			maxMoves = 5;
			nodes[nCount++] = new Vec3(0, -10300, 0);
			nodes[nCount++] = new Vec3(0, 10300, 0);
			nodes[nCount++] = new Vec3(-768, 11836, 0);
			nodes[nCount++] = new Vec3(768, 11836, 0);
			nodes[nCount++] = new Vec3(9248, 19832, 0);
			nodes[nCount++] = new Vec3(9248, 0, 0);
			nodes[nCount++] = new Vec3(9248, -19832, 0);
			nodes[nCount++] = new Vec3(-9248, -19832, 0);
			nodes[nCount++] = new Vec3(-9248, 0, 0);
			
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			setEdge(edgIndex++, 3, 0, 1, 2, -1);
			setEdge(edgIndex++, 3, 0, 2, 2, -1);
			setEdge(edgIndex++, 3, 0, 3, 2, -1);
			setEdge(edgIndex++, 1, -1, 4, -1, -1);
			setEdge(edgIndex++, 1, -1, 5, -1, -1);
			setEdge(edgIndex++, 1, -1, 6, -1, -1);
			setEdge(edgIndex++, 1, -1, 7, -1, -1);
			setEdge(edgIndex++, 1, -1, 8, -1, -1);
			
			for(int i=1; i<4; i++) nodeKinds[i] = 2;
			for(int i=4; i<9; i++)
				nodeKinds[i] = 0;
			break;
		case 5:
			maxMoves = 4;
			nodes[nCount++] = new Vec3(-9248, 10300, 0);
			nodes[nCount++] = new Vec3(-9248, -19832, 0);
			nodes[nCount++] = new Vec3(9248, -19832, 0);
			nodes[nCount++] = new Vec3(9248, 19832, 0);
			nodes[nCount++] = new Vec3(-9248, 19832, 0); 
			nodes[nCount++] = new Vec3(-7712, 10300, 0);
			nodes[nCount++] = new Vec3(-9248, 11836, 0);
			nodes[nCount++] = new Vec3(-2304, 0, 0);
			nodes[nCount++] = new Vec3(0, 0, 0); 
			nodes[nCount++] = new Vec3(2304, 0, 0);
			
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			setEdge(edgIndex++, 3, 0, 1, 0, 1);
			setEdge(edgIndex++, 4, 0, 0, 0, 1);
			setEdge(edgIndex++, 3, 0, 2, 3, 1);
			setEdge(edgIndex++, 4, 0, 0, 1, 1);
			setEdge(edgIndex++, 3, 0, 3, 5, 1);
			setEdge(edgIndex++, 4, 0, 0, 7, 1);
			setEdge(edgIndex++, 3, 0, 4, 2, 1);
			setEdge(edgIndex++, 4, 0, 0, 6, 1);
			setEdge(edgIndex++, 4, -1, 0, 5, -1);
			setEdge(edgIndex++, 4, -1, 0, 4, -1);
			setEdge(edgIndex++, 4, -1, 0, 2, -1);
			setEdge(edgIndex++, 4, -1, 0, 3, -1);
			for(int i=1; i<5; i++) nodeKinds[i] = 5;
			for(int i=5; i<10; i++) nodeKinds[i] = 2;
			// Nodes 7 to 9 get body x = 1 in applyState.
			flags |= (1<<7);
			flags |= (1<<8);
			flags |= (1<<9);
			break;
		case 6:
			maxMoves = 3;
			nodes[nCount++] = new Vec3(-5008, -14908, 0); 
			nodes[nCount++] = new Vec3(-5008, 6544, 0);
			nodes[nCount++] = new Vec3(0, 1536, 0);
			nodes[nCount++] = new Vec3(5008, 1536, 0);
					
			setEdge(edgIndex++, 3, -1, 0, -1, -1);
			setEdge(edgIndex++, 1, 0, 0, 1, 1);
			setEdge(edgIndex++, 1, 0, 0, 2, 1);
			setEdge(edgIndex++, 1, 0, 0, 3, 1);
			setEdge(edgIndex++, 4, -1, 0, 1, -1);
			setEdge(edgIndex++, 4, -1, 0, 2, -1);
			setEdge(edgIndex++, 4, -1, 0, 3, -1);
			setEdge(edgIndex++, 4, -1, 0, 4, -1);
			setEdge(edgIndex++, 4, -1, 0, 5, -1);
			setEdge(edgIndex++, 4, -1, 0, 6, -1);
			setEdge(edgIndex++, 4, -1, 0, 7, -1);
			nodeKinds[1] = 0;	
			nodeKinds[2] = 1;
			nodeKinds[3] = 2;
			break;
		}
		nodeCount = nCount;
		edgeCount = edgIndex;
	}
}
