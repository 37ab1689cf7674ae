package com.bralenia.wallpapers.MandalaFree;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the wallpaper host's part under Robolectric: creates the service and its engine, attaches
 * the engine as a host would, and drives its surface, visibility and frames.
 */
class Host
{
	final Mandala service;
	final Mandala.mEngine engine;

	Host() throws Exception
	{
		service = Robolectric.buildService(Mandala.class).create().get();
		engine = (Mandala.mEngine) service.onCreateEngine();
		// No wallpaper host runs here, so the engine gets an empty connection, not in preview.
		Field connection = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
		connection.setAccessible(true);
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		connection.set(engine, ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(connection.getType()));
	}

	SharedPreferences prefs()
	{
		return service.getSharedPreferences(Mandala.SHARED_PREFS_NAME, 0);
	}

	/**
	 * Creates and sizes the surface, shows the wallpaper and draws the loading frame. Tasks queued
	 * before (by an activity, say) run first, so that from here on each task is a frame.
	 */
	void show(int width, int height)
	{
		shadowOf(getMainLooper()).idle();
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, width, height);
		engine.onVisibilityChanged(true);
		frames(1);
	}

	void frames(int count)
	{
		for (int i = 0; i < count; i++)
			shadowOf(getMainLooper()).runOneTask();
	}

	/**
	 * A GL10 in place of the stand-in's, for driving the renderer directly: it records each call with
	 * its arguments and, at each draw, the first quad of the batch (4 vertices of x, y, z, r, g, b, a,
	 * u, v).
	 */
	GL10 recorder(List<String> calls, List<float[]> quads)
	{
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + Arrays.toString(args));
					if (method.getName().equals("glDrawElements"))
						quads.add(Arrays.copyOf(engine.mRenderer.batcher.verticesBuffer, 36));
					return null;
				});
	}

	/** The glDrawElements counts logged since the last call, in order. */
	static int[] draws()
	{
		int[] counts = ShadowLog.getLogsForTag("GL").stream()
				.mapToInt(log -> Integer.parseInt(log.msg.substring(log.msg.lastIndexOf(' ') + 1))).toArray();
		ShadowLog.clear();
		return counts;
	}
}
