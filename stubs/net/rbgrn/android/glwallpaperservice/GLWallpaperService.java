/*
 * Stand-in for the GLWallpaperService library, which no registry here serves. It has only what
 * Mandala calls. There is no GL thread and no GPU: requestRender draws one frame on the caller's
 * thread, and the GL10 handed to the renderer is a proxy that gives fresh texture names, logs each
 * draw call (tag "GL", mode and count) and does nothing else.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService
{
	public interface Renderer extends GLSurfaceView.Renderer
	{
	}

	public class GLEngine extends Engine
	{
		private Renderer renderer;
		private int textureNames;
		private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glGenTextures"))
						for (int i = 0; i < (Integer) args[0]; i++)
							((int[]) args[1])[(Integer) args[2] + i] = ++textureNames;
					else if (name.equals("glDrawElements"))
						Log.d("GL", "glDrawElements mode " + args[0] + " count " + args[1]);
					else if (name.equals("glDrawArrays"))
						Log.d("GL", "glDrawArrays mode " + args[0] + " count " + args[2]);
					Class<?> type = method.getReturnType();
					if (type == int.class)
						return 0;
					if (type == boolean.class)
						return false;
					return null;
				});

		public void setRenderer(Renderer renderer)
		{
			this.renderer = renderer;
		}

		// Frames are drawn only when requested, as RENDERMODE_WHEN_DIRTY asks, whatever the mode.
		public void setRenderMode(int renderMode)
		{
		}

		public void requestRender()
		{
			renderer.onDrawFrame(gl);
		}

		public void onPause()
		{
		}

		public void onResume()
		{
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			if (visible)
				onResume();
			else
				onPause();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);
			renderer.onSurfaceCreated(gl, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			renderer.onSurfaceChanged(gl, width, height);
		}
	}
}
