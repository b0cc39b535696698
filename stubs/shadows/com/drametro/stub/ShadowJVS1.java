/*
 * Stand-in for the camera SDK's native decoder of version-4 streams, android.test.JVS1, which
 * cannot be had: a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * It decodes the plain frames of the camera stand-in (ShadowJVSUDT): after the 8-byte frame head,
 * one RGB 565 colour that fills the whole picture of the size the channel's decoder was opened at.
 */
package com.drametro.stub;

import android.test.JVS1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(JVS1.class)
public class ShadowJVS1 {
	private static final Map<Integer, Integer> open = new ConcurrentHashMap<Integer, Integer>();

	@Implementation
	protected static void JVD04_DecodeOpen(int nWidth, int nHeight, int nLocalChannel) {
		open.put(nLocalChannel, nWidth * nHeight);
	}

	@Implementation
	protected static void JVD04_DecodeClose(int nLocalChannel) {
		open.remove(nLocalChannel);
	}

	/** 0 when a picture was made, -1 when the channel's decoder is not open or the frame is short. */
	@Implementation
	protected static int JVD04_DecodeOneFrame(byte[] pBuffer, byte[] pPixels, int nSize, int nLocalChannel, int uchType) {
		Integer pixels = open.get(nLocalChannel);
		if (pixels == null || nSize < 10) return -1;
		for (int i = 0; i < pixels * 2; i += 2) {
			pPixels[i] = pBuffer[8];
			pPixels[i + 1] = pBuffer[9];
		}
		return 0;
	}
}
