/*
 * Holds a frame packet's 8-byte head and decodes it the same way as JVH264_OPC: fill data, call
 * unpack, then read the getters. readInt is shared by both classes.
 */
package android.test;

/**
 * The head of a version-4 frame packet: two little-endian ints, the frame type (1 I, 2 P, 3 B)
 * and the frame's size in bytes, this head included.
 */
public class JVH264_USDPc {
	public byte[] data = new byte[8];
	private int uchType;
	private int nSize;

	public void unpack() {
		uchType = readInt(data, 0);
		nSize = readInt(data, 4);
	}

	public int getUchType() {
		return uchType;
	}

	public int getnSize() {
		return nSize;
	}

	/**
	 * Assembles four bytes little-endian, and each & 0xff stops sign extension; for example, bytes
	 * 0x01 0x00 0x00 0x80 give 0x80000001, which is a negative int.
	 */
	static int readInt(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
	}
}
