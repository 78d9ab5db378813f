/*
 * Keeps one static snapshot of match state: phase, round, turn, lives, two scores, a pause flag,
 * speed, timer, and a position plus alive flag for each of 16 bodies. applyPlayers fills it from
 * live Body objects, saveState packs it into a caller's byte array and loadState unpacks the same
 * layout, so the two must change together. resetState must run, directly or through the
 * constructor, before getSize reports the full packed length.
 */
package unnamed;

public final class GameState
{
	/**
	 * Stays 12 until resetState sets the real packed length.
	 */
	public static int size = 12;
	public static int entrySize = 9;

	public static int phase = 0;
	public static int round = 0;
	public static int turn = 0;
	public static int lives = 0;
	public static int[] scores = new int[2];
	public static int speed = 2;
	public static boolean paused = false;
	public static int timer = 0;

	public static int[] xs = new int[16];
	public static int[] ys = new int[16];
	public static boolean[] alive = new boolean[16];

	public GameState()
	{
		resetState();
	}

	public static int getSize()
	{
		return size;
	}

	public static void resetState()
	{
		for(int i = 0; i < 16; i++)
		{
			xs[i] = 0;
			ys[i] = 0;
			alive[i] = true;
		}
		phase = 2;
		round = 0;
		turn = 0;
		lives = 0;
		scores[0] = 0;
		scores[1] = 0;
		paused = true;
		speed = 2;
		timer = 0;
		// 15 header bytes are six single bytes, the pause byte, and four bytes each for speed and
		// timer; each body then adds entrySize bytes, giving 16 * 9 + 15 = 159.
		size = ((16 * entrySize) + 15);
	}

	public static void saveState(byte[] data, int offset)
	{
		// These six values keep only their low byte, and loadState reads them back as signed, so
		// anything outside -128..127 does not survive a round trip.
		data[offset++] = (byte) phase;
		data[offset++] = (byte) round;
		data[offset++] = (byte) turn;
		data[offset++] = (byte) lives;
		data[offset++] = (byte) scores[0];
		data[offset++] = (byte) scores[1];

		if(paused)
		{
			data[offset++] = 1;
		}
		else
		{
			data[offset++] = 0;
		}
		// Multi-byte ints are stored least significant byte first; loadState rebuilds them in the
		// same order.
		data[offset++] = (byte) (speed >> 0 & 0xff);
		data[offset++] = (byte) (speed >> 8 & 0xff);
		data[offset++] = (byte) (speed >> 16 & 0xff);
		data[offset++] = (byte) (speed >> 24 & 0xff);

		data[offset++] = (byte) (timer >> 0 & 0xff);
		data[offset++] = (byte) (timer >> 8 & 0xff);
		data[offset++] = (byte) (timer >> 16 & 0xff);
		data[offset++] = (byte) (timer >> 24 & 0xff);

		// The caller's array must hold offset + size bytes; the body loop indexes from base rather
		// than advancing offset.
		int base = offset;

		for(int i = 0; i < 16; i++)
		{
			data[(base + 0)] = (byte) (xs[i] >> 0 & 0xff);
			data[(base + 1)] = (byte) (xs[i] >> 8 & 0xff);
			data[(base + 2)] = (byte) (xs[i] >> 16 & 0xff);
			data[(base + 3)] = (byte) (xs[i] >> 24 & 0xff);

			data[(base + 4)] = (byte) (ys[i] >> 0 & 0xff);
			data[(base + 5)] = (byte) (ys[i] >> 8 & 0xff);
			data[(base + 6)] = (byte) (ys[i] >> 16 & 0xff);
			data[(base + 7)] = (byte) (ys[i] >> 24 & 0xff);

			if(alive[i])
			{
				// Alive is written as 0xFF; loadState treats any nonzero byte as alive.
				data[(base + 8)] = -1;
			}
			else
			{
				data[(base + 8)] = 0;
			}
			base += entrySize;
		}
	}

	public static void loadState(byte[] data, int offset)
	{
		phase = data[offset++];
		round = data[offset++];
		turn = data[offset++];
		lives = data[offset++];
		scores[0] = data[offset++];
		scores[1] = data[offset++];

		paused = (data[offset++] != 0);
		speed = ((data[(offset + 3)] & 0xff) << 24
				| (data[(offset + 2)] & 0xff) << 16
				| (data[(offset + 1)] & 0xff) << 8
				| data[(offset + 0)] & 0xff);

		offset += 4;

		timer = ((data[(offset + 3)] & 0xff) << 24
				| (data[(offset + 2)] & 0xff) << 16
				| (data[(offset + 1)] & 0xff) << 8
				| data[(offset + 0)] & 0xff);

		offset += 4;

		for(int i = 0; i < 16; i++)
		{
			xs[i] = ((data[(offset + 3)] & 0xff) << 24
					| (data[(offset + 2)] & 0xff) << 16
					| (data[(offset + 1)] & 0xff) << 8
					| data[(offset + 0)] & 0xff);
			ys[i] = ((data[(offset + 7)] & 0xff) << 24
					| (data[(offset + 6)] & 0xff) << 16
					| (data[(offset + 5)] & 0xff) << 8
					| data[(offset + 4)] & 0xff);

			if(data[(offset + 8)] != 0)
			{
				alive[i] = true;
			}
			else
			{
				alive[i] = false;
			}
			offset += entrySize;
		}
	}

	public static void applyPlayers(Body[] players, int turn, boolean paused, int speed, int timer, int round, int phase)
	{
		boolean newStatus = false;

		for(int i = 0; i < 16; i++)
		{
			// A body counts as alive when its z position is above -768; e.g. z = -700 gives true,
			// z = -768 gives false.
			if(players[i].position.z > -768) newStatus = true;

			xs[i] = players[i].position.x;
			ys[i] = players[i].position.y;

			alive[i] = newStatus;

			newStatus = false;
		}
		// The parameters shadow the fields, hence the class-qualified names.
		GameState.phase = phase;
		GameState.round = round;
		GameState.turn = turn;
		GameState.paused = paused;
		GameState.speed = speed;
		GameState.timer = timer;
	}
}
