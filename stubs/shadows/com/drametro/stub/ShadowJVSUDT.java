/*
 * Stand-in for the camera device and the camera SDK's native library ("_100") behind
 * android.test.JVSUDT (JVC_InitSDK, JVC_RegisterCallBack, JVC_Connect, JVC_DisConnect), which
 * cannot be had: a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * Like the SDK it calls the callbacks registered by class and method name. A connection reaches
 * one plain camera which, from its own thread, reports state 1 (connected) to ConnectChange, sends
 * NormalData the stream header (type 8: a version-4 stream, "JVS" 4, of WIDTH x HEIGHT) and then an
 * I frame every 40 ms whose picture is one RGB 565 colour, COLOR, that the decoder stand-in
 * (ShadowJVS1) paints over the whole picture. JVC_DisConnect ends the stream and reports state 6
 * (closed on request).
 */
package com.drametro.stub;

import android.test.JVSUDT;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(JVSUDT.class)
public class ShadowJVSUDT {
	public static final int WIDTH = 320, HEIGHT = 240;
	/** The camera's picture: green, in RGB 565. */
	public static final int COLOR = 0x07e0;
	static final int START_CODE = 'J' | 'V' << 8 | 'S' << 16 | 4 << 24;
	static final byte STATE_CONNECTED = 1, STATE_CLOSED = 6, TYPE_I = 1, TYPE_HEADER = 8;

	private static Object callbacks;
	private static String connectChange, normalData;
	private static final Map<Integer, Thread> streams = new ConcurrentHashMap<Integer, Thread>();

	@Implementation
	protected static boolean JVC_InitSDK(int nVersion) {
		return true;
	}

	@Implementation
	protected static void JVC_RegisterCallBack(String className, String connectChangeName, String normalDataName,
			String checkResult, String chatData, String textData, String downLoad, String playData, String lanSData,
			String lanTData) {
		try {
			callbacks = Class.forName(className.replace('/', '.')).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		connectChange = connectChangeName;
		normalData = normalDataName;
	}

	@Implementation
	protected static void JVC_Connect(final int nLocalChannel, int nType, String remoteId, int nRemoteChannel,
			String user, String password, int nVideoMode, String appId, boolean isTransmitted, int nLocalChannelIndex,
			boolean parentfiles) {
		Thread stream = new Thread("camera " + nLocalChannel) {
			@Override
			public void run() {
				call(connectChange, "", STATE_CONNECTED, nLocalChannel);
				byte[] header = new byte[14];
				put(header, 2, START_CODE);
				put(header, 6, WIDTH);
				put(header, 10, HEIGHT);
				send(TYPE_HEADER, nLocalChannel, header);
				byte[] frame = new byte[10];
				put(frame, 0, TYPE_I);
				put(frame, 4, frame.length);
				frame[8] = (byte) COLOR;
				frame[9] = (byte) (COLOR >> 8);
				while (streams.get(nLocalChannel) == this) {
					send(TYPE_I, nLocalChannel, frame);
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		streams.put(nLocalChannel, stream);
		stream.start();
	}

	@Implementation
	protected static void JVC_DisConnect(int nLocalChannel) throws InterruptedException {
		Thread stream = streams.remove(nLocalChannel);
		if (stream != null) {
			stream.join();
			call(connectChange, "", STATE_CLOSED, nLocalChannel);
		}
	}

	static void send(byte type, int channel, byte[] packet) {
		call(normalData, type, channel, packet.length, WIDTH, HEIGHT, 25.0, 0, START_CODE, 0, 0, packet, 0);
	}

	static void call(String name, Object... args) {
		try {
			for (Method m : callbacks.getClass().getMethods()) {
				if (m.getName().equals(name)) {
					m.invoke(callbacks, args);
					return;
				}
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void put(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> 8 * i);
	}
}
