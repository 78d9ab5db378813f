/*
 * Integer vector in fixed point with fixedShift fractional bits, so with the default 8 the value
 * 256 means 1.0; multiplying methods shift each product back down. w is touched only by the
 * three-argument constructor, add and subtract.
 */
package unnamed;

public final class Vec3
{
	public int x, y, z, w;

	public Vec3() {}

	public Vec3(int x, int y, int z)
	{
		this.x = x; this.y = y; this.z = z; w = 0;
	}

	public final void set(Vec3 v)
	{
		x = v.x; y = v.y; z = v.z;
	}

	public final int dot(Vec3 other)
	{
		// E.g. (256,0,0)·(512,0,0) = 131072 >> 8 = 512, that is 1.0 × 2.0 = 2.0.
		return (x * other.x + y * other.y + z * other.z) >> fixedShift;
	}

	public final void add(Vec3 a, Vec3 result)
	{
		result.x = x + a.x; result.y = y + a.y; result.z = z + a.z; result.w = w + a.w;
	}

	public final void addInPlace(Vec3 other)
	{
		x += other.x; y += other.y; z += other.z;
	}

	public final void subtractInPlace(Vec3 other)
	{
		x -= other.x; y -= other.y; z -= other.z;
	}

	public final void subtract(Vec3 other, Vec3 result)
	{
		result.x = x - other.x; result.y = y - other.y; result.z = z - other.z;
		result.w = w - other.w;
	}

	public final void scaleInPlace(int factor)
	{
		x = (x * factor) >> fixedShift;
		y = (y * factor) >> fixedShift;
		z = (z * factor) >> fixedShift;
	}

	public final void scaleTo(int factor, Vec3 result)
	{
		result.x = (x * factor) >> fixedShift;
		result.y = (y * factor) >> fixedShift;
		result.z = (z * factor) >> fixedShift;
	}

	public final void normalize()
	{
		// shrink large components first so the squared length does not overflow
		if(x > 8192 || x < -8192 || y > 8192 || y < -8192 || z > 8192 || z < -8192)
		{
			x >>= 4; y >>= 4; z >>= 4;
		}
		int len = ((x * x + y * y + z * z) >> fixedShift);

		len = MathTable.sqrt(len);

		// A zero length would divide by zero, so it is raised to 1.
		if(len <= 0) len = 1;

		x = (x << fixedShift) / len;
		y = (y << fixedShift) / len;
		z = (z << fixedShift) / len;
	}

	/**
	 * Mutable and shared by every vector, so changing it rescales all dot, scale and normalize
	 * results.
	 */
	public static int fixedShift = 8;
}
