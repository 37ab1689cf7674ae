package com.bralenia.wallpapers.MandalaFree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects coloured, textured quads that share one texture and draws them with one glDrawElements
 * call. Each vertex holds x, y, z (only when the batcher keeps z), r, g, b, a, u and v.
 */
public class SpriteBatcher 
{
	static final float TO_RADIANS = (float) Math.PI / 180.0f;
	
	boolean hasZ;
	int vertexSize;					// floats per vertex
	float[] verticesBuffer;
	int bufferIndex;
	int numSprites;
	FloatBuffer vertices;
	ShortBuffer indices;
	GL10 gl;
	
	public SpriteBatcher(GL10 gl, int maxSprites, boolean hasZ)
	{
		this.gl = gl;
		this.hasZ = hasZ;
		vertexSize = hasZ ? 9 : 8;
		verticesBuffer = new float[maxSprites * 4 * vertexSize];
		vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		// Two triangles a quad, both counter-clockwise, so culling keeps them.
		for(int i = 0, j = 0; i < maxSprites; i++, j += 4)
			indices.put(new short[] { (short) j, (short) (j + 1), (short) (j + 2), (short) (j + 2), (short) (j + 3), (short) j });
		indices.flip();
	}
	
	public void beginBatch(GL10 gl, Texture texture)
	{
		this.gl = gl;
		texture.bind(gl);
		numSprites = 0;
		bufferIndex = 0;
	}
	
	public void endBatch()
	{
		int coords = hasZ ? 3 : 2;
		int stride = vertexSize * 4;
		vertices.clear();
		vertices.put(verticesBuffer, 0, bufferIndex);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertices.position(0);
		gl.glVertexPointer(coords, GL10.GL_FLOAT, stride, vertices);
		vertices.position(coords);
		gl.glColorPointer(4, GL10.GL_FLOAT, stride, vertices);
		vertices.position(coords + 4);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, stride, vertices);
		gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	/**
	 * Adds a width by height quad centred at (x + ox, y + oy) and turned counter-clockwise by angle
	 * degrees. Its corners go bottom left, bottom right, top right, top left.
	 */
	public void drawSprite(float x, float y, float z, float r, float g, float b, float a,
						   float width, float height, float ox, float oy, float angle, TextureRegion region)
	{
		float cos = (float) Math.cos(angle * TO_RADIANS);
		float sin = (float) Math.sin(angle * TO_RADIANS);
		float centerX = x + ox;
		float centerY = y + oy;
		// The half sides, turned
		float widthCos = width / 2 * cos, widthSin = width / 2 * sin;
		float heightCos = height / 2 * cos, heightSin = height / 2 * sin;
		addVertex(centerX - widthCos + heightSin, centerY - widthSin - heightCos, z, r, g, b, a, region.u1, region.v2);
		addVertex(centerX + widthCos + heightSin, centerY + widthSin - heightCos, z, r, g, b, a, region.u2, region.v2);
		addVertex(centerX + widthCos - heightSin, centerY + widthSin + heightCos, z, r, g, b, a, region.u2, region.v1);
		addVertex(centerX - widthCos - heightSin, centerY - widthSin + heightCos, z, r, g, b, a, region.u1, region.v1);
		numSprites++;
	}
	
	private void addVertex(float x, float y, float z, float r, float g, float b, float a, float u, float v)
	{
		verticesBuffer[bufferIndex++] = x;
		verticesBuffer[bufferIndex++] = y;
		if(hasZ)
			verticesBuffer[bufferIndex++] = z;
		verticesBuffer[bufferIndex++] = r;
		verticesBuffer[bufferIndex++] = g;
		verticesBuffer[bufferIndex++] = b;
		verticesBuffer[bufferIndex++] = a;
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}
}
