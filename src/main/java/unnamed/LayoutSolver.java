/*
 * Searches for a shot for body 0. solve first looks for a clear straight path from body 0 to a
 * contact point behind a masked body, lined up toward one of the anchors. Failing that, it aims at
 * the widest unhidden angular span of a body, either directly or mirrored across the border lines.
 * searchPositions repeats solve with body 0 at up to nine grid positions and keeps the most
 * negative score, and exportResult hands out the chosen point and direction, with the power in w.
 * Bodies with flag bit 2 set are ignored throughout, and the workPoints slots are split: solve
 * uses 0–4 and 12–15, findBlocker 8–10.
 */
package unnamed;

public final class LayoutSolver
{
	private Vec3[] anchors;
	private Vec3[] targets;
	private Body[] sprites;
	private int spriteCount;
	private int pointCount;
	/**
	 * Bounds the perpendicular test in findBlocker and sets how far behind a body solve places the
	 * contact point.
	 */
	private int tolerance;

	private Vec3[] workPoints;
	/**
	 * Nine grid positions stored as x, y pairs row by row: x is -5008, 0 or 5008 and y is -10300,
	 * 0 or 10300; for example, position 4 is (0, 0).
	 */
	private int[] baseValues;
	/**
	 * Per side (0–5) and body: the angular interval and the cost from computeSpan. A full turn is
	 * 4096, and an interval may extend past 0 or 4095.
	 */
	private int[][] minAngles;
	private int[][] maxAngles;
	private int[][] costs;

	/**
	 * Score of the last solve: negative when a target was found, with lower values better.
	 */
	private int lastResult;
	private int[] seedState;
	/**
	 * Jitter ranges indexed by renderSprites quality; 0 gives the widest.
	 */
	private static final int[] shifts = { 12, 8, 4, 0 };

	public LayoutSolver(int spriteCount, int pointCount, Vec3[] anchors, Vec3[] targets, Body[] sprites, int radius)
	{
		this.anchors = anchors;
		this.targets = targets;
		this.sprites = sprites;
		this.spriteCount = spriteCount;
		this.pointCount = pointCount;
		tolerance = radius * 2;

		minAngles = new int[6][this.spriteCount];
		maxAngles = new int[6][this.spriteCount];
		costs = new int[6][this.spriteCount];
		baseValues = new int[18];

		int offset = 0;

		int gridX = -5008;

		int gridY = -10300;

		for (int gridRow = 0; gridRow < 18; gridRow += 6)
		{
			baseValues[gridRow] = gridX;
			baseValues[gridRow + 1] = gridY;
			gridX += 5008;
			baseValues[gridRow + 2] = gridX;
			baseValues[gridRow + 3] = gridY;
			gridX += 5008;
			baseValues[gridRow + 4] = gridX;
			baseValues[gridRow + 5] = gridY;
			gridX = -5008;
			gridY += 10300;
		}

		lastResult = 0;
		workPoints = new Vec3[16];

		for (int index = 0; index < 16; index++)
		{
			workPoints[index] = new Vec3();
		}

		seedState = new int[2];
		seedState[0] = 7803153;
	}

	// Simple rotating linear congruential generator, scaled to [0, limit)
	private static int nextRandom(int[] seedState, int limit)
	{
		seedState[0] = seedState[0] * 30483 + 39025;
		// The shift pair rotates the 32 bits right by 5. The low 16 bits times limit, shifted down
		// 16, land in [0, limit); for example, 32768 with limit 4 gives 2.
		seedState[0] = seedState[0] << 27 | seedState[0] >>> 5;
		return ((seedState[0] & 65535) * limit) >> 16;
	}

