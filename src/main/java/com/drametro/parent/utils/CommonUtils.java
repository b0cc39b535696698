/*
 * Small helpers used across the screens: GET URLs against the API root, the MD5 password hash, the
 * version name, a per-install device token kept in preferences, date labels for lists, a check for
 * empty form fields and a confirmation dialog. getUrl and appendQuery share one StringBuilder; for
 * each piece, appendQuery decides whether '?' or '&' comes first. The device token depends on
 * SharedPreferencesUtils so that every later call returns the same id.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drametro.parent.common.MessageBox;
import com.drametro.parent.ui.base.DialogClickListener;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class CommonUtils {

	/**
	 * BaseURL + path, then each param as key=value (value URL-encoded) and each header's value
	 * (MyHeader's "token=..."), joined into the query with "&".
	 */
	public static String getUrl(String path, Map<String, String> params, Header[] headers) {
		// The path may already carry a query; appendQuery then continues it with '&'.
		StringBuilder url = new StringBuilder(ConstantValue.BaseURL + path);
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Only values are URL-encoded; keys go in as given, and a null value becomes an
				// empty one.
				appendQuery(url, param.getKey() + "=" + encode(param.getValue()));
			}
		}
		if (headers != null) {
			for (Header header : headers) {
				// Header values are appended as they are, with no encoding, and the header name is
				// not used, so each value must already read key=value.
				appendQuery(url, header.getValue());
			}
		}
		return url.toString();
	}

	private static void appendQuery(StringBuilder url, String part) {
		// BaseURL is never empty, so there is always a last character. Examples: "list" plus "a=1"
		// gives "list?a=1", "list?x=2" gives "list?x=2&a=1", and "list?" gives "list?a=1".
		char last = url.charAt(url.length() - 1);
		if (url.indexOf("?") < 0) {
			url.append('?');
		} else if (last != '?' && last != '&') {
			url.append('&');
		}
		url.append(part);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available on Java, so this branch is not expected.
			throw new IllegalStateException(e);
		}
	}

	/** The password as the server takes it: MD5, 32 lower-case hex digits. */
	public static String addMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
				// "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string rather than null when the app's own package is not found.
			return "";
		}
	}

	public static String getAppVersionName(Context context) {
		return getVersionName(context);
	}

	/** This installation's id, sent at login and used for the message push connection. */
	public static String getdeviceToken(Context context) {
		// getString returns "" for an unsaved key, so the first call on a new install takes the
		// branch below.
		String token = SharedPreferencesUtils.getString(context, "DEVICE_TOKEN");
		if (TextUtils.isEmpty(token)) {
			// A random UUID with its dashes removed gives 32 hex characters. Saving it makes
			// restarts return the same id until the preferences are cleared.
			token = UUID.randomUUID().toString().replace("-", "");
			SharedPreferencesUtils.saveString(context, "DEVICE_TOKEN", token);
		}
		return token;
	}

	/** Starts the update check. */
	public static void setUpdateParams(Context context) {
		// A new AutoUpdateTool is created on every call.
		new AutoUpdateTool().init_umeng(context);
	}

	/** A time for lists: "今天 HH:mm", "昨天 HH:mm", else "yyyy-MM-dd HH:mm". */
	public static String getSpecialDate(long millis) {
		// These steps set the calendar to midnight today in the default time zone, the first
		// boundary for the labels.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String clock = new SimpleDateFormat("HH:mm").format(new Date(millis));
		// Example: a time of 08:30 today is at or after midnight, giving "今天 08:30". Future times
		// also pass this check.
		if (millis >= day.getTimeInMillis()) {
			return "今天 " + clock;
		}
		// Calendar.add crosses month and year boundaries, so on the 1st this goes back to the last
		// day of the previous month.
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (millis >= day.getTimeInMillis()) {
			return "昨天 " + clock;
		}
		return convertData(millis);
	}

	/** "yyyy-MM-dd HH:mm". */
	public static String convertData(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** "yyyy-MM-dd" into { "M月", "dd" }. */
	public static String[] getBabyDate(String date) {
		// A month "03" with day "07" gives { "3月", "07" }: parseInt drops the month's leading
		// zero, while the day is kept as written.
		String[] parts = date.split("-");
		// Input with fewer than three parts throws ArrayIndexOutOfBoundsException, and a
		// non-numeric month throws NumberFormatException.
		return new String[] { Integer.parseInt(parts[1]) + "月", parts[2] };
	}

	/** Toasts "<name>不能为空！" for the first empty value and returns true, else false. */
	public static boolean comfirm(Context context, Map<String, String> fields) {
		// Fields are checked in the map's iteration order, which is insertion order for a
		// LinkedHashMap. Only the first empty field is reported.
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (TextUtils.isEmpty(field.getValue())) {
				PromptManager.showToast(context, field.getKey() + "不能为空！");
				// true means a field is missing, so the caller stops.
				return true;
			}
		}
		return false;
	}

	public static <V> String getMapKey(Map<String, V> map) {
		// Returns the first key in iteration order; an empty map throws NoSuchElementException.
		return map.keySet().iterator().next();
	}

	public static <V> V getMapValue(Map<String, V> map) {
		return map.values().iterator().next();
	}

	/** Asks msg; OK runs the listener's check. */
	public static void showDialog(Context context, String msg, final DialogClickListener listener) {
		MessageBox.showConfirmDialog(context, "温馨提示", msg, new MessageBox.ConfirmDialogListener() {
			@Override
			public void onOK(DialogInterface dialog, int which) {
				// Only OK reaches the listener; Cancel just closes the dialog.
				listener.check();
			}

			@Override
			public void onCancel(DialogInterface dialog, int which) {
			}
		});
	}
}
