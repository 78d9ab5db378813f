// Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: keeps the vertex data it is given.
package javax.microedition.m3g;

public class VertexArray
{
	private final int componentCount;
	private final short[] shorts;
	private final byte[] bytes;

	/**
	 * Unlike JSR 184, which throws IllegalArgumentException for a component size other than 1 or
	 * 2, this stub leaves both arrays null.
	 */
	public VertexArray(int numVertices, int numComponents, int componentSize)
	{
		componentCount = numComponents;
		shorts = componentSize == 2 ? new short[numVertices * numComponents] : null;
		bytes = componentSize == 1 ? new byte[numVertices * numComponents] : null;
	}

	public void set(int firstVertex, int numVertices, short[] values)
	{
		System.arraycopy(values, 0, shorts, firstVertex * componentCount, numVertices * componentCount);
	}

	public void set(int firstVertex, int numVertices, byte[] values)
	{
		System.arraycopy(values, 0, bytes, firstVertex * componentCount, numVertices * componentCount);
	}

	public void get(int firstVertex, int numVertices, short[] values)
	{
		System.arraycopy(shorts, firstVertex * componentCount, values, 0, numVertices * componentCount);
	}

	public void get(int firstVertex, int numVertices, byte[] values)
	{
		System.arraycopy(bytes, firstVertex * componentCount, values, 0, numVertices * componentCount);
	}
}
