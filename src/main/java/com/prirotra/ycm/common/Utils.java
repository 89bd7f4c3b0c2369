/*
 * Static helpers shared by the app's screens: toasts and one shared wait dialog, click debouncing,
 * text checks and spans, money and date formatting, date pickers that write into a TextView,
 * object conversion, coordinate conversion, and image decoding, saving and downloading. The only
 * mutable state is the static lastClickTime and progressDialog, so every caller shares one
 * debounce clock and one dialog. The date helpers share TIME_FORMAT: the default-slot methods and
 * the hour dialog produce "yyyy-MM-dd HH:mm-HH:mm" text. parseDate can read that text back because
 * SimpleDateFormat.parse stops after the pattern and ignores the "-HH:mm" tail.
 */
package com.prirotra.ycm.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.view.CommonDailog;
import com.prirotra.ycm.view.DateAndHourDialog;
import com.prirotra.ycm.view.DatePickerDialog;
import com.prirotra.ycm.view.LimitDatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 公共工具方法：提示、等待框、数字与日期格式、日期选择框、图片处理等
 */
public class Utils {

	/** 两次点击的最小间隔（毫秒） */
	private static final long FAST_CLICK_INTERVAL = 500;
	/**
	 * Elapsed-realtime milliseconds of the last click that isFastDoubleClick accepted; 0 means no
	 * click has been seen yet.
	 */
	private static long lastClickTime;

	/** 全局唯一的等待框 */
	private static CommonDailog progressDialog;

	/** 日期文字格式（日期选择框、证件日期等） */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	/** 时间文字格式（预约时间、下单时间等） */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
	/** 预约时段的结束时间格式，接在开始时间后面：yyyy-MM-dd HH:mm-HH:mm */
	private static final String DURATION_END_FORMAT = "HH:mm";

	/** 上门服务的可预约时段 */
	private static final int TO_DOOR_START_HOUR = 8;
	/**
	 * getNextHour compares with ">", so the end hour itself is still bookable; here the last slot
	 * starts at 22:00.
	 */
	private static final int TO_DOOR_END_HOUR = 22;
	/** 到店服务默认的可预约时段 */
	private static final int TO_STORE_START_HOUR = 8;
	/**
	 * Inclusive like TO_DOOR_END_HOUR, so the last store slot starts at 16:00.
	 */
	private static final int TO_STORE_END_HOUR = 16;

	/** 星级图片 */
	private static final int STAR_COUNT = 5;

	/* ********************************** 提示 ********************************** */

