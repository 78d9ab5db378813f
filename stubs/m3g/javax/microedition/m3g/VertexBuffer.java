// Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: keeps the arrays it is given.
package javax.microedition.m3g;

public class VertexBuffer
{
	private VertexArray positions;
	private float scale;
	private VertexArray normals;

	public void setPositions(VertexArray positions, float scale, float[] bias)
	{
		this.positions = positions;
		this.scale = scale;
	}

	public void setNormals(VertexArray normals)
	{
		this.normals = normals;
	}

	public VertexArray getPositions(float[] scaleBias)
	{
		if (scaleBias != null) scaleBias[0] = scale;
		return positions;
	}

	public VertexArray getNormals()
	{
		return normals;
	}
}
