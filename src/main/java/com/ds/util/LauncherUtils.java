/*
 * Static helpers shared across the launcher: date and time-of-day arithmetic, size and duration
 * formatting, version lookup, app exit, a single reused toast and screen capture to a file. Time
 * of day is handled as seconds since midnight, produced by parseTimeToSeconds and consumed by
 * getDelayMillis. The version pair and the current toast are kept in static fields between calls.
 */
package com.ds.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.multiscreen.MultiScreenController;
import com.ds.launcher.MyApplication;
import com.ds.media.ijk.RenderView;
import com.ds.media.ijk.TextureRenderView;
import com.ds.ui.EtbVideoLayout;
import com.ds.ui.EtbVideoView;
import com.ds.ui.EtbViewFlipper;
import com.ds.ui.IjkVideoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LauncherUtils {

	/**
	 * Adds one calendar day in the default time zone, keeping the wall-clock time across a
	 * daylight-saving change.
	 */
	public static Date addOneDay(Date input) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(input);
		cal.add(Calendar.DATE, 1);
		return cal.getTime();
	}

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3dp at density 1.5 is 4.5
		// and becomes 5.
		return (int) (dp * density + 0.5F);
	}

	public static void logWarn(String tag, String message) {
	}

	public static void logInfo(String tag, String message) {
	}

	public static void logDebug(String tag, String message) {
		Logger.log(tag, message);
	}

	public static void logError(String tag, String message, Throwable throwable) {
		Logger.log(tag, message, throwable);
	}

	public static void logVerbose(String tag, String message) {
	}

	public static void exitApp() {
		// The flag is saved with commit, which finishes writing before System.exit ends the
		// process.
		SpUtils.putValue("file_user_config", "exit_app_by_manual", true);
		System.exit(0);
	}

	/**
	 * Thresholds use 1024, e.g. 500 gives 500B, 1536 gives 1.5KB and 1048576 gives 1.0MB. Zero or
	 * a negative size gives 0KB.
	 */
	public static String formatFileSize(int size) {
		if (size <= 0) {
			return "0KB";
		} else if (size >= 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / 1024.0F / 1024.0F);
		} else if (size >= 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024.0F);
		}
		return String.format(Locale.US, "%dB", size);

	}


	/**
	 * Length of a day in seconds (24 * 3600 = 86400), used by getDelayMillis to wrap past
	 * midnight.
	 */
	private static int daySeconds = parseTimeToSeconds("24:00:00");

	private static String[] versionInfoCache = null;

	/**
	 * Returns {versionName, versionCode}, both empty when the name is missing or the lookup fails.
	 * The same array is cached and returned on every later call, so callers must not modify it.
	 */
	public static String[] getVersionInfo(Context context) {
		if (versionInfoCache != null) {
			return versionInfoCache;
		}

		String versionCode = "";
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = String.valueOf(packageInfo.versionCode);

			if (!(versionName != null && versionName.length() > 0)) {
				versionCode = "";
				versionName = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

		versionInfoCache = new String[]{versionName, versionCode};
		return versionInfoCache;
	}


	/**
	 * Hours are not wrapped and seconds are dropped, e.g. 3725 gives 1:02 and 90000 gives 25:00.
	 */
	public static String formatDuration(final int totalSeconds) {
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds % 3600) / 60;
		StringBuilder timeText = new StringBuilder();
		timeText.append(hours).append(":");
		if (minutes < 10) {
			timeText.append("0");
		}
		timeText.append(minutes);
		return timeText.toString();
	}

	/**
	 * Formats the current time as HH:mm:ss and parses it back, giving a value from 0 to 86399.
	 */
	public static int currentSecondsOfDay() {
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		return parseTimeToSeconds(timeFormat.format(new Date()));
	}

	public static Date getNextDayAtMidnight() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1); // Move to the next day
		calendar.set(Calendar.HOUR_OF_DAY, 0); // Set hour to 0
		calendar.set(Calendar.MINUTE, 0); // Set minute to 0
		calendar.set(Calendar.SECOND, 2); // Set second to 2
		return calendar.getTime(); // Return the next day at 00:00:02
	}


	public static long parseDateTimeMillis(String dateString) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(dateString);
		} catch (ParseException e) {
			Log.e("LauncherUtils", "occure exception when parse time ", e);
		}
		// Unparseable input returns 0 instead of throwing.
		return date != null ? date.getTime() : 0;
	}

	/**
	 * When the end is earlier than the start, the delay wraps through midnight. For example, start
	 * 82800 (23:00) and end 3600 (01:00) gives (86400 - 82800 + 3600) * 1000 = 7200000. Equal
	 * values give 0.
	 */
	public static int getDelayMillis(int startSeconds, int endSeconds) {
		if (startSeconds <= endSeconds) {
			return (endSeconds - startSeconds) * 1000;
		}
		return (daySeconds - startSeconds + endSeconds) * 1000;
	}

	public static int parseTimeToSeconds(String timeString) {
		try {
			// At least one colon is required, so an empty string or a bare "12" gives 0. Seconds
			// are optional: "01:30" gives 5400 and "01:30:15" gives 5415. A parse error is logged
			// and also gives 0.
			if (TextUtils.isEmpty(timeString) || timeString.split(":").length <= 1) {
				return 0;
			}
			timeString = timeString.trim();
			String[] timeParts = timeString.split(":");
			int hours = Integer.parseInt(timeParts[0]);
			int minutes = Integer.parseInt(timeParts[1]);
			int seconds = 0;
			if (timeParts.length == 3) {
				seconds = Integer.parseInt(timeParts[2]);
			}
			return hours * 60 * 60 + minutes * 60 + seconds;
		} catch (Exception e) {
			Logger.error("error to parse time:" + timeString);
		}
		return 0;
	}


	/**
	 * 收起键盘
	 *
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus is null when no view has focus; the resulting exception is caught
			// and printed.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares the deadline and now as formatted strings, so the deadline must use the same format
	 * and that format must sort chronologically, such as yyyy-MM-dd HH:mm. It returns false only
	 * while the deadline is later than now; an equal time or empty input counts as passed.
	 */
	public static boolean isDeadlinePassed(String deadline, String format) {
		if (TextUtils.isEmpty(deadline) || TextUtils.isEmpty(format)) {
			return true;
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		String currentTime = simpleDateFormat.format(calendar.getTime());
		logWarn("LauncherUtils", "deadline = " + deadline + ", format = " + format + ", now = " + currentTime);

		if (deadline.compareTo(currentTime) > 0) {
			return false;
		}
		return true;
	}

	public static boolean isAtLeastKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static double distance(float x1, float y1, float x2, float y2) {
		float diff_x = x1 - x2;
		float diff_y = y1 - y2;
		return Math.sqrt(diff_x * diff_x + diff_y * diff_y);
	}

	public static Date parseDate(String date, String format) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.parse(date);
	}

	public static Date parseTimeOfDay(String time) throws ParseException {
		String[] splits = time.split(":");
		Integer hour = Integer.valueOf(splits[0]);
		Integer minute = Integer.valueOf(splits[1]);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTime();
	}
	private static Toast toast = null;

	public static void showToast(int resId) {
		String hintText = MyApplication.getInstance().getString(resId);
		showToastText(hintText);
	}

	/**
	 * Cancels any toast still showing, so rapid calls replace the message instead of queuing
	 * behind it.
	 */
	public static void showToastText(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 原始bitmap压缩保存到本地
	 */
	public static boolean saveScreenshot(Activity activity, String path, List<EtbViewFlipper> flippers, MultiScreenController multiScreenController) {
		// Size limit in bytes (150 KB) handed to saveBitmapFile.
		final int maxFileSize = 153600;

		// Sources are tried in order: the multi-screen video's TextureRenderView, then the first
		// flipper's IjkVideoView when it renders to a TextureRenderView, then the whole window
		// through the decor view's drawing cache. multiScreenController must not be null. Every
		// path returns true.
		if (multiScreenController.getVideoView() != null && multiScreenController.getVideoView().isShown() &&
				multiScreenController.getVideoView().getRenderView() instanceof TextureRenderView) {
			Bitmap drawBitmap = ((TextureRenderView) multiScreenController.getVideoView().getRenderView()).getBitmap();
			BitmapFileUtil.saveBitmapFile(drawBitmap, path, maxFileSize);
			return true;
		}

		if (flippers != null && !flippers.isEmpty()) {
			EtbVideoLayout mLayout = flippers.get(0).getVideoLayout();
			if (mLayout != null && mLayout.isShown()) {
				if (mLayout.getVideoView() instanceof IjkVideoView) {
					RenderView renderView = ((IjkVideoView) mLayout.getVideoView()).getRenderView();
					if (renderView instanceof TextureRenderView) {
						TextureRenderView textureRenderView = (TextureRenderView) renderView;
						BitmapFileUtil.saveBitmapFile(textureRenderView.getBitmap(), path, maxFileSize);
						return true;
					}
				} else if (mLayout.getVideoView() instanceof EtbVideoView) {

				}
			}
		}
		View v = activity.getWindow().getDecorView();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache();

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		String desc = "statusBarHeight = " + statusBarHeight / 2;
		// 获取屏幕宽和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
		int height = activity.getWindowManager().getDefaultDisplay().getHeight() / 2;

		BitmapFileUtil.saveBitmapFile(bitmap, path, maxFileSize);

		// Frees the drawing-cache bitmap once it has been written.
		v.destroyDrawingCache();

		return true;
    }
}
