package unnamed;

// Fixed-point helpers: values scaled by 256 as in Vec3, angles in 4096ths of a turn from +y towards +x
// (0 is +y, 1024 is +x), so that LayoutSolver's 1024 - angle is the angle from +x towards +y.
public final class MathTable
{
	private static final short[] sines = new short[1025];

	// four shorts per cue-tip offset (x, y -3..3, z 0..1): side-spin, follow, spin, off the ball
	public static final short[] table = new short[2 * 49 * 4];

	static
	{
		for (int i = 0; i <= 1024; i++)
		{
			sines[i] = (short) Math.floor(Math.sin(i * Math.PI / 2048) * 256 + 0.5);
		}

		for (int z = 0; z < 2; z++)
		{
			for (int y = -3; y <= 3; y++)
			{
				for (int x = -3; x <= 3; x++)
				{
					int index = (x + 3 + (y + 3) * 7 + z * 49) * 4;
					table[index + 0] = (short) (x * 8);
					table[index + 1] = (short) (64 + (y * 16 >> z));
					table[index + 2] = (short) (x * 32 * (z + 1));
					table[index + 3] = (short) (x * x + y * y > 9 ? 1 : 0);
				}
			}
		}
	}

	// square root of a value scaled by 256, scaled by 256 again
	public static int sqrt(int value)
	{
		if (value <= 0) return 0;

		long square = (long) value << 8;
		long root = (long) Math.sqrt(square);

		while (root * root > square) root--;
		while ((root + 1) * (root + 1) <= square) root++;
		return (int) root;
	}

	// x part of the heading at an angle: the sine of the angle from +y
	public static int cos(int angle)
	{
		angle &= 4095;
		if (angle <= 1024) return sines[angle];
		if (angle <= 2048) return sines[2048 - angle];
		if (angle <= 3072) return -sines[angle - 2048];
		return -sines[4096 - angle];
	}

	// y part of the heading at an angle: the cosine of the angle from +y
	public static int sin(int angle)
	{
		return cos(angle + 1024);
	}

	// angle of the direction (x, y) from +y towards +x, so that (cos, sin) of it points along (x, y)
	public static int angleOf(int x, int y)
	{
		if (x == 0 && y == 0) return 0;

		int ax = Math.abs(x);
		int ay = Math.abs(y);
		int angle = ay >= ax ? arcTan((double) ax / ay) : 1024 - arcTan((double) ay / ax);

		if (y < 0) angle = 2048 - angle;
		if (x < 0) angle = 4096 - angle;
		return angle & 4095;
	}

	// arc tangent of a ratio from 0 to 1, in 4096ths of a turn (0..512): CLDC has tan but no atan
	private static int arcTan(double ratio)
	{
		int low = 0;
		int high = 512;

		while (low < high)
		{
			int mid = (low + high + 1) >> 1;
			if (Math.tan((mid - 0.5) * Math.PI / 2048) <= ratio) low = mid;
			else high = mid - 1;
		}
		return low;
	}
}
