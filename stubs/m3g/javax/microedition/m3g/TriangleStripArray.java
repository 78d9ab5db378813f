// Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: keeps the strips as a list of indices.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer
{
	public TriangleStripArray(int[] indices, int[] stripLengths)
	{
		this.indices = new int[total(stripLengths)];
		System.arraycopy(indices, 0, this.indices, 0, this.indices.length);
	}

	// implicit indices firstIndex, firstIndex + 1, ...
	public TriangleStripArray(int firstIndex, int[] stripLengths)
	{
		this.indices = new int[total(stripLengths)];
		for (int i = 0; i < this.indices.length; i++) this.indices[i] = firstIndex + i;
	}

	private static int total(int[] stripLengths)
	{
		int sum = 0;
		for (int i = 0; i < stripLengths.length; i++) sum += stripLengths[i];
		return sum;
	}
}
