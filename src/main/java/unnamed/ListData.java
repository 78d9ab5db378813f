package unnamed;

// One row of the statistics table: two labels and their values.
public final class ListData
{
	public int[] labelIds = new int[2];
	public int[] values = new int[2];
}
