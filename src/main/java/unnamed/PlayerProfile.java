/*
 * Holds the local top ten, kept in descending score order, along with the player's name, the score
 * waiting for a name, and the figures of the online ranking. save() places a waiting score and
 * then saves through SaveManager. writeTo and readFrom use the same fixed layout of getSize()
 * bytes, so the two must change together.
 */
package unnamed;

// The local high-score table, the player and the online ranking figures.
public final class PlayerProfile
{
	public static int maxNameLength = 10;

	public static int entryCount = 0;
	public static String[] entryNames = { "", "", "", "", "", "", "", "", "", "" };
	public static int[] entryScores = new int[10];
	// the online rankings show their count in entryCount too: the local table keeps its own
	private static int localCount = 0;

	public static String userName;
	public static boolean loggedIn = false;
	// a new local score waits for a name
	public static boolean needsName = false;
	public static int playerScore = 0;

	public static int playerRank = 0;
	public static int totalPlayers = 0;
	public static int altEntryCount = 0;
	public static int altFirstRank = 0;

	public static void reset()
	{
		entryCount = localCount = 0;
		entryNames = new String[] { "", "", "", "", "", "", "", "", "", "" };
		entryScores = new int[10];
		needsName = false;
		playerScore = 0;
	}

	// puts the waiting score under userName into the table, in order, and saves
	public static void save()
	{
		if (needsName)
		{
			int count = localCount;
			// place starts after the last entry and moves up only past lower scores, so ties stay
			// above the new score. With 500, 300, 300 and a new 300, place is 3.
			int place = count;
			while (place > 0 && entryScores[place - 1] < playerScore) place--;

			// place can reach 10 only when the table is full and its lowest score is at least the
			// new one; the score is then dropped.
			if (place < 10)
			{
				// Shifting starts at min(count, 9), so in a full table the tenth entry falls off
				// rather than being written past the end.
				for (int i = Math.min(count, 9); i > place; i--)
				{
					entryNames[i] = entryNames[i - 1];
					entryScores[i] = entryScores[i - 1];
				}
				entryNames[place] = userName;
				entryScores[place] = playerScore;
				entryCount = localCount = Math.min(count + 1, 10);
			}
			// Cleared even when the score did not make the table.
			needsName = false;
		}
		SaveManager.save();
	}

	public static int getSize()
	{
		// With maxNameLength 10 this is 256: the count byte, then ten slots each of a 4-byte
		// score, a length byte and 20 bytes of name, then the flag byte and the 4-byte score.
		return 1 + 10 * (4 + 1 + maxNameLength * 2) + 1 + 4;
	}

	public static void writeTo(byte[] data, int offset)
	{
		data[offset++] = (byte) localCount;
		for (int i = 0; i < 10; i++)
		{
			offset = SaveManager.putInt(data, offset, entryScores[i]);
			String name = entryNames[i];
			// Longer names are cut, and each slot is skipped at full width, so every slot starts
			// at a fixed offset.
			int length = Math.min(name.length(), maxNameLength);
			data[offset] = (byte) length;
			for (int c = 0; c < length; c++)
			{
				data[offset + 1 + c * 2] = (byte) (name.charAt(c) >> 8);
				data[offset + 2 + c * 2] = (byte) name.charAt(c);
			}
			offset += 1 + maxNameLength * 2;
		}
		data[offset++] = (byte) (needsName ? 1 : 0);
		SaveManager.putInt(data, offset, playerScore);
	}

	public static void readFrom(byte[] data, int offset)
	{
		// entryCount is set as well, because it is the count that the lists show.
		entryCount = localCount = data[offset++];
		for (int i = 0; i < 10; i++)
		{
			entryScores[i] = SaveManager.getInt(data, offset);
			offset += 4;
			char[] name = new char[data[offset]];
			for (int c = 0; c < name.length; c++)
			{
				// Each char was stored high byte first; masking with 0xff keeps negative bytes
				// from extending their sign.
				name[c] = (char) ((data[offset + 1 + c * 2] & 0xff) << 8 | data[offset + 2 + c * 2] & 0xff);
			}
			entryNames[i] = new String(name);
			offset += 1 + maxNameLength * 2;
		}
		needsName = data[offset++] != 0;
		playerScore = SaveManager.getInt(data, offset);
	}
}
