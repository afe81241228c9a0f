package net.jaltenia.common.tcrsa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Helper class for writing data to streams
 * 
 */
public class StreamUtils {

	/**
	 * Writes a BigInteger in a stream
	 * 
	 * @param os The writing stream
	 * @param b The BigInteger to write
	 */
	public static void writeBigInteger(ByteArrayOutputStream os, BigInteger b) {
		// toByteArray is two's-complement with a sign bit, so readBigInteger restores the same
		// value, including negatives.
		writeBytes(os, b.toByteArray());
	}

	/**
	 * Reads a BigInteger from a stream
	 * 
	 * @param is The reader stream
	 * @return The big integer
	 */
	public static BigInteger readBigInteger(ByteArrayInputStream is) {
		return new BigInteger(readBytes(is));
	}

	/**
	 * Writes an int in a stream
	 * 
	 * @param os The writing stream
	 * @param i The int
	 */
	public static void writeInt(ByteArrayOutputStream os, int i) {
		// value is written in Big Endian
		byte[] buff = new byte[4];
		// Example: 300 is written as bytes 00 00 01 2C.
		buff[0] = (byte) ((i >> 24) & 0xff);
		buff[1] = (byte) ((i >> 16) & 0xff);
		buff[2] = (byte) ((i >> 8) & 0xff);
		buff[3] = (byte) (i & 0xff);
		os.write(buff, 0, 4);
	}

	/**
	 * Reads an int from a stream
	 * 
	 * @param is The reader stream
	 * @return The int
	 */
	public static int readInt(ByteArrayInputStream is) {
		// value is read in Big Endian
		byte[] buff = new byte[4];
		// At end of stream the missing bytes stay zero, so a truncated value reads as zero-padded.
		is.read(buff, 0, buff.length);
		int res = ((buff[0] & 0xff) << 24) | ((buff[1] & 0xff) << 16) | ((buff[2] & 0xff) << 8) | (buff[3] & 0xff);
		return res;
	}

	/**
	 * Writes a byte array in a stream
	 * 
	 * @param os The writing stream
	 * @param bytes The byte array to write
	 */
	public static void writeBytes(ByteArrayOutputStream os, byte[] bytes) {
		// The length prefix is 4 bytes. An empty array is written as 00 00 00 00 alone.
		writeInt(os, bytes.length);
		os.write(bytes, 0, bytes.length);
	}

	/**
	 * Reads a byte array from a stream
	 * 
	 * @param is The reader stream
	 * @return The byte array
	 */
	public static byte[] readBytes(ByteArrayInputStream is) {
		// A negative size from corrupted data makes the allocation throw
		// NegativeArraySizeException.
		int size = readInt(is);
		byte[] data = new byte[size];
		is.read(data, 0, data.length);
		return data;
	}

}
