/*
 * Stand-in for the JAI codec encoder, which no package registry serves. It writes the image with
 * the JDK's ImageIO writer of the format and puts the extra fields of its TIFFEncodeParam into the
 * file's TIFF directory. The stream is left open for the caller to close.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

public class ImageEncoder
{
	final String name;
	final OutputStream out;
	final TIFFEncodeParam param;

	ImageEncoder(String name, OutputStream out, TIFFEncodeParam param)
	{
		this.name = name;
		this.out = out;
		this.param = param;
	}

	public void encode(RenderedImage im) throws IOException
	{
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(name);
		if (!writers.hasNext())
			throw new IOException("no writer for " + name);
		ImageWriter writer = writers.next();
		ImageWriteParam wp = writer.getDefaultWriteParam();
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(
				writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(im), wp));
		for (TIFFField f : param.extraFields) {
			TIFFTag tag = BaselineTIFFTagSet.getInstance().getTag(f.tag);
			if (tag == null)
				tag = new TIFFTag("tag" + f.tag, f.tag, 1 << f.type);
			Object data = f.data instanceof Object[] ? Arrays.copyOf((Object[]) f.data, f.count) : f.data;
			dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tag, f.type, f.count, data));
		}
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(im, null, dir.getAsMetadata()), wp);
		writer.dispose();
		ios.close();
	}
}
