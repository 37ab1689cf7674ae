/*
 * Stand-in for android.util.FloatMath, which left the Android SDK at API 23. Ring, Flame and
 * TouchFlame still call it; each method hands on to java.lang.Math.
 */
package android.util;

public class FloatMath
{
	public static float cos(float angle)
	{
		return (float) Math.cos(angle);
	}

	public static float sin(float angle)
	{
		return (float) Math.sin(angle);
	}

	public static float sqrt(float value)
	{
		return (float) Math.sqrt(value);
	}
}
