/*
 * Wraps one OpenGL ES 1.0 texture made from a Bitmap. Loading generates an id, uploads the bitmap
 * to level 0, applies linear filtering and unbinds. A later load first deletes the earlier
 * texture, and all calls need the GL context to be current on the calling thread.
 */
package com.bralenia.wallpapers.MandalaFree;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class Texture 
{
	int textureId;
	GL10 gl;
	int minFilter;
	int magFilter;
	float width;
	float height;
	boolean textureExists = false;
	
	public Texture()
	{
		
	}
	
	public Texture(GL10 gl, Bitmap bitmap)
	{
		load(gl, bitmap);
	}
	
	
	public void setImage(GL10 gl, Bitmap bitmap)
	{
		load(gl, bitmap);
	}
	
	private void load(GL10 gl, Bitmap bitmap)
	{
		if(textureExists)
			dispose(gl);
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];
		
		width = bitmap.getWidth();
		height = bitmap.getHeight();
			
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		setFilters(gl, GL10.GL_LINEAR, GL10.GL_LINEAR);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		
		textureExists = true;
	}
	
	public void setFilters(GL10 gl, int minFilter, int magFilter)
	{
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		// These parameters apply to whichever texture is bound at the time, which is why load
		// calls setFilters between binding and unbinding.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
	}
	
	public void bind(GL10 gl)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
	
	public void dispose(GL10 gl)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glDeleteTextures(1, new int[]{textureId}, 0);
			
	}
}