	/**
	 * Tests every other body except skip and body 0 against two legs. The first runs from
	 * startPivot along coneAxis up to target's projection (returns 1), and the second from
	 * secondaryPivot backwards along secondaryAxis up to secondaryTarget's projection (returns 2).
	 * A body blocks when its perpendicular component lies within ±tolerance and its along
	 * component is strictly between 0 and the leg length. Returns 0 when both legs are clear; a
	 * null secondaryPivot tests one leg only.
	 */
	private int findBlocker(Vec3 startPivot, Vec3 coneAxis, Vec3 target, Vec3 secondaryPivot, Vec3 secondaryAxis, Vec3 secondaryTarget, int skip)
	{
		// Perpendicular of coneAxis in the xy plane, (y, -x); z plays no part.
		workPoints[8].x = coneAxis.y;
		workPoints[8].y = -coneAxis.x;
		workPoints[8].z = 0;
		target.subtract(startPivot, workPoints[10]);
		int limitA = workPoints[10].dot(coneAxis);
		int limitB = 0;

		if (secondaryPivot != null)
		{
			workPoints[9].x = secondaryAxis.y;
			workPoints[9].y = -secondaryAxis.x;
			workPoints[9].z = 0;
			secondaryTarget.subtract(secondaryPivot, workPoints[10]);
			limitB = -workPoints[10].dot(secondaryAxis);
		}

		for (int sprite = 1; sprite < spriteCount; sprite++)
		{
			if (sprite == skip || (sprites[sprite].flags & 2) != 0)
			{
				continue;
			}

			sprites[sprite].position.subtract(startPivot, workPoints[10]);
			int perp;
			int along;

			if ((perp = workPoints[10].dot(workPoints[8])) > -tolerance && perp < tolerance && (along = workPoints[10].dot(coneAxis)) > 0 && along < limitA)
			{
				return 1;
			}

			if (secondaryPivot != null)
			{
				sprites[sprite].position.subtract(secondaryPivot, workPoints[10]);
				int perpB;
				int alongB;

				if ((perpB = workPoints[10].dot(workPoints[9])) > -tolerance && perpB < tolerance && (alongB = -workPoints[10].dot(secondaryAxis)) > 0 && alongB < limitB)
				{
					return 2;
				}
			}
		}

		return 0;
	}

	/**
	 * For one body seen from body 0, stores the angle toward it, widened on both sides by the
	 * half-angle that tolerance covers at that distance, and the distance as the cost.
	 */
	private void computeSpan(int sprite, int side)
	{
		int x = sprites[sprite].position.x;
		int y = sprites[sprite].position.y;
		// Sides 1..4 mirror the position across the borders given by anchors 0 and 5
		switch (side)
		{
		case 1:
			x = anchors[0].x - (x - anchors[0].x);
			break;
		case 2:
			x = anchors[5].x + (anchors[5].x - x);
			break;
		case 3:
			y = anchors[0].y - (y - anchors[0].y);
			break;
		case 4:
			y = anchors[5].y + (anchors[5].y - y);
			break;
		// Sides 0 and 5 use the real position.
		default:
			break;
		}

		int scale = 1;
		int tol = tolerance;

		int dx = x - sprites[0].position.x;
		int dy = y - sprites[0].position.y;

		// Far offsets are divided by 16 together with the tolerance, and the cost is multiplied
		// back, so the squared sum stays small; for example, dx 8000 becomes 500.
		if (dx > 4096 || dx < -4096 || dy > 4096 || dy < -4096)
		{
			dx /= 16;
			dy /= 16;
			tol /= 16;
			scale = 16;
		}

		// Subtraction binds before the mask, so the angle wraps into 0–4095.
		int angleToCenter = 1024 - MathTable.angleOf(dx, dy) & 4095;
		// The shift applies to the whole sum: dividing the squared length by 256 makes its root
		// the length over 16, so dx 3000, dy 4000 gives about 312.
		int distance = MathTable.sqrt(dx * dx + dy * dy >> 8);
		int halfSpan;
		// Results above half a turn are folded back, so the half span is at most 2048.
		if ((halfSpan = MathTable.angleOf(tol, distance)) > 2047)
		{
			halfSpan = 4096 - halfSpan;
		}

		minAngles[side][sprite] = angleToCenter - halfSpan;
		maxAngles[side][sprite] = angleToCenter + halfSpan;
		costs[side][sprite] = distance * scale;
	}

