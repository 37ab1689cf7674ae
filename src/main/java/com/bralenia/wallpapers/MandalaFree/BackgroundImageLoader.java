package com.bralenia.wallpapers.MandalaFree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads an image file into the 512x512 background texture and keeps the decoded image's size.
 */
public class BackgroundImageLoader 
{
	// Set when the last file could not be decoded. Mandala retries while it is set.
	static boolean loadFailed = false;
	int bitmapWidth;
	int bitmapHeight;
	float bitmapRatio;				// longer side over shorter side, never below 1
	Texture texture = new Texture();
	
	/**
	 * The image is sampled down by powers of two while it stays at least the screen's size. After a
	 * failed decode the texture is returned as it was.
	 */
	public Texture load(GL10 gl, String path, int screenWidth, int screenHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while(options.outWidth / (sampleSize * 2) >= screenWidth && options.outHeight / (sampleSize * 2) >= screenHeight)
			sampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		loadFailed = bitmap == null;
		if(loadFailed)
			return texture;
		
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		bitmapRatio = (float) Math.max(bitmapWidth, bitmapHeight) / Math.min(bitmapWidth, bitmapHeight);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
		texture.setImage(gl, scaled);
		scaled.recycle();
		bitmap.recycle();
		return texture;
	}
}
