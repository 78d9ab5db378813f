/*
 * Builds an M3G triangle-strip mesh from integer vertices. begin resets the count, addVertex
 * stores each vertex in a computed slot, and build wraps the arrays in a VertexBuffer with a 1/256
 * position scale plus a TriangleStripArray. Strip mode reorders vertices given in order along a
 * ring into zig-zag strip order. Fan mode keeps the given order and builds indices that pivot on
 * vertex 0.
 */
package unnamed;

import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class VertexMesh {
	private short[] positions;
	private byte[] normals;
	private int vertexCount;
	private int[] stripLengths;
	public VertexBuffer vertexBuffer;
	public IndexBuffer indexBuffer;
	private int segments;
	private boolean closed;
	private boolean fan;

	public VertexMesh(int capacity) {
		this.positions = new short[capacity * 3];
		this.normals = new byte[capacity * 3];
		this.stripLengths = new int[1];
	}

	public final void begin(int segments, boolean closed, int spare1, int spare2, int spare3, boolean fan) {
		this.segments = segments;
		this.closed = closed;
		this.fan = fan;
		this.vertexCount = 0;
	}

	/**
	 * In strip mode it expects exactly segments vertices, and the count must not pass the
	 * constructor's capacity.
	 */
	public final void addVertex(int x, int y, int z, int nx, int ny, int nz) {
		int slot;
		if (this.fan) {
			slot = this.vertexCount;
		} else {
			// first half goes to even slots, second half back down the odd slots
			if ((slot = this.vertexCount << 1) >= this.segments) {
				slot = this.segments + this.segments - 1 - slot;
			}

			if (this.closed && ((this.segments & 1) == 0 || slot != this.segments - 1)) {
				slot ^= 1;
			}
		}

		this.positions[slot * 3 + 0] = (short) x;
		this.positions[slot * 3 + 1] = (short) y;
		this.positions[slot * 3 + 2] = (short) z;
		this.normals[slot * 3 + 0] = (byte) nx;
		this.normals[slot * 3 + 1] = (byte) ny;
		this.normals[slot * 3 + 2] = (byte) nz;
		++this.vertexCount;
	}

	public final void build() {
		VertexArray positionArray;
		(positionArray = new VertexArray(this.vertexCount, 3, 2)).set(0, this.vertexCount, this.positions);
		VertexArray normalArray;
		(normalArray = new VertexArray(this.vertexCount, 3, 1)).set(0, this.vertexCount, this.normals);
		this.vertexBuffer = new VertexBuffer();
		this.vertexBuffer.setPositions(positionArray, 0.00390625F, null);
		this.vertexBuffer.setNormals(normalArray);
		if (this.fan) {
			// strip that alternates with vertex 0, forming a fan around it
			int[] indices = new int[this.vertexCount * 2 - 1];
			int pos = 0;

			for (int vertex = this.vertexCount - 1; vertex > 0; --vertex) {
				indices[pos++] = vertex;
				indices[pos++] = 0;
			}

			indices[pos] = this.vertexCount - 1;
			this.stripLengths[0] = this.vertexCount * 2 - 1;
			this.indexBuffer = new TriangleStripArray(indices, this.stripLengths);
		} else {
			this.stripLengths[0] = this.vertexCount;
			// Uses implicit indices from 0 in slot order.
			this.indexBuffer = new TriangleStripArray(0, this.stripLengths);
		}

	}
}
