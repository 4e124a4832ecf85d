/*
 * Stand-in for the JAI codec class of this name, which no package registry serves. It holds only
 * the member that the panels call and hands the encoding to the JDK's own ImageIO writers.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

public class ImageCodec
{
	/**
	 * An encoder that writes the format called name ("TIFF") to out, with the extra fields of
	 * param.
	 */
	public static ImageEncoder createImageEncoder(String name, OutputStream out, TIFFEncodeParam param)
	{
		return new ImageEncoder(name, out, param);
	}
}
