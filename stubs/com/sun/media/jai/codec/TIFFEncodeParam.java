/*
 * Stand-in for the JAI codec class of this name, which no package registry serves: the extra TIFF
 * fields that ImageEncoder writes into the file.
 */
package com.sun.media.jai.codec;

public class TIFFEncodeParam
{
	TIFFField[] extraFields = new TIFFField[0];

	public void setExtraFields(TIFFField[] extraFields)
	{
		this.extraFields = extraFields;
	}
}