	public static void ShowToast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void ShowToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/**
	 * 显示服务器返回的信息，没有信息时显示默认文字
	 * @param context
	 * @param response 服务器返回（可为null）
	 * @param defaultMessage 默认文字
	 */
	public static void showWebApiMessage(Context context, BaseRestApi.Response<?> response, String defaultMessage) {
		// The server message wins only when the response exists and its message is non-empty. With
		// a null default and no server message, nothing is shown.
		String message = defaultMessage;
		if (response != null && StringUtils.isNotEmpty(response.getMsg())) {
			message = response.getMsg();
		}
		if (context != null && message != null) {
			ShowToast(context, message, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 显示等待框，已有的等待框先关闭
	 * @param context 必须是Activity
	 * @param message 提示文字
	 */
	public static void showProgressDialog(Context context, String message) {
		// Any previous dialog is closed first; once the field is overwritten, the old one could no
		// longer be dismissed.
		cancelProgressDialog();
		progressDialog = new CommonDailog(context);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * 关闭等待框
	 */
	public static void cancelProgressDialog() {
		if (progressDialog != null) {
			// dismiss can throw when the dialog's Activity window is already gone. The exception
			// is swallowed and the field is still cleared so the next show starts fresh.
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				// 所属Activity已销毁
			}
			progressDialog = null;
		}
	}

	/**
	 * 是否连续快速点击（两次点击间隔不足500毫秒）
	 */
	public static boolean isFastDoubleClick() {
		// elapsedRealtime is monotonic, so wall-clock changes cannot produce a negative or huge
		// interval.
		long time = SystemClock.elapsedRealtime();
		long interval = time - lastClickTime;
		// Example: clicks at 1000 and 1300 ms give an interval of 300, so the method returns true
		// without updating lastClickTime. A third click at 1600 is measured against 1000 (600 ms)
		// and is accepted.
		if (lastClickTime != 0 && 0 < interval && interval < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 是否已登录（已取得访问令牌）
	 */
	public static boolean isLogin() {
		// Login status is inferred only from a non-empty access token held by BaseRestApi.
		return StringUtils.isNotEmpty(BaseRestApi.getX_access_token());
	}

	/* ********************************** 文字 ********************************** */

	/**
	 * MD5（32位小写十六进制）
	 */
	public static String stringToMD5(String string) {
		if (string == null) {
			return null;
		}
		try {
			// The text is hashed as UTF-8. Any failure, including an unavailable algorithm, yields
			// null, the same as null input.
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// b & 0xFF turns the signed byte into 0–255. Values below 16 get a leading '0'
				// because toHexString drops it, so 0x0A becomes "0a" and the result is always 32
				// characters.
				if ((b & 0xFF) < 0x10) {
					hex.append('0');
				}
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 号码只显示后四位：尾号 1234
	 */
	public static String setXXXX(String number) {
		// Strings shorter than four characters, and null, come back unchanged. For example,
		// "13812345678" becomes "尾号 5678".
		if (number == null || number.length() < 4) {
			return number;
		}
		return "尾号 " + number.substring(number.length() - 4);
	}

	/**
	 * 资源文字（含一个%s）中插入value，value加粗
	 * @param start value在文字中的起始位置
	 */
	public static CharSequence getBoldText(Context context, int resId, String value, int start) {
		return getSpanText(context, resId, value, start, new StyleSpan(Typeface.BOLD));
	}

	/**
	 * 资源文字（含一个%s）中插入value，value显示为红色
	 * @param start value在文字中的起始位置
	 */
	public static CharSequence getRedText(Context context, int resId, String value, int start) {
		return getSpanText(context, resId, value, start, new ForegroundColorSpan(Color.RED));
	}

	/**
	 * The resource is formatted with value, then the span covers value's length starting at the
	 * caller-given start, with both ends clamped to the text. For example, "共%s元" with "12" and
	 * start 1 spans [1,3). A null value is formatted as "null", so the span length used is 4.
	 */
	private static CharSequence getSpanText(Context context, int resId, String value, int start, Object span) {
		String text = context.getString(resId, value);
		SpannableString spannable = new SpannableString(text);
		int begin = Math.min(Math.max(start, 0), text.length());
		int end = Math.min(begin + (value == null ? 4 : value.length()), text.length());
		spannable.setSpan(span, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public static boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
	}

	/**
	 * 身份证号码格式：15位数字或17位数字加数字/X
	 */
	public static boolean isId(String id) {
		// Checks the shape only. IsIdCard.isIDCard additionally checks the birth date and check
		// character.
		return id != null && Pattern.matches("^(\\d{15}|\\d{17}[\\dXx])$", id);
	}

	/**
	 * 是否全为汉字
	 */
	public static boolean checkNameChese(String name) {
		// Requires at least one character, all from the basic CJK ideograph range U+4E00–U+9FA5.
		// An empty string fails.
		return name != null && Pattern.matches("^[\\u4e00-\\u9fa5]+$", name);
	}

	/**
	 * 服务兵显示名，未指派时显示"待指派"
	 */
	public static String getDisplayWaiterName(String name) {
		return StringUtils.isNotEmpty(name) ? name : "待指派";
	}

	/**
	 * 违章处理状态：0未处理 1处理中 2已处理
	 */
	public static String getIllegalStatus(int status) {
		switch (status) {
		case 0:
			return "未处理";
		case 1:
			return "处理中";
		case 2:
			return "已处理";
		default:
			return "";
		}
	}

	/**
	 * 订单是否为议价中
	 */
	public static boolean isBargain(int orderStatus) {
		return orderStatus == 5;
	}

	/* ********************************** 数字 ********************************** */

	/**
	 * 金额文字（最多两位小数，不带多余的0），如 120、12.5
	 */
	public static String getStringByDouble(double value) {
		// Double.toString gives BigDecimal the shortest decimal form instead of the binary
		// expansion, so 0.125 rounds HALF_UP to 0.13. toPlainString avoids the "1.2E+2" that
		// stripTrailingZeros would otherwise show for 120.
		BigDecimal decimal = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP);
		// Zero is returned directly rather than relying on stripTrailingZeros for a zero value,
		// which some runtimes leave as 0.00.
		if (decimal.signum() == 0) {
			return "0";
		}
		return decimal.stripTrailingZeros().toPlainString();
	}

	/**
	 * 带人民币符号、两位小数的金额文字，如 ￥120.00
	 */
	public static String getFormatedDouble(double value) {
		// DecimalFormat rounds HALF_EVEN by default, unlike getStringByDouble, so 0.125 prints as
		// "￥0.12".
		return "￥" + new DecimalFormat("0.00").format(value);
	}

	/**
	 * 向上取整后的整数文字（车币个数）
	 */
	public static String getCeil(double value) {
		// Example: 2.1 gives "3" and -2.5 gives "-2". The long cast drops the ".0" that
		// String.valueOf(double) would print.
		return String.valueOf((long) Math.ceil(value));
	}

	/**
	 * 比较两个小数（按十进制数值比较）
	 * @return 负数：d1小于d2；0：相等；正数：d1大于d2
	 */
	public static int compareDoubleByBouble(double d1, double d2) {
		// BigDecimal.compareTo ignores scale, so 2.5 and 2.50 compare equal. Going through
		// Double.toString keeps binary noise out of the comparison.
		return new BigDecimal(Double.toString(d1)).compareTo(new BigDecimal(Double.toString(d2)));
	}

	/* ********************************** 日期 ********************************** */

	/**
	 * 解析时间文字（yyyy-MM-dd HH:mm，后面可接结束时间）
	 * @return 解析失败时返回null
	 */
	public static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			// A new SimpleDateFormat per call avoids sharing a non-thread-safe formatter.
			// Locale.US keeps the digits ASCII on any device locale, and an unparseable or
			// too-short string yields null.
			return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 毫秒数文字转成时间文字（yyyy-MM-dd HH:mm）
	 * @throws NumberFormatException 不是毫秒数时
	 */
	public static String parseDateFromLongString(String millis) {
		// A null or non-numeric argument throws. The result uses the device's default time zone.
		long time = Long.parseLong(millis.trim());
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(time));
	}

	/**
	 * 按格式输出时间
	 */
	public static String getCurrentTime(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 按格式比较日期与今天
	 * @return 负数：早于今天；0：今天；正数：晚于今天（无法解析时返回0）
	 */
	public static int compareCurrentDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		try {
			Date d = format.parse(date);
			// Today is formatted and re-parsed with the same pattern to truncate it to the
			// pattern's precision. With "yyyy-MM-dd", any time today compares as 0. A parse
			// failure also returns 0, indistinguishable from today.
			Date today = format.parse(format.format(new Date()));
			return d.compareTo(today);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 时间文字是否早于当前时间
	 */
	public static boolean isPrecededCurrent(CharSequence text) {
		// Null or unparseable text counts as not earlier, so it returns false.
		Date date = parseDate(text == null ? null : text.toString());
		return date != null && date.before(new Date());
	}

	/**
	 * 一小时的服务时段文字：yyyy-MM-dd HH:mm-HH:mm
	 */
	public static String getTimeDuration(Date start) {
		// The end is one hour later, and only its time is printed. A 23:00 start therefore reads
		// "…23:00-00:00" with no date change shown.
		Date end = new Date(start.getTime() + 60 * 60 * 1000L);
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(start) + "-"
				+ new SimpleDateFormat(DURATION_END_FORMAT, Locale.US).format(end);
	}

	/**
	 * 默认的上门时间：一小时后的整点，超出可预约时段则顺延到可预约的最早时刻
	 */
	public static String getToDoorCurrentTimeDuration() {
		return getTimeDuration(getNextHour(TO_DOOR_START_HOUR, TO_DOOR_END_HOUR));
	}

	/**
	 * 默认的到店时间：一小时后的整点，超出营业时段则顺延到营业的最早时刻
	 */
	public static String getToStoreCurrentTimeDuration() {
		return getTimeDuration(getNextHour(TO_STORE_START_HOUR, TO_STORE_END_HOUR));
	}

	/**
	 * Example with the store hours 8–16. At 14:35 the next slot is 15:00. At 16:20 it would be
	 * 17:00, which is past the limit, so it moves to 08:00 tomorrow. At 06:10 it would be 07:00,
	 * so it moves to 08:00 today. A 23:xx start rolls to 00:00 the next day and then moves to
	 * 08:00 that day.
	 */
	private static Date getNextHour(int minHour, int maxHour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 1);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour > maxHour) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, minHour);
		} else if (hour < minHour) {
			c.set(Calendar.HOUR_OF_DAY, minHour);
		}
		return c.getTime();
	}

	/* ********************************** 日期选择框 ********************************** */

	/**
	 * 选择日期，结果以yyyy-MM-dd写入textView
	 */
	public static void showDataTimeDialog(Context context, final TextView textView) {
		DatePickerDialog dialog = new DatePickerDialog(context);
		// The picker is preset only when the TextView already holds a parseable date.
		// Calendar.MONTH is passed as is, so it is 0-based.
		Date date = parseDateText(textView);
		if (date != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			dialog.setYear(c.get(Calendar.YEAR));
			dialog.setMonth(c.get(Calendar.MONTH));
			dialog.setDay(c.get(Calendar.DAY_OF_MONTH));
		}
		dialog.setCallBackListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void setDate(Calendar c) {
				textView.setText(getCurrentTime(DATE_FORMAT, c.getTime()));
			}
		});
		dialog.show();
	}

	/**
	 * 选择生日，结果以yyyy-MM-dd写入textView
	 */
	public static void showBirthdayDataTimeDialog(Context context, TextView textView) {
		// Same picker with no range limits; the caller cannot distinguish it from
		// showDataTimeDialog.
		showDataTimeDialog(context, textView);
	}

	/**
	 * 选择有范围限制的日期：isRegister为true时最晚为昨天（登记日期），否则最早为明天（保险起期）
	 */
	public static void showLimitDataTimeDialog(Context context, final TextView textView, boolean isRegister) {
		LimitDatePickerDialog dialog = new LimitDatePickerDialog(context, isRegister);
		dialog.setCallBackListener(new LimitDatePickerDialog.OnLimitDateSetListener() {
			@Override
			public void setDate(Calendar c) {
				textView.setText(getCurrentTime(DATE_FORMAT, c.getTime()));
			}
		});
		dialog.show();
	}

	/**
	 * 选择日期和整点（min到max点），结果以一小时时段 yyyy-MM-dd HH:mm-HH:mm 写入textView
	 */
	public static void _showDataAndHourDialog(Context context, final TextView textView, int min, int max) {
		// min and max are passed through to the dialog unchanged; the chosen hour is written back
		// as a one-hour slot via getTimeDuration.
		DateAndHourDialog dialog = new DateAndHourDialog(context, min, max);
		dialog.setCallBackListener(new DateAndHourDialog.OnDateAndHourSetListener() {
			@Override
			public void setDate(Calendar c) {
				textView.setText(getTimeDuration(c.getTime()));
			}
		});
		dialog.show();
	}

	/**
	 * Empty or unparseable text yields null. Text in TIME_FORMAT also parses, because only the
	 * date prefix is read.
	 */
	private static Date parseDateText(TextView textView) {
		CharSequence text = textView.getText();
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text.toString().trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/* ********************************** 对象转换 ********************************** */

	/**
	 * 对象的公有字段转成Map：基本类型装箱（int为Integer、long为Long、double为Double），
	 * Date转成毫秒数（Long），其他对象原样放入
	 */
	public static Map<String, Object> objectToMap(Object object) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (object == null) {
			return map;
		}
		// getFields returns public fields, including inherited ones. Static fields are skipped so
		// only instance data reaches the map. Null field values are stored as null entries.
		for (Field field : object.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				Object value = field.get(object);
				if (value instanceof Date) {
					// A Date becomes its epoch milliseconds as a Long; every other value goes in
					// as returned by Field.get, with primitives boxed.
					value = ((Date) value).getTime();
				}
				map.put(field.getName(), value);
			} catch (IllegalAccessException e) {
				// 公有字段不会发生
			}
		}
		return map;
	}

	/**
	 * 把列表（元素为对象或Map）按字段名转换成指定类型的列表
	 * @return object为null时返回null
	 */
	public static <T> List<T> convertObject(Object object, Class<T> cls) {
		if (object == null) {
			return null;
		}
		ObjectMapper mapper = new ObjectMapper();
		// Unknown keys in the source elements are ignored instead of failing. The input must be
		// convertible to a JSON array, since it is mapped to an ArrayList of cls.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper.convertValue(object,
				mapper.getTypeFactory().constructCollectionType(ArrayList.class, cls));
	}

