package jhl.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *
 * A NameTableCompressor is used by NameTable to store and load entries of a
 * table to and from disk. Custom strategies may be put to use depending on
 * which type of table entries you have.
 *
 */
public interface NameTableCompressor {

	/**
	 * Called once before each store or load of a whole table, to reset any state kept between
	 * entries.
	 */
	public void init();

	/**
	 * load() must read back the strings in the same order as store() wrote them.
	 */
	public void store(DataOutputStream d, String elem) throws IOException;

	public String load(DataInputStream d) throws IOException;
}
