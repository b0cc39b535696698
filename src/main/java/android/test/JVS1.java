/*
 * Static native entry points, loaded by the static block the first time the class is used. The
 * channel number ties the open, decode and close calls together. Width and height come before the
 * channel in the open call.
 */
package android.test;

/**
 * The camera SDK's decoder of version-4 streams (start codes "JVS" 4 and 9), in the same native
 * library as JVSUDT. Each channel's decoder is opened at the picture size; a frame decodes into
 * RGB 565 pixels, and 0 means a picture was made.
 */
public class JVS1 {
	static {
		System.loadLibrary("_100");
	}

	public static native void JVD04_DecodeOpen(int nWidth, int nHeight, int nLocalChannel);

	public static native void JVD04_DecodeClose(int nLocalChannel);

	public static native int JVD04_DecodeOneFrame(byte[] pBuffer, byte[] pPixels, int nSize, int nLocalChannel, int uchType);
}
