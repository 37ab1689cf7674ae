/*
 * Keeps four color values as static fields, shared without instances.
 */
package com.bralenia.wallpapers.MandalaFree;

public class Globals {
	
	public static int bgColor;
	public static int flowerColor;
	public static int hexColor;
	public static int circleColor;

}
