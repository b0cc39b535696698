/*
 * Bridges a native video SDK to the player screen and decodes the video it receives. The static
 * natives set up, connect, disconnect, release and send through that SDK. The instance methods
 * take a one-based local channel and update the JVSChannel stored at index channel-1 in
 * JVPlayActivity.channelMap. ConnectChange turns connection-state codes into channel run flags,
 * window messages and decoder shutdown. NormalData handles stream headers and frames: a header
 * (type 8) must come first, since it records the start code and frame size and opens the JVS1 or
 * JVS5 decoder that later I, P and B frames are fed to. Both paths share the userDecoderFlag,
 * decoderFirstTime, bmWidth/bmHeight and change counters on each channel.
 */
package android.test;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.unicom.R;
import com.draneto.cloudsee.ui.JVPlayActivity;
import com.draneto.util.JVSChannel;

public class JVSUDT {
	static {
		// Runs once when the class is initialised, so the native library is loaded before any
		// native method is called; if it cannot be loaded, class initialisation fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("_100");
	}

	// 调用c++ 接口 初始化
	public static native boolean JVC_InitSDK(int nVersion);

	// 调用c++ 接口 注册回调
	public static native void JVC_RegisterCallBack(String UserID, String UserDomain,
			String UserDomainName, String SessionKey, String sCompanyID,
			String sAppKey, String sAppSecret, String sUUID, String sMessage, String RegNumber);
	//连接
	public static native void JVC_Connect(int nLocalChannel, int nType ,String RemoteID, int nRemoteChnnel, final String sUser, final String sPas,
			int nVideoMode ,String AppID, boolean IsTransmitted, int nLocalChannelIndex, boolean parentfiles);
	//断开
	public static native void JVC_DisConnect(int nLocalChannel);

	public static native void JVC_ReleaseSDK(); // 释放

	public static native void JVC_SendData(int nLocalChannel, byte uchType, byte[] ssSendPacket, int nBufLen);

