/*
 * Collects helpers that hang off one Context: two-digit padding, date labelling for list headers,
 * current-time and day-offset formatting, device model and app version lookup, blocking image
 * download and 90-degree rotation. It also holds a long run of typed getters and setters that read
 * and write preferences through a Commons instance built from that same Context. formatDate is the
 * only stateful method: it remembers the last date it labelled in lastDate, so its result depends
 * on call order. Each getter and setter pair shares one literal key, and renaming a key leaves
 * values already saved under the old one unreachable.
 */
package com.drametro.parent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LocalVariable {
	public static final String NAME = "drametro_preferences";
	private final Context mContext;
	/**
	 * Created once in the constructor and used by every preference accessor; each call still
	 * passes mContext explicitly.
	 */
	private final Commons comm;

	public LocalVariable(Context context) {
		this.mContext = context;
		comm = new Commons(mContext);
	}

	/**
	 * 数字补零
	 * 
	 * @param number 需要补零的数字
	 * @return 两位数字符串
	 */
	public String setZero2Add(int number) {
		// Pattern 00 pads to at least two digits: 7 gives 07, 12 stays 12 and 123 stays 123.
		DecimalFormat df = new DecimalFormat("00");
		return df.format(number);
	}

	/**
	 * Holds the last date string formatDate saw on this instance. It starts as a value no
	 * year-month-day string equals, so the first call always gets a label, and later results
	 * depend on the order dates are passed in.
	 */
	String lastDate = "visible";

	/**
	 * 格式化日期格式
	 * 
	 * @return 今天、昨天、原日期或 "gone"
	 */
	public String formatDate(String date) {
		// Expects year-month-day text. The year-month part is compared as a string against the
		// year and unpadded month, so a month written 03 never matches 3. The day is parsed as a
		// number, so 05 and 5 both match. A string with no hyphen throws.
		Calendar calDate = Calendar.getInstance(); // 获取当前日期
		// 获取日
		int day = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1,
				date.length()));

		// 获取年，月
		String yearMonth = date.substring(0, date.lastIndexOf("-"));

		// 获取当前日期的年月
		String today = calDate.get(Calendar.YEAR) + "-"
				+ (calDate.get(Calendar.MONTH) + 1);
		// 获取当前日期的日
		int dayToday = calDate.get(Calendar.DAY_OF_MONTH);

		// 获取昨天的年月
		Calendar calYesterday = Calendar.getInstance();
		// Subtracting a day lets Calendar carry across month and year boundaries, so yesterday's
		// year and month can differ from today's.
		calYesterday.add(Calendar.DAY_OF_MONTH, -1);
		String yesteday = calYesterday.get(Calendar.YEAR) + "-"
				+ (calYesterday.get(Calendar.MONTH) + 1);
		// 获取昨天的日
		int dayYesteday = calYesterday.get(Calendar.DAY_OF_MONTH);

		Log.i("today", today);
		// Each branch returns its label only when the date differs from the one just seen; an
		// immediately repeated date returns gone instead. Passing today's date twice in a row
		// gives 今天 then gone. With any other date in between, it gives 今天 again, since only the
		// single last date is remembered.
		if (yearMonth.equals(today) && day == dayToday) {
			if (!date.equals(lastDate)) {
				lastDate = date;
				date = "今天";
			} else {
				date = "gone";
			}
		} else if (yearMonth.equals(yesteday) && day == dayYesteday) {
			if (!date.equals(lastDate)) {
				lastDate = date;
				date = "昨天";
			} else {
				date = "gone";
			}
		} else {
			// Older dates come back unchanged the first time they are seen.
			if (!date.equals(lastDate)) {
				lastDate = date;
			} else {
				date = "gone";
			}
		}
		return date;
	}

	/**
	 * 获取系统当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		// Formats in the default time zone; HH gives 24-hour time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 按指定格式获取系统当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime(String dt) {
		// dt must be a valid SimpleDateFormat pattern, otherwise the constructor throws
		// IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(dt);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 获取指定日期加上若干天后的时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTimeDaysAfter(Date date, int n) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
        Calendar cla = Calendar.getInstance();
        cla.setTime(date);
        // n may be negative to go back, and the time of day is kept. Calendar carries over month
        // and year ends, so adding 1 to the last day of a year yields the first day of the next.
        cla.add(Calendar.DAY_OF_YEAR, n);
		
		return formatter.format(cla.getTime());
	}

	/**
	 * 获取手机的版本信息
	 * 
	 * @return 手机型号
	 */
	public String getInfo() {
		String model = "";
		// MODEL is a static field; the new Build instance only serves to reach it.
		Build bd = new Build();
		model = bd.MODEL;
		Log.i("手机版本信息", model);
		return model;
	}

	/**
	 * 获取应用的版本
	 * 
	 * @return 版本描述
	 */
	public String getVersion() {
		// Any failure, such as the package lookup throwing, yields the label with nothing after
		// it.
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mContext.getPackageName(), 0);
			String version = info.versionName;
			return "版本：" + version;
		} catch (Exception e) {
			e.printStackTrace();
			return "版本：";
		}
	}

	/**
	 * 通过网址获取Bitmap
	 * 
	 * @param url 图片地址
	 * @return 图片，失败时为 null
	 */
	public Bitmap getNetBitmap(String url) {
		// 初始化Bitmap
		// 将网址传进来
		Bitmap bm = null;

		// Blocks until the whole image is read, so it must run off the main thread. On the main
		// thread Android throws, the catch swallows it and null is returned. Null also comes back
		// when the data cannot be decoded.
		try {
			URL url_Bitmap = new URL(url);
			// 打开链接
			HttpURLConnection conn = (HttpURLConnection) url_Bitmap
					.openConnection();
			// 设置允许流输入
			conn.setDoInput(true);
			// 进行链接,开始获取图片流
			conn.connect();
			// 读取图片流
			InputStream inputStream = conn.getInputStream();
			// 通过获取的输入流生成相应的图片
			bm = BitmapFactory.decodeStream(inputStream);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return bm;
	}

	/**
	 * 位图旋转处理
	 * 
	 * @param bitmap 需要处理的位图
	 * @return 处理后的位图
	 */
	public Bitmap createPhotos(Bitmap bitmap) {
		// Null input is returned as null.
		if (bitmap != null) {
			Matrix m = new Matrix();
			try {
				// Rotates 90 degrees clockwise about the centre, and createBitmap applies the
				// matrix to the whole image, so a 400x300 input yields a 300x400 result.
				m.setRotate(90, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				// The input is recycled once the rotated copy exists, so callers must keep only
				// the returned bitmap. If rotation throws before this point, the original is
				// returned untouched.
				bitmap.recycle();
				bitmap = rotated;
			} catch (Exception ex) {
				System.out.print("创建图片失败！" + ex);
			}
		}
		return bitmap;
	}

	/*
	 * 以下是从Preferences中获取变量/设置变量
	 */
	public void setOnlineConfigParams(String value) {
		// Stored under key UploadUrl, which the matching getter reads as well.
		comm.saveStrSP(mContext, "UploadUrl", value);
	}

	public String getOnlineConfigParams() {
		return comm.getStrSP(mContext, "UploadUrl");
	}

	public void setAutoLogin(boolean value) {
		comm.saveBoolSP(mContext, "AutoLogin", value);
	}

	public boolean getAutoLogin() {
		return comm.getBoolSP(mContext, "AutoLogin");
	}

	public void setLoginName(String value) {
		comm.saveStrSP(mContext, "LoginName", value);
	}

	public void setSavePassWord(boolean value) {
		comm.saveBoolSP(mContext, "SavePassWord", value);
	}

	public boolean getSavePassWord() {
		return comm.getBoolSP(mContext, "SavePassWord");
	}

	public String getLoginName() {
		return comm.getStrSP(mContext, "LoginName");
	}

	public void setPushAppId(String value) {
		comm.saveStrSP(mContext, "PushAppId", value);
	}

	public void setPushChannelId(String value) {
		comm.saveStrSP(mContext, "PushChannelId", value);
	}

	public void setPushUserId(String value) {
		comm.saveStrSP(mContext, "PushUserId", value);
	}

	public String getPushAppId() {
		return comm.getStrSP(mContext, "PushAppId");
	}

	public String getPushChannelId() {
		return comm.getStrSP(mContext, "PushChannelId");
	}

	public String getPushUserId() {
		return comm.getStrSP(mContext, "PushUserId");
	}

	public void setLoginPWD(String value) {
		comm.saveStrSP(mContext, "LoginPWD", value);
	}

	public String getLoginPWD() {
		return comm.getStrSP(mContext, "LoginPWD");
	}

	public void setUserName(String value) {
		comm.saveStrSP(mContext, "UserName", value);
	}

	public String getUserName() {
		return comm.getStrSP(mContext, "UserName");
	}

	public void setIMEI(String value) {
		comm.saveStrSP(mContext, "IMEI", value);
	}

	public String getIMEI() {
		return comm.getStrSP(mContext, "IMEI");
	}

	public void setSysVer(String value) {
		comm.saveStrSP(mContext, "SysVer", value);
	}

	public String getSysVer() {
		return comm.getStrSP(mContext, "SysVer");
	}

	public void setScreenSize(String value) {
		comm.saveStrSP(mContext, "ScreenSize", value);
	}

	public String getScreenSize() {
		return comm.getStrSP(mContext, "ScreenSize");
	}

	public void setPhoneNum(String value) {
		comm.saveStrSP(mContext, "PhoneNum", value);
	}

	public String getPhoneNum() {
		return comm.getStrSP(mContext, "PhoneNum");
	}

	public void setHvLogin(String value) {
		comm.saveStrSP(mContext, "HvLogin", value);
	}

	public void setUserIcon(String value) {
		comm.saveStrSP(mContext, "UserIcon", value);
	}

	public String getHvLogin() {
		return comm.getStrSP(mContext, "HvLogin");
	}

	/**
	 * The key is lowercase fenlei, unlike the capitalised keys around it; keys are case-sensitive,
	 * so reads and writes must match exactly.
	 */
	public void setFenlei(String value) {
		comm.saveStrSP(mContext, "fenlei", value);
	}

	public String getFenlei() {
		return comm.getStrSP(mContext, "fenlei");
	}

	public void setUid(String value) {
		comm.saveStrSP(mContext, "Uid", value);
	}

	public String getUid() {
		return comm.getStrSP(mContext, "Uid");
	}

	public void setSid(String value) {
		comm.saveStrSP(mContext, "Sid", value);
	}

	public String getSid() {
		return comm.getStrSP(mContext, "Sid");
	}

	public void setSName(String value) {
		comm.saveStrSP(mContext, "SName", value);
	}

	public String getSName() {
		return comm.getStrSP(mContext, "SName");
	}

	/**
	 * Reads the UserIcon key written by setUserIcon; UserIconPath is a separate key with its own
	 * pair of methods.
	 */
	public String getUserIconUrl() {
		return comm.getStrSP(mContext, "UserIcon");
	}

	public void setCid(String value) {
		comm.saveStrSP(mContext, "Cid", value);
	}

	public String getCid() {
		return comm.getStrSP(mContext, "Cid");
	}

	public void setSClass(String value) {
		comm.saveStrSP(mContext, "SClass", value);
	}

	public String getSClass() {
		return comm.getStrSP(mContext, "SClass");
	}

	public void setCommonWords(String value) {
		comm.saveStrSP(mContext, "CommonWords", value);
	}

	public String getCommonWords() {
		return comm.getStrSP(mContext, "CommonWords");
	}

	public void setPicPath(String value) {
		comm.saveStrSP(mContext, "PicPath", value);
	}

	public String getPicPath() {
		return comm.getStrSP(mContext, "PicPath");
	}

	public void setReSelClass(boolean value) {
		comm.saveBoolSP(mContext, "ReSelClass", value);
	}

	public boolean getReSelClass() {
		return comm.getBoolSP(mContext, "ReSelClass");
	}

	public void setReSelSchool(boolean value) {
		comm.saveBoolSP(mContext, "ReSelSchool", value);
	}

	public boolean getReSelSchool() {
		return comm.getBoolSP(mContext, "ReSelSchool");
	}

	/**
	 * The head-teacher keys begin lowercase, and both methods of each pair must use the same
	 * spelling.
	 */
	public void setHeaderTeacherUid(String value) {
		comm.saveStrSP(mContext, "headerTeacherUid", value);
	}

	public String getHeaderTeacherUid() {
		return comm.getStrSP(mContext, "headerTeacherUid");
	}

	public void setHeaderTeacherName(String value) {
		comm.saveStrSP(mContext, "headerTeacherName", value);
	}

	public String getHeaderTeacherName() {
		return comm.getStrSP(mContext, "headerTeacherName");
	}

	public void setHeaderTeacherPhoto(String value) {
		comm.saveStrSP(mContext, "headerTeacherPhoto", value);
	}

	public String getHeaderTeacherPhoto() {
		return comm.getStrSP(mContext, "headerTeacherPhoto");
	}

	public void setUserIconPath(String value) {
		comm.saveStrSP(mContext, "UserIconPath", value);
	}

	public String getUserIconPath() {
		return comm.getStrSP(mContext, "UserIconPath");
	}

	private PopupWindow popupWindow;
	private ListView lv_group;
	private List<String> groups;
	private View view;
}