	public final int searchPositions(int mode, int mask, int extra, int fullGrid)
	{
		int placed = 0;
		int best = 0;
		int positionCount = 9;

		// fullGrid 0 limits the search to the first row, y = -10300.
		if (fullGrid == 0)
		{
			positionCount = 3;
		}

		for (int con = 0; con < positionCount; con++)
		{
			boolean cond = true;
			int xy = con * 2;
			sprites[0].position.x = baseValues[xy];
			sprites[0].position.y = baseValues[xy + 1];

			for (int sprite = 1; sprite < spriteCount; sprite++)
			{
				// A position is skipped when body 0's touches check is nonzero for any free body
				// there.
				if ((sprites[sprite].flags & 2) == 0 && sprites[0].touches(sprites[sprite]) != 0)
				{
					cond = false;
					break;
				}
			}

			if (cond)
			{
				solve(mode, mask);

				// best starts at 0, so only negative results count, and on a tie the earlier
				// position wins.
				if (lastResult < best)
				{
					best = lastResult;
					placed = con;
				}
			}
		}

		// Place the cue ball where the best shot was found, and solve there again for its result
		if (best < 0)
		{
			sprites[0].position.x = baseValues[placed * 2];
			sprites[0].position.y = baseValues[placed * 2 + 1];
			// Until this runs, workPoints 13–15 hold whatever the last tried position left.
			solve(mode, mask);
		}

		return best;
	}

