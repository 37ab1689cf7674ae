package com.bralenia.wallpapers.MandalaFree;

/**
 * A bitmap font. Mandala keeps a field of this type and nothing draws with it yet.
 */
public class Font 
{
}
