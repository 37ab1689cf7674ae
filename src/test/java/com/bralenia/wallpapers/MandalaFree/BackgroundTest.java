/*
 * Checks the background image in two ways. One calls the renderer directly with Host's recording
 * GL10, which keeps the first quad of each draw. The other runs frames through Host's looper.
 * Preferences are written before the frame that should pick them up, since a frame is where
 * use_background, background_img and stretch_background take effect. Images are blank PNGs in a
 * temporary folder, so the decoder reads real files of known size.
 */
package com.bralenia.wallpapers.MandalaFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background image behind the rings of a 480x800 wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a blank width by height PNG and returns its path; the size is in the file name, so
	 * each size gets its own file.
	 */
	String image(int width, int height) throws Exception
	{
		File file = folder.newFile(width + "x" + height + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void theImageIsDrawnBeforeTheRingsKeepingItsAspect() throws Exception
	{
		Host host = new Host();
		List<float[]> quads = new ArrayList<>();
		GL10 gl = host.recorder(new ArrayList<>(), quads);
		Mandala.PlasmaRenderer renderer = host.engine.mRenderer;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.onDrawFrame(gl);		// the loading frame draws nothing
		host.prefs().edit().putBoolean("use_background", true).commit();
		// path, stretched, then the quad's width and height in GL units
		String portrait = image(1000, 2000), landscape = image(1600, 1000);
		// On a 480x800 surface the view is 1.2 by 2 GL units. Unstretched, the portrait quad fills
		// the height (1 wide, 2 high) and the landscape one fills the width (1.2 wide, 1.2 / 1.6 =
		// 0.75 high). Stretched, the landscape quad is 2 high and 2 × 1.6 = 3.2 wide, and the
		// portrait one is 2 wide and 4 high. In every case the quad keeps the image's own ratio.
		Object[][] cases = { { portrait, false, 1.0f, 2.0f }, { landscape, false, 1.2f, 0.75f },
				{ landscape, true, 3.2f, 2.0f }, { portrait, true, 2.0f, 4.0f } };
		for (Object[] c : cases) {
			host.prefs().edit().putString("background_img", (String) c[0]).putBoolean("stretch_background", (Boolean) c[1]).commit();
			quads.clear();
			renderer.onDrawFrame(gl);
			assertFalse(BackgroundImageLoader.loadFailed);
			assertEquals(2, quads.size());
			float[] background = quads.get(0);
			// With 9 floats a vertex, [9] - [0] is the bottom right x minus the bottom left x,
			// which is the width. [28] - [1] is the top left y minus the bottom left y, which is
			// the height. This only holds for an unturned quad.
			assertArrayEquals(new float[] { (Float) c[2], (Float) c[3] },
					new float[] { background[9] - background[0], background[28] - background[1] }, 1e-5f);
		}
		// 1000x2000 is sampled down once: 500x1000 still covers the screen.
		assertEquals(500, host.service.backgroundLoader.bitmapWidth);
		// These sizes come from the last case's file, the portrait one. 1000 / 2 = 500 ≥ 480 and
		// 2000 / 2 = 1000 ≥ 800 give a sample size of 2, and 1000 / 4 = 250 < 480 ends the loop.
		assertEquals(1000, host.service.backgroundLoader.bitmapHeight);
	}

	@Test
	public void aPathThatCannotBeDecodedIsTriedEveryThreeSecondsEightTimes() throws Exception
	{
		Host host = new Host();
		host.prefs().edit().putBoolean("use_background", true)
				.putString("background_img", folder.newFile("empty.png").getPath()).commit();
		host.show(480, 800);
		assertTrue(BackgroundImageLoader.loadFailed);
		assertEquals(1, host.service.backgroundLoadTries);
		host.frames(3);
		// Frames that come within three seconds of the last try do not try again.
		assertEquals(1, host.service.backgroundLoadTries);
		for (int frame = 0; frame < 10; frame++) {
			// Putting lastTime 3.1 s back makes this frame see the retry delay as passed, without
			// sleeping. Ten such frames add only seven tries, so the tries stop at eight.
			Mandala.lastTime = System.nanoTime() - 3_100_000_000L;
			host.frames(1);
		}
		assertEquals(8, host.service.backgroundLoadTries);
	}

	@Test
	public void noBackgroundIsDrawnWhileItIsSwitchedOff() throws Exception
	{
		Host host = new Host();
		host.prefs().edit().putString("background_img", image(1000, 2000)).commit();
		host.show(480, 800);
		// Clears the log so that only the next three frames' draws are counted.
		Host.draws();
		host.frames(3);
		// There is one draw a frame, the rings only, and a width still at 0 shows that the loader
		// never decoded the file.
		assertEquals(3, Host.draws().length);
		assertEquals(0, host.service.backgroundLoader.bitmapWidth);
	}
}
