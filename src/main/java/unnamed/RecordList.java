/*
 * Parses a reply whose header is a skipped string, the player's rank, total players, player index
 * and an entry count, followed by that many rank, name, score and label entries held in four
 * parallel arrays that grow as entries arrive.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class RecordList 
{
	public int totalPlayers;

	public int count;
	public int playerIndex;
	public int playerRank;

	public int[]    ranks;
	public String[] names;
	public int[]    scores;
	public String[] labels;



	public final int readFrom(DataInputStream stream)
	{
		int   result = 0;

		try
		{
			stream.readUTF();
			playerRank     = stream.readInt();

			totalPlayers   = stream.readInt();
			playerIndex = stream.readInt();

			// Returns the entry count, or -1 if any read fails; a count of 0 or less reads no
			// entries and leaves the arrays as they were.
			result = stream.readInt();
			count = result;

			for(int i = 0; i < count; i++)
			{
				ensureCapacity(i + 1, count);

				ranks[i]    = stream.readInt();
				names[i]  = stream.readUTF();
				scores[i] = stream.readInt();

				labels[i] = null;
				labels[i] = stream.readUTF();
			}
		}
		catch(IOException e)
		{
			result = -1;
		} finally
		{
			try
			{
				// The stream is closed on every path, so callers must not reuse it.
				stream.close();
			} catch(IOException e) {}
		}
		return result;
	}

	private void ensureCapacity(int needed, int total)
	{
		int size = (ranks == null) ? 0 : ranks.length;
		if(needed <= size) return;

		// Capacity doubles from a floor of 16 but never exceeds the announced total; with total 40
		// it goes 16, 32, 40.
		int capacity = Math.min(total, Math.max(size * 2, 16));

		int[]    newIds    = new int[capacity];
		String[] newNames  = new String[capacity];
		int[]    newScores = new int[capacity];
		String[] newLabels = new String[capacity];

		if(size > 0)
		{
			System.arraycopy(ranks, 0, newIds, 0, size);
			System.arraycopy(names, 0, newNames, 0, size);
			System.arraycopy(scores, 0, newScores, 0, size);
			System.arraycopy(labels, 0, newLabels, 0, size);
		}
		ranks = newIds; names = newNames; scores = newScores; labels = newLabels;
	}
}
