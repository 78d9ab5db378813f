/*
 * Holds unlock flags as static boolean arrays and packs them into a byte record: 8 face flags, 8
 * flags of the second group, size + 1 trick flags, then the dirty and enabled bytes. load and save
 * walk this layout in the same order, one byte per flag, and any nonzero byte reads as true. reset
 * allocates the arrays and sets the defaults, so it, or the constructor that calls it, must run
 * before load, save or setAll.
 */
package unnamed;

public final class FlagStore
{
	/**
	 * reset sizes the trick array from this value, so after changing it reset must run before the
	 * next load or save.
	 */
	public static int size = 7;

	public static boolean[] unlockedFaces;
	public static boolean[] groupB;
	public static boolean[] unlockedTricks;

	public static boolean dirty;
	public static boolean enabled;

	private static int byteCount;

	public FlagStore()
	{
		reset();
	}

	public static void load(byte[] data, int offset)
	{
		for (int index = 0; index < 8; index++)
		{
			unlockedFaces[index] = data[offset] != 0;
			offset++;
		}

		for (int index = 0; index < 8; index++)
		{
			groupB[index] = data[offset] != 0;
			offset++;
		}

		for (int index = 0; index < size + 1; index++)
		{
			unlockedTricks[index] = data[offset] != 0;
			offset++;
		}

		// With size 7, the two trailing bytes sit at offset + 24 and offset + 25.
		dirty = data[offset] != 0;
		enabled = data[++offset] != 0;
	}

	public static void save(byte[] data, int offset)
	{
		for (int index = 0; index < 8; index++)
		{
			if (unlockedFaces[index])
			{
				data[offset] = 1;
			}
			else
			{
				data[offset] = 0;
			}

			offset++;
		}

		for (int index = 0; index < 8; index++)
		{
			if (groupB[index])
			{
				data[offset] = 1;
			}
			else
			{
				data[offset] = 0;
			}

			offset++;
		}

		for (int index = 0; index < size + 1; index++)
		{
			if (unlockedTricks[index])
			{
				data[offset] = 1;
			}
			else
			{
				data[offset] = 0;
			}
			offset++;
		}

		if (dirty)
		{
			data[offset++] = 1;
		}
		else
		{
			data[offset++] = 0;
		}

		if (enabled)
		{
			data[offset] = 1;
		}
		else
		{
			data[offset] = 0;
		}
	}

	public static int getSize()
	{
		return byteCount;
	}

	public static void reset()
	{
		unlockedFaces = new boolean[8];
		groupB = new boolean[8];
		unlockedTricks = new boolean[size + 1];

		for (int index = 0; index < 8; index++)
		{
			// Defaults unlock faces 0–3 and only entry 0 of the other two groups.
			if (index < 4)
			{
				unlockedFaces[index] = true;
			}
			else
			{
				unlockedFaces[index] = false;
			}
		}

		for (int index = 0; index < 8; index++)
		{
			if (index < 1)
			{
				groupB[index] = true;
			}
			else
			{
				groupB[index] = false;
			}
		}

		for (int index = 0; index < size + 1; index++)
		{
			if (index < 1)
			{
				unlockedTricks[index] = true;
			}
			else
			{
				unlockedTricks[index] = false;
			}
		}

		dirty = false;
		enabled = true;

		// 15 + 7 + 2 + 2 = 26 with size 7, equal to the 8 + 8 + 8 + 2 bytes that save writes.
		byteCount = 15 + size + 2 + 2;
	}

	public static void setAll()
	{
		for (int index = 0; index < 8; index++)
		{
			unlockedFaces[index] = true;
		}

		for (int index = 0; index < 8; index++)
		{
			groupB[index] = true;
		}

		for (int index = 0; index < size + 1; index++)
		{
			unlockedTricks[index] = true;
		}

		// dirty keeps its current value.
		enabled = true;
	}
}
