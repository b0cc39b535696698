/*
 * Holds the 12 raw bytes of the stream header. The caller fills data and calls unpack, which
 * decodes the three fields with JVH264_USDPc.readInt, so the getters return 0 until unpack has
 * run.
 */
package android.test;

/**
 * The stream header that a camera sends first (packet type 8): from byte 2 of the packet, three
 * little-endian ints: the decoder start code ("JVS" and a version byte, e.g. 72570442 for
 * version 4), the picture width and height.
 */
public class JVH264_OPC {
	public byte[] data = new byte[12];
	private int decodeStartCode;
	private int width;
	private int height;

	public void unpack() {
		decodeStartCode = JVH264_USDPc.readInt(data, 0);
		width = JVH264_USDPc.readInt(data, 4);
		height = JVH264_USDPc.readInt(data, 8);
	}

	public int getDecodeStartCode() {
		return decodeStartCode;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
