package com.bralenia.wallpapers.MandalaFree;

/**
 * A rectangle of a texture, kept as texture coordinates: (u1, v1) is the top left corner and
 * (u2, v2) the bottom right one.
 */
public class TextureRegion 
{
	float u1, v1;
	float u2, v2;
	
	public void setRegion(Texture texture, float x, float y, float width, float height)
	{
		setRegion(texture.width, texture.height, x, y, width, height);
	}
	
	/**
	 * The position and size are in pixels of a texture of texWidth by texHeight pixels.
	 */
	public void setRegion(float texWidth, float texHeight, float x, float y, float width, float height)
	{
		u1 = x / texWidth;
		v1 = y / texHeight;
		u2 = u1 + width / texWidth;
		v2 = v1 + height / texHeight;
	}
}