	/**
	 * Dispatches on uchType, codes 1 to 9, for the channel at nLocalChannel-1. Each handled state
	 * writes the same channel object back into channelMap. Any exception, such as a missing string
	 * resource or a null canvas, is caught and printed, so a bad callback never escapes to the
	 * caller.
	 */
	public void ConnectChange(String pMsg, byte uchType, int nLocalChannel) {
		try {
			// A channel with no map entry is ignored, so no state code has any effect on it.
			JVSChannel modifyPrimaryChanel=JVPlayActivity.channelMap.get(nLocalChannel-1);
			if (modifyPrimaryChanel!=null) {
				Log.v("pMsg", pMsg+"");
				Log.v("uchType", uchType+"");
				Log.v("localChannel", nLocalChannel+"");
				Log.v("modifyPrimaryChanel", modifyPrimaryChanel.myInfo.getRemoteIp()+"");
				if (uchType==1) {//连接建立,连接状态一
					// For channel 5005 a successful connection is not shown; a DisconnThread
					// closes it again after a three-second delay.
					if (nLocalChannel==5005) {//通道5005延时断开
						DisconnThread thread=new DisconnThread(nLocalChannel);
						thread.start();
					}else {
						modifyPrimaryChanel.setRun(true);
						modifyPrimaryChanel.setWindowMsg("");
						JVPlayActivity.channelMap.put(nLocalChannel-1, modifyPrimaryChanel);
					}
				} else if (uchType==2) {//连接断开,连接状态二
					if (nLocalChannel==5005) {//通道5005不处理
					}else {
						modifyPrimaryChanel.setRun(false);
						modifyPrimaryChanel.setWindowMsg(JVPlayActivity.getInstance().getString(R.string.closed));
						// Spins until NormalData clears userDecoderFlag after its JVS1 decode
						// call, so the decoder is never closed while a frame is still inside it.
						while (modifyPrimaryChanel.userDecoderFlag) {}
						// isStandardDeocder is set by the header handler: true means the JVS5
						// decoder is open for this channel, false means JVS1.
						if (modifyPrimaryChanel.isStandardDeocder) {
							JVS5.JVD05_DecodeClose(nLocalChannel-1);
						}else {
							JVS1.JVD04_DecodeClose(nLocalChannel-1);
						}
						modifyPrimaryChanel.canvas.drawTips("", nLocalChannel-1);
						modifyPrimaryChanel.canvas.drawError(nLocalChannel-1,modifyPrimaryChanel.canvas.myContext.getString(R.string.closed));
						// With decoderFirstTime set, the next header opens a decoder again instead
						// of closing one first.
						modifyPrimaryChanel.decoderFirstTime=true;
						// The decoder is closed, so the next stream header opens it again even at
						// the same size.
						modifyPrimaryChanel.bmWidth=0;
						JVPlayActivity.channelMap.put(nLocalChannel-1, modifyPrimaryChanel);
					}
				} else if (uchType==3) {//登录成功,连接状态三
					
				} else if (uchType==4) {//连接失败,连接状态四
					if (nLocalChannel==5005) {//通道5005不处理
					}else {
						modifyPrimaryChanel.setRun(false);
						modifyPrimaryChanel.setWindowMsg(modifyPrimaryChanel.canvas.myContext.getString(R.string.connFailed));
						modifyPrimaryChanel.canvas.drawTips("", nLocalChannel-1);
						modifyPrimaryChanel.canvas.drawError(nLocalChannel-1,modifyPrimaryChanel.canvas.myContext.getString(R.string.connFailed));
						modifyPrimaryChanel.decoderFirstTime=true;
						JVPlayActivity.channelMap.put(nLocalChannel-1, modifyPrimaryChanel);
					}
				} else if (uchType==5) {//被踢,连接状态五
					// Unlike the other states, codes 5 and 9 also stop channel 5005.
					modifyPrimaryChanel.setRun(false);
				} else if (uchType==6) {//点击关闭,连接状态六
					if (nLocalChannel==5005) {//通道5005不处理
					}else {
						modifyPrimaryChanel.setRun(false);
						modifyPrimaryChanel.canvas.drawTips("", nLocalChannel-1);
						modifyPrimaryChanel.setWindowMsg(modifyPrimaryChanel.canvas.myContext.getString(R.string.closed));
						modifyPrimaryChanel.canvas.drawError(nLocalChannel-1,modifyPrimaryChanel.canvas.myContext.getString(R.string.closed));
						modifyPrimaryChanel.decoderFirstTime=true;
						JVPlayActivity.channelMap.put(nLocalChannel-1, modifyPrimaryChanel);
					}
				} else if (uchType==7) {//观看超时,连接状态七
					if (nLocalChannel==5005) {//通道5005不处理
					}else {
						// After stopping the channel, message 999 carries the one-based channel
						// number. Calling handleMessage directly runs the handler on this
						// callback's thread rather than through the handler's queue.
						modifyPrimaryChanel.sendMsg(128);
						modifyPrimaryChanel.setRun(false);
						modifyPrimaryChanel.setWindowMsg(modifyPrimaryChanel.canvas.myContext.getString(R.string.closed));
						modifyPrimaryChanel.decoderFirstTime=true;
						JVPlayActivity.channelMap.put(nLocalChannel-1, modifyPrimaryChanel);
						Message message=new Message();
						Bundle bundle=new Bundle();
						bundle.putInt("localChannel", nLocalChannel);
						message.setData(bundle);
						message.what=999;
						JVPlayActivity.playHandler.handleMessage(message);
					}
				} else if (uchType==8) {//LOG错误,连接状态八
				} else if (uchType==9) {//通道释放,连接状态九
					modifyPrimaryChanel.setRun(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inner, non-static thread used only for channel 5005: it holds the one-based channel number
	 * to pass to JVC_DisConnect.
	 */
	class DisconnThread extends Thread{
		private int localChannel;
		public DisconnThread(int localChannel) {
			this.localChannel=localChannel;
		}
		@Override
		public void run() {
			super.run();
			try {
				// If the sleep is interrupted, the trace is printed and the disconnect happens at
				// once instead of after 3000 ms.
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			JVSUDT.JVC_DisConnect(localChannel);
		}
	}
	/**
	 * Converts the channel to a zero-based map index, then either reads a stream header to set up
	 * a decoder or decodes one I/P/B frame and draws it. Other types, zero sizes and unknown
	 * channels are dropped. Exceptions are caught and printed.
	 */
	public void NormalData(byte uchType, int nLocalChannel, int nSize, int nWidth,
			int nHeight, double fframeRate, int audioType, int startCode, int is05Version, int deviceType,
			byte[] ssReceiveBuf, int Frame04Type) {
		nLocalChannel=nLocalChannel-1;
		// A header only four bytes long and type 0x24 packets are skipped before the channel is
		// looked up.
		if (uchType== CHATC_DataType_H264_Header&&ssReceiveBuf.length==4) {
		}else if (uchType==0x24) {
		}else {
			try {
				JVSChannel modifyPrimaryChanel=JVPlayActivity.channelMap.get(nLocalChannel);
				if (modifyPrimaryChanel!=null&&nSize > 0) {
					if (uchType== CHATC_DataType_I||uchType== CHATC_DataType_P||uchType== CHATC_DataType_B) {
						//解码器切换后先丢弃最多375帧
						if (modifyPrimaryChanel!=null&&modifyPrimaryChanel.getChangeNum()>0&&!modifyPrimaryChanel.decoderFirstTime&&modifyPrimaryChanel.changeCount<375) {
							modifyPrimaryChanel.changeCount++;
							JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
							return;
						}
						// For the JVS1 path ret stays 0 unless the decoder returns otherwise, and
						// 0 is what lets the frame be drawn.
						int ret=0;
						int length=ssReceiveBuf.length;
						// These two start codes are the ones the header handler sends to JVS1; the
						// branches below use JVS5 for the others it accepted.
						if (modifyPrimaryChanel.getDecodeStartCode()==72570442||modifyPrimaryChanel.getDecodeStartCode()==156456522) {
							JVH264_USDPc usdpc=new JVH264_USDPc();
							// The first 8 bytes hold the frame's own type and payload size; types
							// above 4 are dropped.
							System.arraycopy(ssReceiveBuf, 0, usdpc.data, 0, 8);
							usdpc.unpack();
							if (usdpc.getUchType()>4) {
								return;
							}
							if (!modifyPrimaryChanel.isWaitIFrame) {
								if (usdpc.getUchType()!= CHATC_DataType_I) {
									modifyPrimaryChanel.setWaitIFrame(false);
									JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
									return;
								}else {
									modifyPrimaryChanel.setWaitIFrame(true);
									JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
									JVS1.JVD04_DecodeOpen(modifyPrimaryChanel.bmWidth, modifyPrimaryChanel.bmHeight,nLocalChannel);
								}
							}
							
							// The frame is decoded only when its stated size is positive and fits
							// the received buffer. userDecoderFlag is raised around the call so
							// disconnect and resolution-change handling wait for it to finish.
							if (usdpc.getnSize()>0&&usdpc.getnSize()<=length) {
								modifyPrimaryChanel.setUserDecoderFlag(true);
								JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
								ret=JVS1.JVD04_DecodeOneFrame(ssReceiveBuf, modifyPrimaryChanel.mPixels,usdpc.getnSize() , nLocalChannel,usdpc.getUchType());
								modifyPrimaryChanel.setUserDecoderFlag(false);
								JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
							}
							if (ret==0&&modifyPrimaryChanel.isRunning) {
								// The decoded pixels are wrapped in a bitmap of the current header
								// size, drawn into this channel's grid cell on the activity's
								// matrix view, then destroyed. A new bitmap is made for every
								// frame.
								Bitmap bm = LSBApplication.parseBitmap(nLocalChannel,modifyPrimaryChanel.pixBuffer, modifyPrimaryChanel.bmWidth,
										modifyPrimaryChanel.bmHeight);
								modifyPrimaryChanel.canvas=JVPlayActivity.getInstance().matrixView;
								modifyPrimaryChanel.drawBMPInGrid(bm, nLocalChannel);
								LSBApplication.destryBitmap(bm);
							}
						}else if (modifyPrimaryChanel.getDecodeStartCode()==173233738) {
							// JVS5 is called only when nSize fits the buffer, otherwise ret2 is 0.
							// Only a positive result means a picture is ready to draw.
							int ret2=nSize<=length?JVS5.JVD05_DecodeOneFrame(nLocalChannel,nSize  ,ssReceiveBuf,1,modifyPrimaryChanel.mPixels):0;
							if (ret2>0&&modifyPrimaryChanel.isRunning) {
								Bitmap bm = LSBApplication.parseBitmap(nLocalChannel,modifyPrimaryChanel.pixBuffer, modifyPrimaryChanel.bmWidth,
										modifyPrimaryChanel.bmHeight);
								modifyPrimaryChanel.canvas=JVPlayActivity.getInstance().matrixView;
								modifyPrimaryChanel.drawBMPInGrid(bm, nLocalChannel);
								LSBApplication.destryBitmap(bm);
							}
						}else if (modifyPrimaryChanel.getDecodeStartCode()==89347642||modifyPrimaryChanel.getDecodeStartCode()==22238794||modifyPrimaryChanel.getDecodeStartCode()==39016010||modifyPrimaryChanel.getDecodeStartCode()==89347658||modifyPrimaryChanel.getDecodeStartCode()==122902090||modifyPrimaryChanel.getDecodeStartCode()==273897034||modifyPrimaryChanel.getDecodeStartCode()==290674250) {
							int ret2=nSize<=length?JVS5.JVD05_DecodeOneFrame(nLocalChannel,nSize  ,ssReceiveBuf,1,modifyPrimaryChanel.mPixels):0;
							if (ret2>0&&modifyPrimaryChanel.isRunning) {
								Bitmap bm = LSBApplication.parseBitmap(nLocalChannel,modifyPrimaryChanel.pixBuffer, modifyPrimaryChanel.bmWidth,
										modifyPrimaryChanel.bmHeight);
								modifyPrimaryChanel.canvas=JVPlayActivity.getInstance().matrixView;
								modifyPrimaryChanel.drawBMPInGrid(bm, nLocalChannel);
								LSBApplication.destryBitmap(bm);
							}
						}
					}else if (uchType==CHATC_DataType_H264_Header) {

						// The JVS5 SDK is set up once for the whole application; the flag in
						// LSBApplication keeps later headers from setting it up again.
						if (!LSBApplication.isInitDecoder) {
							JVS5.JVD05_InitSDK();
							LSBApplication.setInitDecoder(true);
						}
						
						// The header fields are read from 12 bytes starting at offset 2 of the
						// packet.
						if (ssReceiveBuf.length>=8) {

							JVH264_OPC h264_opc = new JVH264_OPC();

							System.arraycopy(ssReceiveBuf, 2, h264_opc.data, 0, 12);

							h264_opc.unpack();
							if (h264_opc.getDecodeStartCode()==72570442||h264_opc.getDecodeStartCode()==156456522) {//用JVS1解码
								// The JVS1 choice is recorded even when the size is unchanged, so
								// a later disconnect closes the right decoder.
								modifyPrimaryChanel.setStandardDeocder(false);
								// The decoder is set up again only when the resolution changes (a
								// disconnect that closed it clears the width). A header with the same
								// size changes nothing.
								if (modifyPrimaryChanel.bmHeight!=h264_opc.getHeight()||modifyPrimaryChanel.bmWidth!=h264_opc.getWidth()) {
									modifyPrimaryChanel.setWaitIFrame(false);
									modifyPrimaryChanel.bmHeight=h264_opc.getHeight();
									modifyPrimaryChanel.bmWidth=h264_opc.getWidth();
									modifyPrimaryChanel.setDecodeStartCode(h264_opc.getDecodeStartCode());
									if (!modifyPrimaryChanel.decoderFirstTime) {
										while (modifyPrimaryChanel.userDecoderFlag) {
											Thread.sleep(10);
										}
										JVS1.JVD04_DecodeClose(nLocalChannel);
										modifyPrimaryChanel.changeCount=0;
										modifyPrimaryChanel.setChangeNum(modifyPrimaryChanel.getChangeNum()+1);
										JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
									}else {
										modifyPrimaryChanel.setDecoderFirstTime(false);
										modifyPrimaryChanel.setChangeNum(0);
										modifyPrimaryChanel.setChangeCount(0);
										JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
										JVS1.JVD04_DecodeOpen(modifyPrimaryChanel.bmWidth, modifyPrimaryChanel.bmHeight,nLocalChannel);
									}
								}
							}else if (1447690240==h264_opc.getDecodeStartCode()||h264_opc.getWidth()>1280||h264_opc.getHeight()>720) {//此头标示或超过1280x720的宽高直接过滤掉
								//不做处理
							}else if (h264_opc.getDecodeStartCode()==173233738) {//用JVS5解码
								// Headers reaching this branch have a size within 1280x720. A new
								// size makes a new bitmap for the cell. JVS5 is opened directly
								// the first time, or closed and reopened at the new size after a
								// wait for any decode in progress, with the 375-frame drop counter
								// restarted.
								if (modifyPrimaryChanel.bmWidth!=h264_opc.getWidth()||modifyPrimaryChanel.bmHeight!=h264_opc.getHeight()) {
									modifyPrimaryChanel.setStandardDeocder(true);
									modifyPrimaryChanel.bmHeight=h264_opc.getHeight();
									modifyPrimaryChanel.bmWidth=h264_opc.getWidth();
									modifyPrimaryChanel.setDecodeStartCode(h264_opc.getDecodeStartCode());
									JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
									modifyPrimaryChanel.canvas.createH264Bitmap(modifyPrimaryChanel.myIndex,modifyPrimaryChanel.bmWidth, modifyPrimaryChanel.bmHeight);
									if (!modifyPrimaryChanel.decoderFirstTime) {
										while (modifyPrimaryChanel.userDecoderFlag) {
											Thread.sleep(10);
										}
										modifyPrimaryChanel.changeCount=0;
										modifyPrimaryChanel.setChangeNum(modifyPrimaryChanel.getChangeNum()+1);
										JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
										JVS5.JVD05_DecodeClose(nLocalChannel);
										JVS5.JVD05_DecodeOpen(nLocalChannel,modifyPrimaryChanel.bmWidth,modifyPrimaryChanel.bmHeight);
									}else {
										modifyPrimaryChanel.setDecoderFirstTime(false);
										modifyPrimaryChanel.setChangeNum(0);
										modifyPrimaryChanel.setChangeCount(0);
										JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
										JVS5.JVD05_DecodeOpen(nLocalChannel,modifyPrimaryChanel.bmWidth,modifyPrimaryChanel.bmHeight);
									}
								}
							}else if (modifyPrimaryChanel.bmWidth!=h264_opc.getWidth()||modifyPrimaryChanel.bmHeight!=h264_opc.getHeight()) {
								//其他格式同样用JVS5解码
								modifyPrimaryChanel.setStandardDeocder(true);
								// Any other start code within the size limit takes the same JVS5
								// setup as the branch above, again only when the size differs from
								// the stored one.
								modifyPrimaryChanel.bmHeight=h264_opc.getHeight();
								modifyPrimaryChanel.bmWidth=h264_opc.getWidth();
								modifyPrimaryChanel.setDecodeStartCode(h264_opc.getDecodeStartCode());
								JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
								modifyPrimaryChanel.canvas.createH264Bitmap(modifyPrimaryChanel.myIndex,modifyPrimaryChanel.bmWidth, modifyPrimaryChanel.bmHeight);
								if (!modifyPrimaryChanel.decoderFirstTime) {
									while (modifyPrimaryChanel.userDecoderFlag) {
										Thread.sleep(10);
									}
									modifyPrimaryChanel.changeCount=0;
									modifyPrimaryChanel.setChangeNum(modifyPrimaryChanel.getChangeNum()+1);
									JVS5.JVD05_DecodeClose(nLocalChannel);
									JVS5.JVD05_DecodeOpen(nLocalChannel,modifyPrimaryChanel.bmWidth,modifyPrimaryChanel.bmHeight);
								}else {
									modifyPrimaryChanel.setDecoderFirstTime(false);
									modifyPrimaryChanel.setChangeNum(0);
									modifyPrimaryChanel.setChangeCount(0);
									JVPlayActivity.channelMap.put(nLocalChannel, modifyPrimaryChanel);
									JVS5.JVD05_DecodeOpen(nLocalChannel,modifyPrimaryChanel.bmWidth,modifyPrimaryChanel.bmHeight);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Values of uchType that NormalData compares against: types 1 to 3 are frames to decode, type
	 * 8 is a stream header.
	 */
	static final byte CHATC_DataType_I                  = (byte) 1; //i 帧
	static final byte CHATC_DataType_P                  = (byte) 2; //p 帧
	static final byte CHATC_DataType_B                  = (byte) 3; //B 帧
	static final byte CHATC_DataType_H264_Header        = (byte) 8; //264 头

	/**
	 * These callbacks accept their data and do nothing with it.
	 */
	public void DownLoad(int nLocalChannel,byte uchType,byte[]pBuffer, int nSize,int nFileLen) {}
	public void TextData(int nLocalChannel,byte uchType,byte[]pBuffer, int nSize,int flag) {}
	public void ChatData(int nLocalChannel, byte uchType, byte[] pBuffer, int nSize) {}
	public void CheckResult(int nLocalChannel, byte[] pBuffer, int nSize) {}
	public void m_pfLANSData(String ip,int nYSTNO,int nCardType,int nChannelCount,int nClientPort,int nVariety,boolean bTimeOut,int nNetMod,int nCurMod,String groupType) {}


	/**
	 * Playback data is accepted and ignored in the same way.
	 */
	public void PlayData(int nLocalChannel, byte uchType, byte[] pBuffer,
						 int nSize, int nWidth, int nHeight, int nTotalFrame,
						 double fframeRate, int audioType, int stCode, int Frame04Type) {
	}
}
