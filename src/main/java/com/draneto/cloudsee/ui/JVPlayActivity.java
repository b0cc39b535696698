/*
 * Plays one camera stream in a single matrix view. onCreate starts the native JVSUDT SDK once per
 * process, using the LSBApplication flag to avoid repeat starts. It then reads the intent extras
 * and builds the shared JVConnectInfo describing a device with one connection point. The connect
 * button and surfaceCreated pass that info to connect, which stores a JVCSocketUDP for the window
 * in the static channelMap and calls JVC_Connect either by remote IP or by cloud number. The back
 * key, back button, disconnect button and surfaceDestroyed stop window 0 through disconnSingle.
 * Static playHandler and instance let other code post messages to this screen.
 */
package com.draneto.cloudsee.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.test.JVSUDT;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.unicom.R;
import com.draneto.util.ConnPoint;
import com.draneto.util.Device;
import com.draneto.util.JVCSocketUDP;
import com.draneto.util.JVChannel;
import com.draneto.util.JVConnectInfo;
import com.draneto.util.JVMatrixView;
import com.draneto.util.JVSChannel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 50002  表示画面层请求数据
 * 50003 表示画面层返回数据
 */
@SuppressWarnings("deprecation")
public class JVPlayActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * 5分钟自动轮播结束
	 */
	public static final int FIVE_MIN_BROADCAST_FINISHED = 50001;
	/**
	 * connect treats this address, like an empty one, as having no remote IP and takes the
	 * number-based branch instead.
	 */
	public static final String DEFAULT_IP = "127.0.0.1";
	public static final int DEFAULT_PORT = 9101;

	/**
	 * 表示画面层请求数据
	 */
	public static final int DATA_SOURCE_REQUEST = 50002;

	/**
	 * 表示画面层返回数据
	 */
	public static final int DATA_SOURCE_RESULT = 50003;

	private TextView title;

	private Button connect, disConnect;
	private LinearLayout  goBack;
	public JVMatrixView matrixView;
	public static JVMatrixView showImageViewOne;
	/**
	 * Keyed by 0-based window index and created at the end of onCreate, so connect, disconnSingle
	 * and PlayHandler all depend on onCreate having run.
	 */
	public static HashMap<Integer, JVSChannel> channelMap = null;
	/**
	 * Created in initViews; both sendMsg overloads use it without a null check, so they only work
	 * once a play screen has been set up.
	 */
	public static PlayHandler playHandler = null;
	private static JVPlayActivity instance;
	public ImageView upArrow, downArrow, leftArrow, rightArrow;
	/**
	 * Any parse failure, including null or "abc", yields dft; for example "12" gives 12 and "abc"
	 * with dft 0 gives 0.
	 */
	public static int parseWithDefault(String s, int dft) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return dft;
		}
	}

	public int pointIndex = 0;
	/**
	 * 表示选中的窗口
	 */
	private int selectWindowIndex = 0;
	/**
	 * Filled in by onCreate, then reused by every connect triggered from the button or from
	 * surfaceCreated.
	 */
	JVConnectInfo info = new JVConnectInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play_layout);
		instance = this;
		initViews();

		// The flag is set only after a successful init, so a failed init here is tried again by
		// singleConn before connecting.
		if (!LSBApplication.isInitSdk) {

			if (JVSUDT.JVC_InitSDK(9200)) {
				// Gives the native library the JNI class path and the names of the static callback
				// methods it should call.
				JVSUDT.JVC_RegisterCallBack("android/test/JVSUDT", "ConnectChange", "NormalData",
						"CheckResult", "ChatData", "TextData", "DownLoad",
						"PlayData", "m_pfLANSData", "m_pfLANTData");
				LSBApplication.setInitSdk(true);
			}
		}
		String comment = getIntent().getExtras().getString("Comment");
		int id = getIntent().getExtras().getInt("Id");
		getIntent().getExtras().getString("deviceId");
		getIntent().getExtras().getString("login_name");
		getIntent().getExtras().getString("login_password");
		getIntent().getExtras().getInt("cameraNum");
		String localChannelNum = getIntent().getExtras().getString("channelNum");
		// Defaults to -1; it becomes info's channel, and connect treats -1 as always allowing a
		// new connection and skips the connecting message.
		int sourceId = getIntent().getIntExtra("sourceId", -1);
		// For example, "2" gives channel 2, and a missing or non-numeric extra gives 0.
		int channelNum = JVPlayActivity.parseWithDefault(localChannelNum, 0);
		title.setText(comment);

		Log.e("comment", comment);
		Log.e("id", id + "");
		Device de = new Device();
		de.setDeviceName("A361");
		// The camera login is a setting, as the school server is: the system properties
		// camera.user and camera.password, abc and 123 when unset.
		de.setDeviceLoginUser(System.getProperty("camera.user", "abc"));
		de.setDeviceLoginPwd(System.getProperty("camera.password", "123"));
		de.setDeviceNum("A361");

		ConnPoint cp = new ConnPoint();
		cp.pointName = "A361"; // 设置摄像机名称
		cp.pointNum = 0; // 设置摄像机编号
		cp.setChannelNum(channelNum); // 设置摄像机的通道

		de.pointList = new ArrayList<ConnPoint>();
		de.pointList.add(cp);

		info.setAction(false);
		info.setBackLight(false);
		info.setByUDP(true);// UDP
		info.setCsNumber(Integer.parseInt(de.deviceNum.substring(1,
				de.deviceNum.length())));// 编号
		info.setDeleNum("-1,");
		info.setHaveSearchChannel(1);// 已搜索到的通道数目
		// Only name, number and login were set on the Device, so IP and port are whatever a new
		// Device holds; those values decide which branch connect takes.
		info.setRemoteIp(de.deviceLocalIp);// 内网IP
		info.setPort(de.deviceLocalPort);// 内网端口
		info.setUserName(de.deviceLoginUser);// 用户名
		info.setPasswd(de.deviceLoginPwd);// 密码

		info.setSavePasswd(true);// 保存密码
		info.setChannelCount(de.pointList.size());
		info.setConnType(1);
		info.setChannelRealCount(de.pointList.size());
		info.setGroup(de.deviceNum.substring(0, 1));
		info.setChannel(sourceId);
		info.setLocalTry(true);
		info.setSrcName("1");
		ArrayList<JVChannel> channelList = new ArrayList<JVChannel>();

		JVChannel jvc = new JVChannel();
		jvc.setChannelName(de.pointList.get(0).pointName);
		jvc.setChannelNum(channelNum);
		jvc.setYstNum(Integer.parseInt(de.deviceNum.substring(1,
				de.deviceNum.length())));
		channelList.add(jvc);
		info.setChildChannelList(channelList);
		// A fresh map on each onCreate, so a new screen starts with no windows connected.
		channelMap = new HashMap<Integer, JVSChannel>();
		// Kept equal to selectWindowIndex, which also starts at 0.
		matrixView.selectedGrid = 0;
	}


	/**
	 * showImageViewOne and matrixView refer to the same view, so drawing through either one
	 * affects the same screen.
	 */
	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(onClickListener);
		connect = (Button) findViewById(R.id.connect);
		disConnect = (Button) findViewById(R.id.disconnect);
		showImageViewOne = (JVMatrixView) findViewById(R.id.showImageOne);
		matrixView = showImageViewOne;
		connect.setOnClickListener(onClickListener);
		disConnect.setOnClickListener(onClickListener);
		playHandler = new PlayHandler();
	};
	/**
	 * Connect uses the selected window, but back and disconnect always stop window 0.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.goBackLinear:
					disconnSingle(0,true);
					finish();
					break;
				case R.id.connect:
					singleConn(info,selectWindowIndex);
				break;
				case R.id.disconnect:
					disconnSingle( 0,true);
				break;
			}
			
		}
	};
	public void singleConn(JVConnectInfo info,int index){
		if (!LSBApplication.isInitSdk) {
			
			if (JVSUDT.JVC_InitSDK(9200)) {
				Log.e("init", "\u951f\u65a4\u62f7\u59cb\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7");
				LSBApplication.setInitSdk(true);
			}
		}
		connect(info, index);
	}
	/**
	 * A new socket is made only when the window has no channel, the channel is -1, or the existing
	 * channel is neither connected nor connecting. This means a repeat press during a connection
	 * attempt does nothing.
	 */
	public void connect(JVConnectInfo info,int windowIndex) {
			JVSChannel channel = channelMap.get(windowIndex);
				if (channel == null
						|| info.getChannel() == -1
						|| (!channel.isConnected() && !channel.isConnecting())) {
				// The socket gets the view and window index so it can draw into that window, and
				// it is stored as the window's JVSChannel.
				JVCSocketUDP cs = new JVCSocketUDP(this,
						"http://www.draneto.com/down/YST/" + info.getGroup()
								+ "/yst.txt", showImageViewOne, windowIndex,
						info);
				cs.setMyInfo(info);
				cs.setConncting(true);

				Log.e("abc",
						info.getChannel() + "------------------" + "channel");
				if (info.getChannel() != -1) {
					matrixView.drawTips("",
							windowIndex);
					matrixView
							.drawError(windowIndex,getString(R.string.connecting1));
					cs.setWindowMsg(getString(R.string.connecting1));
				}
				// The window's entry is stored, replacing any earlier one, before JVC_Connect is
				// called, and it stays even when neither branch below runs.
				channelMap.put(windowIndex, cs);
				if (!DEFAULT_IP.equals(info.getRemoteIp())
						&& !"".equals(info.getRemoteIp())) {
					Log.v("tags", ",windowIndex:" + windowIndex
							+ ",info.getChannel():" + info.getChannel()
							+ ",info.getRemoteIp():" + info.getRemoteIp()
							+ ",info.getPort():" + info.getPort()
							+ ",info.getUserName():" + info.getUserName()
							+ ",info.getPasswd():***"
							+ ",info.getGroup():" + info.getGroup()
							+ ",info.isLocalTry():" + info.isLocalTry()
							+ ",JVConst.JVN_TRYTURN:1");
					// Native channel numbers are 1-based, so window 0 is sent as 1; PlayHandler
					// subtracts 1 to map back.
					JVSUDT.JVC_Connect(windowIndex + 1,
							info.getChannel(),
							info.getRemoteIp(),
							info.getPort(),
							info.getUserName(),
							info.getPasswd(),
							-1, info.getGroup(),
							info.isLocalTry(),
							1,
							true);
				} else if (info.getConnType() == 1) {
					Log.v("tags", "csNumber=" + info.getCsNumber()
							+ ",channel=" + info.getChannel() + " , port = "
							+ info.getPort() + " , username = "
							+ info.getUserName() + " , passwd = ***"
							+ " , grop = " + info.getGroup()
							+ " ,isLocalTry =  " + info.isLocalTry());
					JVSUDT.JVC_Connect(
							windowIndex + 1,
							info.getChannel(),
							"",
							info.getPort(),
							info.getUserName(),
							info.getPasswd(),
							
							info.getCsNumber(),
							info.getGroup(),
							info.isLocalTry(),
							1, true);
				}
			}
	}
	
	/**
	 * Only stops the primary channel and leaves the map entry, so a later connect reuses the
	 * window only once that channel reports neither connected nor connecting.
	 */
	private void disconnSingle( int index,
			boolean isOut) {
		try {
			JVSChannel channel = channelMap.get(index);
			if (channel != null) {
				channel.stopPrimaryChannel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			disconnSingle( 0,true);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, e);
		}
		return ret;
	}

	
	/**
	 * For message 999, the bundle's localChannel is the 1-based native number, so 1 selects window
	 * 0. The handler blocks its thread for two seconds before drawing the closed message, and it
	 * needs a channel for that window in channelMap.
	 */
	public class PlayHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 999:
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Bundle b = msg.getData();
				int localChannel = (Integer) b.get("localChannel");
				JVSChannel modifyChanel = channelMap.get(localChannel - 1);
				modifyChanel.canvas.drawTips(
						"",
						localChannel - 1);
					modifyChanel.canvas
							.drawError(localChannel - 1, modifyChanel.canvas.myContext
									.getString(R.string.closed));
				break;
			}
		}
	}
	public static void sendMsg(Message msg){
		playHandler.sendMessage(msg);
	}
	public static void sendMsg(int what,Object obj){
		Message msg = new Message();
		msg.what=what;
		msg.obj= obj;
		playHandler.sendMessage(msg);
	}
	public  static JVPlayActivity getInstance(){
		return instance;
	}
	/**
	 * Maps the pressed button to a control code: zoom in 11, zoom out 10, scale up 8, scale down
	 * 9. For those buttons, pressing starts the command and releasing stops it.
	 */
	class LongClickListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			JVSChannel primaryChannel = channelMap.get(selectWindowIndex);
			int ctrl = 0;

			int id = v.getId();

			try {
				switch (id) {
				case R.id.zoomin:

					ctrl = 11;
					break;
				case R.id.zoomout:

					ctrl = 10;
					break;
				case R.id.scaleAddImage:

					ctrl = 8;
					break;
				case R.id.scaleSmallImage:

					ctrl = 9;
					break;
				}
				// The auto button is not in the switch, so it sends code 0, and it acts only on
				// press.
				if ( v.getId() == R.id.autoimage ) {
					if (null != primaryChannel
							&& primaryChannel.isConnected()) {
						if (action == MotionEvent.ACTION_DOWN) {
							primaryChannel
									.sendCtrlCMDAuto(
											ctrl,
											matrixView.getCurrentInfo().isAuto);
							// The current auto state is sent first and then flipped, so successive
							// presses alternate between the two states.
							matrixView.getCurrentInfo().isAuto = !matrixView
									.getCurrentInfo().isAuto;
						}
					}
				}else{
					if (action == MotionEvent.ACTION_DOWN) {
						if (null != primaryChannel
								&& primaryChannel.isConnected()) {
							primaryChannel.sendCtrlCMDLongPush(ctrl, true);
						}
					} else if (action == MotionEvent.ACTION_UP) {
						if (null != primaryChannel
								&& primaryChannel.isConnected()) {
							primaryChannel.sendCtrlCMDLongPush(ctrl, false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false leaves the touch unconsumed, so the view's own handling still runs.
			return false;
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Connecting here ties the stream to the surface's life: it starts when the surface
		// appears and stops on destroy.
		singleConn(info, selectWindowIndex);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		disconnSingle(0,true);
	}
}
