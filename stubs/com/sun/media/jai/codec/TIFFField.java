/*
 * Stand-in for the JAI codec class of this name, which no package registry serves: one TIFF field,
 * its tag number, its type (the TIFF type codes), the count of values and the values.
 */
package com.sun.media.jai.codec;

public class TIFFField
{
	public static final int TIFF_RATIONAL = 5;

	final int tag, type, count;
	final Object data;

	/**
	 * For TIFF_RATIONAL, data is a long[][] whose first count rows are {numerator, denominator}.
	 */
	public TIFFField(int tag, int type, int count, Object data)
	{
		this.tag = tag;
		this.type = type;
		this.count = count;
		this.data = data;
	}
}
