/*
 * Keeps four columns of eight int figures, saved by SaveManager and shown by getEntry as rows of
 * two label ids and two figures.
 */
package unnamed;

// The statistics that LevelMenu shows: eight figures in each column.
public final class Options
{
	// rows per column, columns 0..Display.columnCount
	public static final int[] itemCounts = { 4, 4, 4, 4 };

	private int[][] figures = new int[4][8];

	public final void reset()
	{
		figures = new int[4][8];
	}

	public static int getSize()
	{
		// Four columns times eight figures times four bytes: 128 bytes, matching readFrom's step
		// of 4 per figure and its column-then-figure order.
		return 4 * 8 * 4;
	}

	public final void writeTo(byte[] data, int offset)
	{
		for (int column = 0; column < 4; column++)
		{
			for (int i = 0; i < 8; i++)
			{
				offset = SaveManager.putInt(data, offset, figures[column][i]);
			}
		}
	}

	public final void readFrom(byte[] data, int offset)
	{
		for (int column = 0; column < 4; column++)
		{
			for (int i = 0; i < 8; i++)
			{
				figures[column][i] = SaveManager.getInt(data, offset);
				offset += 4;
			}
		}
	}

	public final ListData getEntry(int column, int row)
	{
		// Rows past itemCounts give null; with four rows, row 3 reads figures 6 and 7, the last
		// two.
		if (row >= itemCounts[column]) return null;

		ListData entry = new ListData();
		for (int i = 0; i < 2; i++)
		{
			entry.labelIds[i] = row * 2 + i;
			entry.values[i] = figures[column][row * 2 + i];
		}
		return entry;
	}
}
