/*
 * Tests the match engine's parts directly: MathTable's angles, square root and cue-tip table;
 * Body's strikes, friction, collisions and sprite frame; LayoutSolver's aiming for computer shots
 * and with the ball in hand; PuzzleLevel's placing and judging of tricks; and VertexMesh's strip
 * and fan layout. Most tests build Bodies by hand on a table 18496 by 39664 with balls of radius
 * 768. Only the save test starts the Emulator, because SaveManager needs the MIDlet's record
 * store.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.TriangleStripArray;

import org.junit.Test;

// The match engine's parts, called as the match screen calls them.
public class EngineTest
{
	/**
	 * Same index formula as MathTable's static block; for example, (3, 3, 1) gives (6 + 42 + 49) *
	 * 4 = 388.
	 */
	static int tableIndex(int x, int y, int z)
	{
		return (x + 3 + (y + 3) * 7 + z * 49) * 4;
	}

	@Test
	public void anglesRunFromPlusYTowardsPlusXInFourThousandNinetySixthsAndAngleOfInvertsThem()
	{
		assertEquals(256, MathTable.sin(0));
		assertEquals(256, MathTable.cos(1024));
		assertEquals(-256, MathTable.sin(2048));
		assertEquals(-256, MathTable.cos(3072));
		assertEquals(0, MathTable.cos(0));
		// 181 is 256 times the sine of an eighth turn, rounded.
		assertEquals(181, MathTable.cos(512));
		for (int angle = 0; angle < 4096; angle += 128)
		{
			int back = MathTable.angleOf(MathTable.cos(angle) * 16, MathTable.sin(angle) * 16);
			// Wraps the difference into -2048..2047, so 4095 against 0 counts as an error of -1:
			// ((4095 + 2048) & 4095) - 2048 = -1.
			int error = ((back - angle + 2048) & 4095) - 2048;
			assertTrue(angle + " came back as " + back, Math.abs(error) <= 2);
		}
	}

	@Test
	public void sqrtIsTheFixedPointRootAndDoesNotOverflow()
	{
		assertEquals(0, MathTable.sqrt(0));
		assertEquals(256, MathTable.sqrt(256));
		assertEquals(512, MathTable.sqrt(1024));
		// Shifting 1 << 30 left by 8 overflows an int, but sqrt widens to long first: the root of
		// 2^38 is 2^19.
		assertEquals(1 << 19, MathTable.sqrt(1 << 30));
		Vec3 v = new Vec3(3000, 4000, 0);
		v.normalize();
		// (3000, 4000) is 3:4:5, so the normalised length 256 gives 153.6 and 204.8, within 1 of
		// these.
		assertEquals(154, v.x, 1);
		assertEquals(205, v.y, 1);
	}

	@Test
	public void cueTipOffsetsOffTheBallAreMarkedInEveryLayer()
	{
		for (int z = 0; z < 2; z++)
		{
			// The off-the-ball flag is set where x² + y² > 9: (0,0), (3,0) and (-2,2), at 8, stay
			// on the ball; (3,3), at 18, and (-3,2), at 13, are off it.
			assertEquals(0, MathTable.table[tableIndex(0, 0, z) + 3]);
			assertEquals(0, MathTable.table[tableIndex(3, 0, z) + 3]);
			assertEquals(0, MathTable.table[tableIndex(-2, 2, z) + 3]);
			assertTrue(MathTable.table[tableIndex(3, 3, z) + 3] != 0);
			assertTrue(MathTable.table[tableIndex(-3, 2, z) + 3] != 0);
		}
	}

	@Test
	public void aStrikeMovesTheBallAlongItsAngleWithSpinAndFrictionBringsItToRest()
	{
		Body ball = new Body();
		ball.setFromAngle(256, 0, 0, 0, 0);
		assertEquals(0, ball.velocity.x);
		assertEquals(512, ball.velocity.y);
		assertEquals(0, ball.angularVelocity);

		Body side = new Body();
		side.setFromAngle(256, 0, 2, 0, 0);
		assertTrue(side.spinX > 0 && side.angularVelocity > 0);

		Body miss = new Body();
		miss.setFromAngle(256, 0, 3, 3, 0);
		// (3, 3) is an offset that MathTable.table marks as off the ball, and this strike gives no
		// forward speed.
		assertEquals(0, miss.velocity.y);

		int speed = 512;
		// The sum of the absolute velocity parts may never rise from frame to frame and must reach
		// 0 within 1000 frames; the ball ends ahead on +y with no sideways drift.
		for (int frame = 0; frame < 1000 && speed > 0; frame++)
		{
			ball.updateVelocity();
			ball.applyFriction();
			ball.advance();
			int now = Math.abs(ball.velocity.x) + Math.abs(ball.velocity.y);
			assertTrue(now <= speed);
			speed = now;
		}
		assertEquals(0, speed);
		assertTrue(ball.y > 0 && ball.x == 0);
	}

	@Test
	public void ballsMovingTogetherExchangeSpeedAlongTheLineOfCentresAndMovingApartAreLeftAlone()
	{
		Body a = new Body();
		Body b = new Body();
		a.radius = b.radius = 768;
		a.setPosition(0, 0, -768);
		b.setPosition(1000, 0, -768);
		a.setVelocity(512, 0, 0);
		// Centres 1000 apart are closer than the two radii of 1536, so the balls touch. A head-on
		// hit leaves a almost still and gives b nearly all of 512.
		assertEquals(1, a.touches(b));
		assertTrue(a.resolveCollision(b));
		assertTrue(a.velocity.x < 40 && b.velocity.x > 470);
		assertEquals(0, b.velocity.y);

		a.setVelocity(-512, 0, 0);
		b.setVelocity(0, 0, 0);
		// Touching balls that move apart are not resolved, and the velocity stays as set.
		assertFalse(a.resolveCollision(b));
		assertEquals(-512, a.velocity.x);

		b.setPosition(5000, 0, -768);
		// 5000 apart is beyond 1536.
		assertEquals(0, a.touches(b));
	}

	@Test
	public void classifyPicksTheSpriteFrame()
	{
		Body ball = new Body();
		ball.classify(4100, 2300, 0, 0);
		assertEquals(7, ball.angle);
		assertEquals(3, ball.speed);
		assertEquals(31, ball.variant);
	}

	// six pockets on a table 18496 x 39664, at the balls' height, each opening towards the table
	static Vec3[] pockets = { new Vec3(-9248, -19832, -768), new Vec3(9248, -19832, -768), new Vec3(-9248, 0, -768),
			new Vec3(9248, 0, -768), new Vec3(-9248, 19832, -768), new Vec3(9248, 19832, -768) };
	/**
	 * Unit directions scaled to 256 that point into the table; 181 is each part of a diagonal of
	 * length 256.
	 */
	static Vec3[] openings = { new Vec3(181, 181, 0), new Vec3(-181, 181, 0), new Vec3(256, 0, 0), new Vec3(-256, 0, 0),
			new Vec3(181, -181, 0), new Vec3(-181, -181, 0) };

	static Body[] balls(int[][] places)
	{
		Body[] balls = new Body[places.length];
		for (int i = 0; i < places.length; i++)
		{
			balls[i] = new Body();
			balls[i].setPosition(places[i][0], places[i][1], -768);
		}
		return balls;
	}

	// the aim from the cue ball passes within a radius of the ball or of its image across one of the four cushions
	static boolean aimsAtBallOrCushionImage(Body cue, Vec3 direction, Body ball)
	{
		int x = ball.position.x;
		int y = ball.position.y;
		// Mirrors the ball across each cushion: cushions at x = ±9248 give ±18496 - x, and
		// cushions at y = ±19832 give ±39664 - y.
		int[][] images = { { x, y }, { -18496 - x, y }, { 18496 - x, y }, { x, -39664 - y }, { x, 39664 - y } };
		for (int i = 0; i < images.length; i++)
		{
			int dx = images[i][0] - cue.position.x;
			int dy = images[i][1] - cue.position.y;
			// With direction of length 256, the cross product over 256 is the sideways distance
			// from the aim line, and a positive dot product means the image lies ahead.
			int across = (dx * direction.y - dy * direction.x) / 256;
			if (dx * direction.x + dy * direction.y > 0 && Math.abs(across) < 768) return true;
		}
		return false;
	}

	@Test
	public void theComputerPotsThroughTheGhostBallAndBallsOutOfPlayDontBlock()
	{
		Body[] balls = balls(new int[][] { { -4000, 0 }, { 4000, 0 }, { 0, 0 } });
		// flags 2 puts ball 2 out of play, so it does not block even though it stands at (0, 0) on
		// the line.
		balls[2].flags = 2;
		LayoutSolver solver = new LayoutSolver(3, 6, pockets, openings, balls, 768);
		solver.solve(0, 1 << 1);
		Vec3 point = new Vec3();
		Vec3 direction = new Vec3();
		solver.exportResult(point, direction);
		// Ghost ball: ball 1 at x 4000 is potted along +x into the pocket at (9248, 0), so the cue
		// aims at the point two radii short, 4000 - 1536 = 2464.
		assertEquals(4000 - 1536, point.x);
		assertEquals(0, point.y);
		assertEquals(256, direction.x);
		assertEquals(0, direction.y);

		balls[2].flags = 0; // now it stands on the aim line: the fallback aims at ball 1 or off a cushion at it
		solver.solve(0, 1 << 1);
		solver.exportResult(point, direction);
		assertEquals(4000, point.x);
		assertTrue(direction.x + ", " + direction.y, aimsAtBallOrCushionImage(balls[0], direction, balls[1]));
	}

	@Test
	public void withTheBallInHandTheCueBallGoesToTheGridPositionWithTheBestPot()
	{
		// ball 1 between the top middle grid position and the corner pocket: only from there is the pot straight
		Body[] balls = balls(new int[][] { { 0, 0 }, { -1741, 12095 } });
		LayoutSolver solver = new LayoutSolver(2, 6, pockets, openings, balls, 768);
		assertTrue(solver.searchPositions(0, 1 << 1, 0, 1) < 0);
		assertEquals(0, balls[0].position.x);
		// From (0, 10300) the corner pocket (-9248, 19832) lies along (-9248, 9532), about 13281
		// long, which gives (-178, 184) at length 256; ball 1 sits on that line.
		assertEquals(10300, balls[0].position.y);
		Vec3 point = new Vec3();
		Vec3 direction = new Vec3();
		solver.exportResult(point, direction);
		assertEquals(-177, direction.x, 2);
		assertEquals(184, direction.y, 2);
	}

	@Test
	public void withNoPotTheFallbackAimsAtTheChosenBallAndTheAimGoesIntoTheMesh()
	{
		Body[] balls = balls(new int[][] { { 0, 0 }, { 3000, 4000 } });
		// With zero pockets no pot exists, so the fallback aims at ball 1 along the normalised
		// (3000, 4000).
		LayoutSolver solver = new LayoutSolver(2, 0, pockets, openings, balls, 768);
		solver.solve(0, 1 << 1);
		Vec3 point = new Vec3();
		Vec3 direction = new Vec3();
		solver.exportResult(point, direction);
		assertEquals(3000, point.x);
		assertEquals(154, direction.x, 3);
		assertEquals(205, direction.y, 3);

		VertexMesh aim = Screen.meshes[0];
		aim.begin(2, false, 0, 0, 0, true);
		solver.renderSprites(3); // the best quality: no jitter
		Screen.reducedMode = true;
		solver.renderSprites(0); // held at quality 2
		Screen.reducedMode = false;
		aim.build();
		short[] vertices = new short[6];
		aim.vertexBuffer.getPositions(null).get(0, 2, vertices);
		assertTrue(vertices[0] > 0); // the strength of the shot
		// The first vertex holds the direction exactly; the second, drawn with reducedMode, may be
		// off by at most 2.
		assertEquals(direction.x, vertices[1]);
		assertEquals(direction.y, vertices[2]);
		assertTrue(Math.abs(vertices[4] - direction.x) <= 2);
	}

	static Body[] table()
	{
		// Eleven bodies at the origin, the most that a trick level places.
		return balls(new int[11][2]);
	}

	@Test
	public void everyTrickLevelOfBothSetsIsPlacedWithItsColours()
	{
		PuzzleLevel puzzle = new PuzzleLevel();
		Body[] bodies = table();
		// Each pair is a set id and its level count; set 2 is refused by applyState.
		int[][] sets = { { 1, 8 }, { 3, 7 } };
		for (int[] set : sets)
		{
			for (int level = 0; level < set[1]; level++)
			{
				assertTrue(puzzle.applyState(bodies, level, set[0]));
				int count = PuzzleLevel.getNodeCount();
				assertTrue(count >= 2 && count <= 11);
				for (int i = 0; i < count; i++)
				{
					assertTrue(Math.abs(bodies[i].position.x) <= 9248 && Math.abs(bodies[i].position.y) <= 19832);
					assertEquals(768, bodies[i].radius);
					if (i > 0)
					{
						// Every ball except the cue ball gets rgb equal to its colour with full
						// alpha, and that colour comes from the first nine palette entries.
						assertEquals(bodies[i].color | 0xff000000, bodies[i].rgb);
						boolean inPalette = false;
						for (int c = 0; c < 9; c++) inPalette |= Display.palette[c] == bodies[i].color;
						assertTrue(inPalette);
					}
				}
			}
		}
		assertFalse(puzzle.applyState(bodies, 0, 2));
	}

	@Test
	public void aTrickIsJudgedSuccessObjectiveLeftOrFailAgainstItsMoves()
	{
		PuzzleLevel puzzle = new PuzzleLevel();
		Body[] bodies = table();
		// set 1, level 3: the cue ball hits ball 1, it drops in pocket 4, then ball 2 into pocket 1
		int[] inOrder = { 1, 0, 1, 3, 1, 4, 1, 0, 2, 3, 2, 1 };
		int[] swapped = { 1, 0, 2, 3, 2, 1, 1, 0, 1, 3, 1, 4 };
		puzzle.applyState(bodies, 3, 1);
		// 2 is success within four moves; the swapped order of the same moves is judged a failure.
		assertEquals(2, puzzle.evaluate(4, inOrder));
		puzzle.restart(bodies);
		assertEquals(0, puzzle.evaluate(4, swapped));
		puzzle.restart(bodies);
		assertEquals(0, puzzle.evaluate(2, inOrder)); // objective left, but its one move is spent

		// set 3, level 0: six balls in any pocket, in order, within six moves
		puzzle.applyState(bodies, 0, 3);
		for (int ball = 1; ball < 6; ball++)
		{
			// Each of the first five pockets returns 1 with one move fewer; the sixth returns 2.
			assertEquals(1, puzzle.evaluate(1, new int[] { 3, ball, 0 }));
			assertEquals(6 - ball, PuzzleLevel.getMovesLeft());
		}
		assertEquals(2, puzzle.evaluate(1, new int[] { 3, 6, 0 }));
		puzzle.restart(bodies);
		assertEquals(0, puzzle.evaluate(1, new int[] { 3, 0, 2 })); // the cue ball dropped
		puzzle.applyState(bodies, 6, 3);
		assertEquals(0, puzzle.evaluate(1, new int[] { 3, 0, 2 })); // in the last level too
	}

	@Test
	public void aMatchInProgressIsSavedWithItsBallsAndComesBack() throws Exception
	{
		// Runs the MIDlet once so that SaveManager has a record store.
		Emulator.start();
		Body[] bodies = table();
		// Grows the table to 16 bodies.
		for (int i = 0; i < 16 - 11; i++) bodies = append(bodies);
		bodies[4].setPosition(1234, -5678, 0);
		bodies[9].setPosition(-42, 42, -768);
		GameState.applyPlayers(bodies, 1, false, 3, 99, 2, 1);
		assertTrue(GameState.alive[4]);
		assertFalse(GameState.alive[9]);

		SaveManager.save();
		SaveManager.load();
		assertEquals(1234, GameState.xs[4]);
		assertEquals(-5678, GameState.ys[4]);
		assertEquals(42, GameState.ys[9]);
		assertTrue(GameState.alive[4]);
		assertFalse(GameState.alive[9]);
		assertEquals(99, GameState.timer);
		assertEquals(3, GameState.speed);
		assertEquals(1, GameState.turn);
		// Clears the match and saves, so later tests and runs do not find one in the store.
		GameState.resetState();
		SaveManager.save();
	}

	static Body[] append(Body[] bodies)
	{
		Body[] longer = new Body[bodies.length + 1];
		System.arraycopy(bodies, 0, longer, 0, bodies.length);
		longer[bodies.length] = new Body();
		return longer;
	}

	@Test
	public void bothStripKindsKeepTheVerticesInTheSlotsAddVertexGives()
	{
		VertexMesh strip = new VertexMesh(4);
		strip.begin(4, false, 0, 0, 0, false);
		for (int v = 0; v < 4; v++) strip.addVertex(v * 10, v, 0, v, 0, 127);
		strip.build();
		short[] positions = new short[12];
		strip.vertexBuffer.getPositions(null).get(0, 4, positions);
		// the first half on even slots, the second back down the odd ones
		assertArrayEquals(new short[] { 0, 0, 0, 30, 3, 0, 10, 1, 0, 20, 2, 0 }, positions);
		byte[] normals = new byte[12];
		strip.vertexBuffer.getNormals().get(0, 4, normals);
		// Vertex 3 landed in slot 1, and its normal went with it.
		assertEquals(3, normals[3]);
		int[] indices = new int[4];
		((TriangleStripArray) strip.indexBuffer).getIndices(indices);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, indices);

		VertexMesh fan = new VertexMesh(4);
		fan.begin(4, false, 0, 0, 0, true);
		for (int v = 0; v < 4; v++) fan.addVertex(v, 0, 0, 0, 0, 0);
		fan.build();
		indices = new int[fan.indexBuffer.getIndexCount()];
		fan.indexBuffer.getIndices(indices);
		// The fan is given as one strip that comes back to vertex 0 between outer vertices: 7
		// indices for 4 vertices.
		assertArrayEquals(new int[] { 3, 0, 2, 0, 1, 0, 3 }, indices);
	}
}
