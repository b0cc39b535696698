/*
 * Keeps process-wide state for the app. onCreate publishes the instance returned by getInstance,
 * starts the Frontia SDK and sets up the share service with WeChat and WeChat Moments handlers.
 * Screens register with addActivity so that finshActivity can close them as a group. Screens also
 * read and write the user and login info and the static flags and refresh markers held here. The
 * static parseBitmap and parseBitmapImg helpers keep one bitmap per slot index, with nine slots
 * each, and reuse it across calls, so a stream of same-size frames allocates no new bitmaps.
 */
package com.drametro.parent.application;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.frontia.FrontiaApplication;
import com.drametro.libs.application.DCApplication;
import com.drametro.libs.ui.BRLibsBaseActivity;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.UserInfo;
import com.drametro.parent.database.entity.MessageInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class LSBApplication extends DCApplication {

	static final String LOG_TAG = "LSBApplication";
	public static final String THREAD_FILTERS = "filters_thread";
	public static final String ADDRESS_DB = "address.db";
	static final float EXECUTOR_POOL_SIZE_PER_CORE = 1.5f;
	private Activity currentActivity;

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	private ExecutorService mSingleThreadExecutor;

	private ExecutorService mMultiThreadExecutor;

	private ExecutorService mDatabaseThreadExecutor;

	private BitmapLruCache mImageCache;
	// H.264 frame buffers
	public static Bitmap h264Bitmap[] = new Bitmap[9];
	/**
	 * A second set of nine slots, used only by parseBitmapImg, so scaled images never overwrite
	 * the frames that parseBitmap keeps in h264Bitmap; any index outside 0..8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Bitmap[] h264BitmapImg = new Bitmap[9];
	public boolean fromLogin = false;
	public static int preIndex;
	// GLOBAL_device_database
	private static String tableName = "JVConfigTemp";
	private static String captureTable = "JVCaptureTable";
	public static boolean isInitSdk = false;
	public static boolean isInitDecoder = false;
	public static boolean isRegisterSdk = false;

	static String[] clm = { "ID", "srcName", "connType", "csNumber",
			"ipAddr", "port", "channel", "user", "pass", "savePase",
			"backLight", "byUDP", "localTry", "deleNum", "channelCount", "hsc",
			"channelRealCount", "groupName" };
	/**
	 * This stays null until onCreate runs, so getInstance returns null before the application
	 * object has been created.
	 */
	private static LSBApplication mInstance = null;
	public static boolean isUpdated = false;
	public static Map<String, Integer> map = new HashMap<String, Integer>();
	public static boolean isReash=true;
	public List<MessageInfo> dataList = new ArrayList<MessageInfo>();
	public static String user_id_info="";
	public static String school_id_info="";
	public static boolean isHomeFragmentNeedRefresh=false;
	public static boolean isBabyFragmentNeedRefresh=false;
	public static boolean isMessageFragmentNeedRefresh=false;
	
	public static File adFile = null;

	private UserInfo info = null;
	private LoginInfo loginInfo = null;
	/**
	 * The list is created on the first addActivity call and stays null until then, which is why
	 * finshActivity checks for null.
	 */
	private List<BRLibsBaseActivity> activities = null;

	/**
	 * Duplicates are not filtered: adding the same activity twice records it twice, and
	 * finshActivity then calls finish on it twice.
	 */
	public void addActivity(BRLibsBaseActivity act) {
		if (activities == null) {
			activities = new ArrayList<BRLibsBaseActivity>();
		}
		activities.add(act);
	}

	/**
	 * Each tracked activity is removed and then finished, in the order it was added. Afterwards
	 * the list is empty but not null, so later addActivity calls start a new group.
	 */
	public void finshActivity() {
		if (activities != null) {
			// iterate over a copy so removing from the list is safe
			for (BRLibsBaseActivity activity : new ArrayList<BRLibsBaseActivity>(activities)) {
				activities.remove(activity);
				activity.finish();
			}

		}
	}

	public UserInfo getUserInfo() {
		return info;
	}

	/**
	 * Returns null until onCreate has assigned mController.
	 */
	public UMSocialService getUMSocialService() {
		return mController;
	}

	public void setUserInfo(UserInfo info) {
		this.info = info;
	}

	
	public static LSBApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
		// Published right after the Frontia setup; any getInstance call made before this line
		// returns null.
		mInstance=this;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Takes these four platforms out of the share service's configuration before the WeChat
		// handlers are added.
		mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT) ;
		
		// 添加微信平台
	    IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
	    // The app id is registered with the WeChat API before either share handler is built.
	    api.registerApp("YOUR_WECHAT_APP_ID");
	    
		UMWXHandler wxHandler = new UMWXHandler(getApplicationContext(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");  
		// addToSocialSDK makes this handler's platform available to mController.
		wxHandler.addToSocialSDK();
		
	       // 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(getApplicationContext(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");  
        // setToCircle sends this second handler to Moments, so the two handlers use the same
        // credentials but share to different places.
        wxCircleHandler.setToCircle(true);  
        wxCircleHandler.addToSocialSDK();
        
        // Moments is listed ahead of plain WeChat in the share order.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);   
}
	
	UMSocialService mController;
	/**
	 * Returns the shorter side of the default display in pixels, so the result is the same in
	 * portrait and landscape; for example, 1080x1920 gives 1080.
	 */
	public int getSmallestScreenDimension() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int sh = display.getHeight();
		int sw = display.getWidth();
		return Math.min(sw, sh);
	}
	
	public BitmapLruCache getImageCache() {
		return mImageCache;
	}

	/**
	 * 1024*1024*20 = 20971520 bytes (20 MiB); the memory size below is 10485760 bytes (10 MiB).
	 */
	public int DISC_CACHE_SIZE = 1024 * 1024 * 20;

	public int MEMORY_CACHE_SIZE = 1024 * 1024 * 10;

	public ExecutorService getMultiThreadExecutorService() {

		if (mMultiThreadExecutor == null || mMultiThreadExecutor.isShutdown()) {
				return  mMultiThreadExecutor;

		}

		return mMultiThreadExecutor;
	}

	public ExecutorService getDatabaseThreadExecutorService() {

		return mDatabaseThreadExecutor;

	}

	/**
	 * Decodes compressed image bytes that start at offset mSingleModeFrameIndex and span
	 * mFrameBufferSize bytes. Unlike the slot overload, it allocates a new bitmap on each call,
	 * and BitmapFactory returns null when the bytes cannot be decoded.
	 */
	public static Bitmap parseBitmap(final byte[] mFrameBuffer,
			final int mFrameBufferSize, int mSingleModeFrameIndex,
			int mBufferFrameIndex) {

		return BitmapFactory.decodeByteArray(mFrameBuffer, mSingleModeFrameIndex,
				mFrameBufferSize);
	}

	/**
	 * Keeps the slot's RGB_565 bitmap while its size matches and makes a new one when the slot is
	 * empty, recycled or sized differently; for example, a slot holding 640x480 gets a fresh
	 * bitmap when a 1280x720 frame arrives. The buffer needs at least width*height*2 bytes
	 * (640*480*2 = 614400), or copyPixelsFromBuffer throws.
	 */
	public static Bitmap parseBitmap(int index, ByteBuffer buffer, int mWidth,
			int mHeight) {
		if (h264Bitmap[index] == null || h264Bitmap[index].isRecycled()
				|| mWidth != h264Bitmap[index].getWidth()
				|| mHeight != h264Bitmap[index].getHeight()) {
			// Clearing the slot first drops this class's reference to the old bitmap before the
			// new one is allocated; the old bitmap is not recycled here.
			h264Bitmap[index] = null;
			h264Bitmap[index] = Bitmap.createBitmap(mWidth, mHeight,
					Bitmap.Config.RGB_565);
		}
		h264Bitmap[index].copyPixelsFromBuffer(buffer);
		// copyPixelsFromBuffer moves the buffer's position forward, so it is rewound to let the
		// caller refill the buffer from the start.
		buffer.position(0);
		// Callers get the shared slot bitmap; if a caller recycles it, the next call for that slot
		// creates a new one.
		return h264Bitmap[index];
	}

	/**
	 * Scales only when the slot is empty or recycled. After that, the cached image is returned
	 * unchanged even if a different bit or size is passed, until that bitmap is recycled.
	 */
	public static Bitmap parseBitmapImg(int index, Bitmap bit, int mWidth,
			int mHeight) {
		if (h264BitmapImg[index] == null || h264BitmapImg[index].isRecycled()) {
			h264BitmapImg[index] = null;
			h264BitmapImg[index] = Bitmap.createScaledBitmap(bit, mWidth,
					mHeight, true);
		}
		return h264BitmapImg[index];
	}

	/**
	 * Accepts null and skips bitmaps already recycled. Recycling a slot bitmap makes the next
	 * parseBitmap or parseBitmapImg call for that slot allocate a replacement.
	 */
	public static void destryBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	/**
	 * These flags are static, so their values last for the life of the process and every caller
	 * sees the same ones.
	 */
	public static boolean isInitSdk() {
		return isInitSdk;
	}

	public static void setInitSdk(boolean isInitSdk) {
		LSBApplication.isInitSdk = isInitSdk;
	}

	public static boolean isInitDecoder() {
		return isInitDecoder;
	}

	public static void setInitDecoder(boolean isInitDecoder) {
		LSBApplication.isInitDecoder = isInitDecoder;
	}

	public static boolean isRegisterSdk() {
		return isRegisterSdk;
	}

	public static void setRegisterSdk(boolean isRegisterSdk) {
		LSBApplication.isRegisterSdk = isRegisterSdk;
	}
}