	/**
	 * Saves body 0's start position in workPoints[12] and restores it on exit, so callers see it
	 * unmoved. The score goes to lastResult, and the return value is always 0.
	 */
	public final int solve(int mode, int mask)
	{
		int bestScore = 0;
		workPoints[12].set(sprites[0].position);

		for (int index = 0; index < 2; index++)
		{
			for (int sprite = 1; sprite < spriteCount; sprite++)
			{
				// Precedence makes the test mask & (1 << sprite): with mask 6, only bodies 1 and 2
				// are candidates.
				if ((sprites[sprite].flags & 2) != 0 || (mask & 1 << sprite) == 0)
				{
					continue;
				}

				for (int anchorIndex = 0; anchorIndex < pointCount; anchorIndex++)
				{
					int facing;
					int score;
					int alongPath;
					int alongAnchor;

					// workPoints[0] is the unit direction from the anchor to the body; facing
					// above 120 requires it to agree with that anchor's target direction.
					sprites[sprite].position.subtract(anchors[anchorIndex], workPoints[0]);
					workPoints[0].normalize();

					facing = workPoints[0].dot(targets[anchorIndex]);
					lastResult = facing;

					if (facing > 120)
					{
						// workPoints[2] is the contact point, tolerance beyond the body on the
						// side away from the anchor, and workPoints[3] is the unit direction from
						// body 0 to it.
						workPoints[0].scaleTo(tolerance, workPoints[1]);

						workPoints[1].add(sprites[sprite].position, workPoints[2]);
						workPoints[2].subtract(workPoints[12], workPoints[3]);

						workPoints[3].normalize();

						// The dot must be below -48 for the approach to run toward the anchor; a
						// lower score means a straighter line and replaces the best so far.
						if ((score = workPoints[3].dot(workPoints[0]) + 48) < 0 && score < bestScore)
						{
							// Both legs must be clear: body 0 to the contact point, and the body
							// to the anchor.
							if (findBlocker(workPoints[12], workPoints[3], workPoints[2], sprites[sprite].position, workPoints[0], anchors[anchorIndex], sprite) == 0)
							{
								bestScore = score;
								workPoints[13].set(anchors[anchorIndex]);
								workPoints[14].set(workPoints[2]);
								workPoints[15].set(workPoints[3]);
								workPoints[2].subtract(workPoints[12], workPoints[4]);
								alongPath = workPoints[3].dot(workPoints[4]);
								sprites[sprite].position.subtract(anchors[anchorIndex], workPoints[4]);
								alongAnchor = workPoints[0].dot(workPoints[4]);
								// Power grows with both leg lengths and with straightness; for
								// example, a summed projection of 2400 and a score of -200 give
								// 192 + (10 × 312 >> 8) = 204.
								workPoints[15].w = 192 + (((alongPath + alongAnchor) / 240) * (512 + score) >> 8);

								if (workPoints[15].w > 1024)
								{
									workPoints[15].w = 1024;
								}
							}
						}
					}
				}
			}

			if (bestScore == 0)
			{
				// Spans are computed for every free body, masked or not, because unmasked bodies
				// still hide others.
				for (int side = 0; side < 6; side++)
				{
					for (int sprite = 1; sprite < spriteCount; sprite++)
					{
						if ((sprites[sprite].flags & 2) == 0)
						{
							computeSpan(sprite, side);
						}
					}
				}

				int maxCost = 0;
				int bestSprite = 0;
				int maxSpanPower = 0;
				for (int side = 0; side < 6; side++)
				{
					for (int sprite = 1; sprite < spriteCount; sprite++)
					{
						if ((sprites[sprite].flags & 2) == 0 && (mask & 1 << sprite) != 0)
						{
							int minAngle = minAngles[side][sprite];
							int maxAngle = maxAngles[side][sprite];
							int cost;
							// The farthest masked body and its side are kept for the last-resort
							// shot below.
							if ((cost = costs[side][sprite]) > maxCost)
							{
								maxCost = cost;
								bestSprite = sprite;
								maxSpanPower = side;
							}

							for (int other = 1; other < spriteCount && minAngle != maxAngle; other++)
							{
								if (sprite != other && (sprites[other].flags & 2) == 0)
								{
									// Compare against the same side first, then against side 0
									int checkSide = side + side;

									do
									{
										checkSide -= side;
										// Only nearer bodies hide this one; continue jumps to the
										// loop test, so the side-0 pass still runs.
										if (cost <= costs[checkSide][other])
										{
											continue;
										}

										// The first three cases, with and without a 4096 shift for
										// wrap-around, empty the interval when the nearer body
										// covers it; the rest cut off the end it overlaps.
										if (minAngles[checkSide][other] <= minAngle && maxAngles[checkSide][other] >= maxAngle)
										{
											minAngle = maxAngle;
										}
										else if (minAngles[checkSide][other] + 4096 <= minAngle && maxAngles[checkSide][other] + 4096 >= maxAngle)
										{
											minAngle = maxAngle;
										}
										else if (minAngles[checkSide][other] <= minAngle + 4096 && maxAngles[checkSide][other] >= maxAngle + 4096)
										{
											minAngle = maxAngle;
										}
										else if (minAngles[checkSide][other] >= minAngle && minAngles[checkSide][other] <= maxAngle)
										{
											maxAngle = minAngles[checkSide][other];
										}
										else if (minAngles[checkSide][other] + 4096 >= minAngle && minAngles[checkSide][other] + 4096 <= maxAngle)
										{
											maxAngle = minAngles[checkSide][other] + 4096;
										}
										else if (minAngles[checkSide][other] >= minAngle + 4096 && minAngles[checkSide][other] <= maxAngle + 4096)
										{
											maxAngle = minAngles[checkSide][other] - 4096;
										}
										else if (maxAngles[checkSide][other] >= minAngle && maxAngles[checkSide][other] <= maxAngle)
										{
											minAngle = maxAngles[checkSide][other];
										}
										else if (maxAngles[checkSide][other] + 4096 >= minAngle && maxAngles[checkSide][other] + 4096 <= maxAngle)
										{
											minAngle = maxAngles[checkSide][other] + 4096;
										}
										else if (maxAngles[checkSide][other] >= minAngle + 4096 && maxAngles[checkSide][other] <= maxAngle + 4096)
										{
											minAngle = maxAngles[checkSide][other] - 4096;
										}
									} while (checkSide != 0 && minAngle != maxAngle);
								}
							}

							if (minAngle == maxAngle)
							{
								continue;
							}

							int span = maxAngle - minAngle;

							// Mirrored spans count a third, so a direct target wins over a
							// mirrored one of similar width.
							if (side != 0)
							{
								span /= 3;
							}

							int spanScore = -span / 8;

							// A span under 8 rounds to 0 and is forced to -1 while nothing is
							// chosen; for example, span 5.
							if (bestScore == 0 && spanScore >= 0)
							{
								spanScore = -1;
							}

							if (spanScore < bestScore)
							{
								bestScore = spanScore;
								workPoints[13].set(workPoints[12]);
								workPoints[14].set(sprites[sprite].position);
								int midAngle = (minAngle + maxAngle) / 2;

								// 1024 - midAngle reverses the mapping used for angleToCenter in
								// computeSpan.
								workPoints[15].x = MathTable.cos(1024 - midAngle);
								workPoints[15].y = MathTable.sin(1024 - midAngle);
								workPoints[15].z = 0;

								// Direct aims get 512 + cost / 512 and mirrored ones 256 + cost /
								// 180; for example, cost 900 gives 513 or 261.
								if (side == 0)
								{
									workPoints[15].w = 512 + cost / 512;
								}
								else
								{
									workPoints[15].w = 256 + cost / 180;
								}

								if (workPoints[15].w > 1024)
								{
									workPoints[15].w = 1024;
								}
							}
						}
					}
				}

				// Every span was hidden, so the code aims at the centre of the farthest masked
				// body's interval with power 128 + cost / 64. With no masked body, bestSprite and
				// the side stay 0, whose entries computeSpan never fills.
				if (bestScore == 0)
				{
					bestScore = -1;
					workPoints[13].set(workPoints[12]);
					workPoints[14].set(sprites[bestSprite].position);
					int midAngle = (minAngles[maxSpanPower][bestSprite] + maxAngles[maxSpanPower][bestSprite]) / 2;
					int bestCost = costs[maxSpanPower][bestSprite];
					workPoints[15].x = MathTable.cos(1024 - midAngle);
					workPoints[15].y = MathTable.sin(1024 - midAngle);
					workPoints[15].z = 0;
					workPoints[15].w = 128 + bestCost / 64;

					if (workPoints[15].w > 1024)
					{
						workPoints[15].w = 1024;
					}
				}
			}
		}

		if (bestScore == 0)
		{
			workPoints[12].w = 0;
		}

		lastResult = bestScore;
		// Restores body 0, which searchPositions moved to a grid position.
		sprites[0].position.set(workPoints[12]);
		return 0;
	}

	public final void exportResult(Vec3 outPoint, Vec3 outDirection)
	{
		outPoint.set(workPoints[14]);
		outDirection.set(workPoints[15]);
	}

	public final void renderSprites(int quality)
	{
		// Reduced mode caps the jitter range at 4.
		if (Screen.reducedMode)
		{
			quality = 2;
		}

		int jitter = 0;
		int range = shifts[quality];
		int roll;
		// Values 0–2 out of 0–3 come up three times in four, and those rolls use half the range.
		if ((roll = nextRandom(seedState, 4)) <= 2)
		{
			roll = nextRandom(seedState, range / 2);
		}
		else
		{
			roll = nextRandom(seedState, range);
		}
		// roll / 2 - roll is minus the larger half of roll, so it is always 0 or below; for
		// example, range 8 and roll 5 give -3.
		if ((jitter = roll / 2 - roll) > range)
		{
			jitter = 0;
		}

		// The same jitter is added to x and y, and the w power is passed first.
		Screen.meshes[0].addVertex(workPoints[15].w, workPoints[15].x + jitter, workPoints[15].y + jitter, 0, 0, 0);
	}
}
