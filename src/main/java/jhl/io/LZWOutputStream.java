package jhl.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW encoder that groups output into length-prefixed blocks of at most 255 bytes, each preceded
 * by its byte count, and ends a run with a zero-length block. Data from every write since the last
 * flush forms one run.
 */
public final class LZWOutputStream
	extends FilterOutputStream
{
  // Compression tables

  private static final int TABLESIZE = 8192;
  /**
   * Works as an index mask only because TABLESIZE is a power of two: 8192 - 1 = 0x1fff.
   */
  private static final int TABLEBITMASK = TABLESIZE - 1;

  // Encoding constants

  private static final int MINBITS = 8;
  private static final int MAXBITS = 13;
  /**
   * Codes are stored in the low 12 bits of a table entry, so no code may go past 4095; the table
   * is cleared when this value is reached.
   */
  private static final int MAXCODE = 4095;

  // Empty code table entry

  private static final long EMPTY = 0xffffff000L;

  // Lzw byte buffer size

  private static final int BUFFERSIZE = 255;

  // Lzw byte buffer

  protected byte[] lzwBuffer = new byte[BUFFERSIZE + 1];
  /**
   * Count of bytes waiting in lzwBuffer; kept at BUFFERSIZE or less so the block length fits in
   * one byte.
   */
  protected int lzwBuffered = 0;

  // Lzw encoding table

  protected long[] codeTable = new long[TABLESIZE];

  // Start of stream flag

  protected boolean started;

  // Table clear code

  protected int clearCode = 256;

  // End of stream code

  protected int eofCode = clearCode + 1;

  // Current lzw encoding code

  protected int currentLzwCode = eofCode + 1;

  // Current lzw encoding bit size

  protected int currentLzwBits = MINBITS + 1;

  // Current maximum code

  protected int maxCode = 1 << currentLzwBits;

  // Current bit field being encoded

  protected int currentBitField = 0;

  // Number of bits in bit bucket

  protected int compressedBits = 0;

  // Bit bucket

  protected int bitBucket = 0;

  // Byte for single byte write

  byte[] singleByte = new byte[1];


  /**
   * Create an LZW output stream
   *
   * @param  out  output stream to write encoded data
   */

  public LZWOutputStream(OutputStream out) {
	super(out);
  }


  /**
   * Write single byte.
   *
   * @param b byte to write
   * @exception IOException
   */

  public void write(int b)
	throws IOException
  {
	// Reuses one shared one-byte array, so concurrent single-byte writes on the same stream would
	// overwrite each other.
	singleByte[0] = (byte) b;
	encode(singleByte, 0, 1);
  }


  /**
   * Write a block of bytes
   *
   * @param buf block to write
   * @param off offset in buf to start at
   * @param len number of bytes to write
   *
   * @exception IOException
   */

  public void write(byte[] buf, int off, int len)
	throws IOException
  {
	encode(buf, off, len);
  }


  /**
   * Flush the compressed output stream.
   * Writes the pending code, the EOF code and flushes bit buffer and output buffers.
   * @exception IOException
   */

  public void flush()
	throws IOException
  {
	// A flush with nothing written since the last flush writes no codes and no terminator, and
	// only flushes the wrapped stream.
	if (started) {
	  // Emits the pending prefix, then the end code, while the current code width still applies.
	  lzwEncode(currentBitField);
	  lzwEncode(eofCode);
	  // Pads the last partial code with zero bits up to a whole byte; for example 3 leftover bits
	  // still produce one byte.
	  while (compressedBits > 0) {
		if (lzwBuffered >= BUFFERSIZE) {
		  out.write((byte) lzwBuffered);
		  out.write(lzwBuffer, 0, lzwBuffered);
		  lzwBuffered = 0;
		}
		lzwBuffer[lzwBuffered++] = (byte) bitBucket;
		bitBucket >>>= 8;
		compressedBits -= 8;
	  }
	  compressedBits = 0;

	  if (lzwBuffered > 0) {
		out.write((byte) lzwBuffered);
		out.write(lzwBuffer, 0, lzwBuffered);
	  }
	  lzwBuffered = 0;

	  // A zero-length block ends the run; the next write starts over with a clear code at 9 bits
	  // and an empty table.
	  out.write(0);
	  started = false;
	  currentLzwCode = eofCode + 1;
	  currentLzwBits = MINBITS + 1;
	  maxCode = 1 << currentLzwBits;
	}
	out.flush();
  }


  /**
   * Compress a block of data.
   *
   * @param buf block to write
   * @param off offset in buf to start at
   * @param len number of bytes to write
   *
   * @exception IOException
   */

  private void encode(byte[] buf, int off, int len)
	throws IOException
  {
	if (len <= 0)
	  return;
	int ec, ky, ch;
	int e = off + len;

	// The first byte of a run becomes the pending prefix and is not looked up, because a single
	// byte is its own code.
	if (!started) {
	  clearTable();
	  currentBitField = buf[off++] & 0xff;
	  started = true;
	}

	while (off < e) {
	  ch = buf[off++] & 0xff;
	  // Key is prefix code times 256 plus the next byte; with prefixes of at most 12 bits this
	  // fits in 20 bits.
	  ky = (currentBitField << 8) + ch;

	  // Check for existing string
	  ec = getTableKey(ky);
	  if (ec >= 0) {
		currentBitField = ec;
		continue;
	  }

	  // No match, so the longest known prefix is emitted and the new byte starts the next string.
	  lzwEncode(currentBitField);

	  currentBitField = ch;
	  // When codes run out, the table is reset in place of adding the new string; the clear code
	  // is emitted after the prefix just written.
	  if (currentLzwCode >= MAXCODE) {
		clearTable();
		continue;
	  }
	  addTableKey(ky);
	}
  }


  /**
   * Generate hash key for LZW table lookups.
   */

  private int makeKey(int key) {
	return ( (key >>> 12) ^ (key)) & TABLEBITMASK;
  }


  /**
   * Add a string to the LZW encoding table.
   *
   * @param key string to add
   */

  private void addTableKey(int key) {
	int h;
	// Linear probing with wraparound; this always ends because at most about 3840 of the 8192
	// slots are filled before a clear.
	for (h = makeKey(key);
		 codeTable[h] != EMPTY;
		 ++h, h &= TABLEBITMASK)
	  ;
	// Entry layout: key in bits 12 and up, code in the low 12 bits. EMPTY has all 24 key bits set,
	// which no key under 2^20 can equal.
	codeTable[h] = (((long) key) << 12) | ((long) currentLzwCode & 0xfffL);
	currentLzwCode++;
  }

  /**
   * Find a string in the LZW encoding table.
   *
   * @param  key string key to look for
   *
   * @return the LZW code if key is in table, -1 otherwise.
  */

  private int getTableKey(int key) {
	long k = (long) key << 12;
	long h, code;
	for (h = makeKey(key);
		 (code = codeTable[(int) h]) != EMPTY;
		 ++h, h &= TABLEBITMASK)
	{
		// Compares only the key part of the entry, ignoring the stored code.
		if ( (k == (code & 0xffffff000L) )) {
			return (int) code & 0xfff;
		}
	}
	return -1;
  }

  /**
   * Append a code to the bit bucket and write out complete bytes.
   *
   * @param code
   *
   * @exception IOException
   */

  private void lzwEncode(int code)
	throws IOException
  {
	// Codes are packed least significant bit first: new bits go above the bits still pending.
	bitBucket |= code << compressedBits;
	compressedBits += currentLzwBits;
	while (compressedBits >= 8) {
	  if (lzwBuffered >= BUFFERSIZE) {
		out.write((byte) lzwBuffered);
		out.write(lzwBuffer, 0, lzwBuffered);
		lzwBuffered = 0;
	  }
	  lzwBuffer[lzwBuffered++] = (byte) bitBucket;
	  bitBucket >>>= 8;
	  compressedBits -= 8;
	}

	// Width grows after emitting, once the next code to assign reaches 2^bits; for example code
	// 512 moves from 9 to 10 bits.
	if (currentLzwCode >= maxCode) {
	  maxCode = 1 << ++currentLzwBits;
	}
  }


  /**
   * Clear the LZW encoding table.
   */

  private void clearTable()
	throws IOException
  {
	// Within a run the clear code is written at the old width before the width is reset to 9
	// bits; flush has reset the width before a new run's first clear code.
	lzwEncode(clearCode);
	currentLzwCode = eofCode + 1;
	currentLzwBits = MINBITS + 1;
	maxCode = 1 << currentLzwBits;

	for (int i = 0; i < TABLESIZE; i++) {
	  codeTable[i] = EMPTY;
	}
  }

}
