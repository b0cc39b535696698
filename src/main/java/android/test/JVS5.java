/*
 * Static native entry points loaded from the same library as JVS1, with the channel number tying
 * open, decode and close together. Unlike JVS1, the channel comes first in every call and the
 * pixel buffer comes last.
 */
package android.test;

/**
 * The camera SDK's decoder of standard H.264 streams, in the same native library as JVSUDT. The
 * SDK is initialized once; each channel's decoder is opened at the picture size; a frame decodes
 * into RGB 565 pixels, and a value above 0 means a picture was made.
 */
public class JVS5 {
	static {
		System.loadLibrary("_100");
	}

	/**
	 * A separate one-time initialization that JVS1 has no counterpart for.
	 */
	public static native void JVD05_InitSDK();

	public static native void JVD05_DecodeOpen(int nLocalChannel, int nWidth, int nHeight);

	public static native void JVD05_DecodeClose(int nLocalChannel);

	public static native int JVD05_DecodeOneFrame(int nLocalChannel, int nSize, byte[] pBuffer, int nType, byte[] pPixels);
}