	/* ********************************** 星级 ********************************** */

	/**
	 * 五颗星的图片列表（键"image"），前num颗为点亮。每次返回新的列表
	 */
	public static ArrayList<HashMap<String, Object>> getStarLevel(int num) {
		ArrayList<HashMap<String, Object>> starList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < STAR_COUNT; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// num of 0 or less leaves all five stars off, and 5 or more turns all on. Values are
			// platform drawable ids.
			map.put("image", i < num ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
			starList.add(map);
		}
		return starList;
	}

	/* ********************************** 地图 ********************************** */

	/**
	 * 坐标（国测局坐标）转换为百度地图坐标
	 */
	public static LatLng getLatLng(LatLng latLng) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = latLng.longitude;
		double y = latLng.latitude;
		// x is longitude and y is latitude. The point is turned into a radius and angle with small
		// sine and cosine corrections, then shifted by fixed offsets; the LatLng constructor takes
		// latitude first.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		double lng = z * Math.cos(theta) + 0.0065;
		double lat = z * Math.sin(theta) + 0.006;
		return new LatLng(lat, lng);
	}

	/* ********************************** 图片 ********************************** */

	/**
	 * 初始化图片加载（内存和磁盘缓存）
	 */
	public static void configImageLoader(Context context) {
		// Returning early keeps the first configuration; later calls cannot change cache settings.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The application context is used so the global loader does not hold an Activity. Tasks
		// run LIFO so the most recently requested images load first, and the disk cache is capped
		// at 50 MiB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 取得拍照或相册选择返回的图片文件路径
	 * @param activity
	 * @param data 返回的Intent
	 * @param compress 是否压缩为新文件（拍照只返回缩略图时总是保存为新文件）
	 * @return 图片文件路径，取不到时返回null
	 */
	public static String getImageByIntent(Activity activity, Intent data, boolean compress) {
		if (data == null) {
			return null;
		}
		String path = null;
		Bitmap bitmap = null;
		Uri uri = data.getData();
		if (uri != null) {
			// A file: URI already carries the path. Other URIs are resolved through the DATA
			// column of the content resolver.
			if ("file".equals(uri.getScheme())) {
				path = uri.getPath();
			} else {
				Cursor cursor = activity.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				}
			}
		}
		// Without a path, the camera's small thumbnail in the "data" extra is the only image and
		// must be saved as a file. With a path and no compression, the path is returned untouched.
		if (path == null) {
			Bundle extras = data.getExtras();
			if (extras != null && extras.get("data") instanceof Bitmap) {
				bitmap = (Bitmap) extras.get("data");
			}
		} else if (compress) {
			bitmap = getClipImageByPath(path);
		} else {
			return path;
		}
		// If decoding fails, the original path is returned; this is null when only the thumbnail
		// route was possible.
		if (bitmap == null) {
			return path;
		}
		// getExternalCacheDir is null when external storage is unavailable, so internal cache is
		// used instead. File names are millisecond timestamps.
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// If writing fails, the catch returns the original path, which is null for a
			// thumbnail-only result.
			return file.getAbsolutePath();
		} catch (Exception e) {
			return path;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 按文件路径读取图片，长边缩小到1024像素以内
	 */
	public static Bitmap getClipImageByPath(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Example: a 3000×4000 image has a long side of 4000. The sample goes 1 → 2 → 4 and stops
		// at 4000/4 = 1000, giving about 750×1000. The sample stays a power of two.
		while (size / sample > 1024) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 裁剪为圆形图片（取中间的正方形）
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: a 400×300 bitmap gives size 300 and source rect x 50–350, y 0–300, the centred
		// square.
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect src = new Rect((width - size) / 2, (height - size) / 2,
				(width - size) / 2 + size, (height - size) / 2 + size);
		Rect dst = new Rect(0, 0, size, size);
		// The oval is drawn first on a transparent canvas. SRC_IN then keeps bitmap pixels only
		// where the oval is opaque, so swapping the order would lose the mask. ARGB_8888 is needed
		// for the transparent corners.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(dst), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 以较省内存的方式（RGB_565）读取图片资源作为背景
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getBitmapDrawable(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 halves memory per pixel but drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			bitmap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		// decodeStream returns null for non-bitmap resources, so those fall back to the resource's
		// own drawable.
		if (bitmap == null) {
			// 非位图资源（如xml）
			return context.getResources().getDrawable(resId);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 下载网络文件到本地
	 * @return 是否下载成功
	 */
	public static boolean downloadNetFile(String url, File file) {
		if (url == null || file == null) {
			return false;
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The connect timeout is 10 s and the read timeout 20 s. getResponseCode below sends
			// the request, and any status other than 200 returns false before the target file is
			// touched.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// The body is copied in 8 KiB chunks until read returns -1.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			// Any failure deletes the target so a partial download is not left behind. This also
			// runs if the file was never created.
			file.delete();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
			if (connection != null) {
				// Disconnecting after the streams are closed releases the connection.
				connection.disconnect();
			}
		}
	}
}
