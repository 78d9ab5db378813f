// Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves.
package javax.microedition.m3g;

public abstract class IndexBuffer
{
	protected int[] indices;

	public int getIndexCount()
	{
		return indices.length;
	}

	public void getIndices(int[] out)
	{
		// A short array throws IndexOutOfBoundsException here, unlike M3G's
		// IllegalArgumentException.
		System.arraycopy(indices, 0, out, 0, indices.length);
	}
}
