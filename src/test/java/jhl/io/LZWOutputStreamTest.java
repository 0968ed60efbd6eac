/*
 * Checks that LZWOutputStream can write two GIF frames in a row. The test builds a GIF89a file by
 * hand around the stream's output, reads it back with ImageIO and compares every pixel. The second
 * frame decodes correctly only if what the stream writes after flush suits the start of a new
 * frame.
 */
package jhl.io;

import static org.junit.Assert.*;

import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Test;

public class LZWOutputStreamTest {
	/** Writes a GIF image descriptor for a one-row frame of the given width, then the code size. */
	static void frame(ByteArrayOutputStream gif, int width) {
		gif.write(',');
		// Left and top are 0, the width follows low byte first, the height is 1, then come a
		// packed byte and the LZW minimum code size 8.
		for (int b : new int[] {0, 0, 0, 0, width & 255, width >>> 8, 1, 0, 7, 8}) gif.write(b);
	}

	@Test public void runAfterAFlushStartsAtNineBits() throws Exception {
		byte[] first = new byte[3000], second = new byte[600];
		new Random(1).nextBytes(first); // enough codes to widen them past 9 bits
		for (int i = 0; i < second.length; i++) second[i] = (byte) (i * 7);
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		gif.write("GIF89a".getBytes());
		// The logical screen is 3000 by 1, and flags 0xf7 give a global table of 256 colors,
		// followed by background and aspect 0.
		for (int b : new int[] {3000 & 255, 3000 >>> 8, 1, 0, 0xf7, 0, 0}) gif.write(b);
		// i / 3 over 768 bytes gives each of the 256 RGB entries equal values, so index i maps to
		// grey i.
		for (int i = 0; i < 768; i++) gif.write(i / 3);
		LZWOutputStream lzw = new LZWOutputStream(gif);
		frame(gif, first.length);
		lzw.write(first, 0, first.length);
		lzw.flush();
		frame(gif, second.length);
		lzw.write(second, 0, second.length);
		lzw.flush();
		gif.write(';');

		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(gif.toByteArray())));
		for (int image = 0; image < 2; image++) {
			byte[] data = image == 0 ? first : second;
			Raster raster = reader.read(image).getRaster();
			// Each sample must equal the byte written, masked to 0..255.
			for (int x = 0; x < data.length; x++) assertEquals(image + "," + x, data[x] & 255, raster.getSample(x, 0, 0));
		}
	}
}
