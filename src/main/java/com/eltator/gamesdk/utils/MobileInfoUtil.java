/*
 * Collects device facts: whether the display has a cutout, screen resolution, CPU hardware, name,
 * maximum frequency and core count, RAM and storage sizes, and whether any camera has a flash.
 * Values come from platform services, resources, reflection and /proc or /sys files. Failures are
 * caught and turn into "", 0, "0" or false rather than exceptions. Memory and storage sizes are
 * divided by unit_size before being returned as strings.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.regex.Pattern;

public class MobileInfoUtil {

	/**
	 * Pattern.matches needs a full match, so only cpu0 to cpu9 are accepted, and entries such as
	 * cpufreq or cpuidle are left out; getCpuCores therefore counts at most ten.
	 */
	private static final FileFilter CPU_FILTER = new FileFilter() {

		@Override
		public boolean accept(File pathname) {
			return Pattern.matches("cpu[0-9]", pathname.getName());
		}
	};

	//刘海屏识别

	private static boolean checkMiUI(Context context) {
		// Calls the hidden SystemProperties.getInt by reflection with default 0 and reports true
		// only when the property equals 1; any reflection failure gives false.
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl
					.loadClass("android.os.SystemProperties");
			//参数类型
			@SuppressWarnings("rawtypes")
			Class[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			typeArgs[1] = int.class;
			Method get = SystemProperties.getMethod("getInt", typeArgs);
			//参数
			Object[] valueArgs = new Object[2];
			valueArgs[0] = "ro.miui.notch";
			valueArgs[1] = Integer.valueOf(0);
			ret = (Integer) get.invoke(SystemProperties, valueArgs) == 1;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Calls a static vendor method by reflection; the class object passed to invoke is ignored for
	 * static methods. A missing class or method gives false.
	 */
	private static boolean checkHuaWei(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class HwNotchSizeUtil = cl
					.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			@SuppressWarnings("rawtypes")
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (Boolean) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Asks the package manager for a vendor feature flag; any exception gives false.
	 */
	private static boolean checkOppo(Context context) {
		try {
			return context.getPackageManager().hasSystemFeature(
					"com.oppo.feature.screen.heteromorphism");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Calls the static method by reflection with the constant passed as it stands, and returns
	 * false if the class is absent.
	 */
	private static boolean checkVivo(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class FtFeature = cl.loadClass("android.util.FtFeature");
			@SuppressWarnings("rawtypes")
			Method get = FtFeature.getMethod("isFeatureSupport", int.class);
			ret = (Boolean) get.invoke(FtFeature, 0x00000020);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * The framework resource id is 0 when the string does not exist, so true means the string
	 * resource exists and is non-empty.
	 */
	private static boolean checkSamSung(Context context) {
		boolean ret = false;
		try {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
			String spec = null;
			if (resourceId > 0) {
				spec = res.getString(resourceId);
			}
			ret = spec != null && !TextUtils.isEmpty(spec);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return ret;
	}

	/**
	 * Reads a framework boolean resource only when it exists; otherwise the result stays false.
	 */
	private static boolean checkLenovo(Context context) {
		boolean ret = false;
		try {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("config_screen_has_notch", "bool", "android");
			if (resourceId > 0) {
				ret = res.getBoolean(resourceId);
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return ret;
	}

	/**
	 * Reads a public static field, which is why get receives null; a missing class or field is
	 * logged and gives false.
	 */
	private static boolean checkFlyme() {
		boolean ret = false;
		Class flimeFeature;
		try {
			flimeFeature = Class.forName("flyme.config.FlymeFeature");
			ret = (Boolean) flimeFeature.getDeclaredField("IS_FRINGE_DEVICE").get(null);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return ret;
	}

	/**
	 * Below API 28 this returns false. The context must be an Activity; anything else throws a
	 * ClassCastException that is caught and gives false. Insets are null before the decor view is
	 * attached, which also gives false.
	 */
	private static boolean checkP(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				Activity mActivity = (Activity) context;
				WindowInsets windowInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();
				if (windowInsets == null) {
					return false;
				}
				DisplayCutout displayCutout = windowInsets.getDisplayCutout();
				if (displayCutout != null) {
					if (displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() != 0) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return false;
	}


	/**
	 * Divisor applied to byte counts: 1024 up to API 24 and 1000 above it, so 2,048,000 bytes is
	 * reported as "2000" or "2048".
	 */
	private static final int unit_size = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) ? (1024) : (1000);

	/**
	 * The || chain stops at the first probe that returns true, so later probes do not run; checkP
	 * alone needs an Activity context.
	 */
	public static boolean isBangScreen(Context context) {
		return checkHuaWei(context) || checkVivo(context) || checkMiUI(context)
				|| checkOppo(context) || checkSamSung(context) || checkLenovo(context)
				|| checkFlyme() || checkP(context);
	}

	/**
	 * 获取当前分辨率
	 */
	public static String getScreenResolution(Context context) {
		// Produces width "x" height in pixels from the resources' display metrics, e.g.
		// "1080x2340".
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * 获取CUP型号
	 */
	public static String getCpuHardWare() {
		return Build.HARDWARE;
	}

	/**
	 * 获取CUP名称
	 */
	public static String getCpuName() {
		// Splits each line at the first colon followed by whitespace, so "Processor\t: X" gives
		// key "Processor\t", trimmed, and value "X". Returns "" when no line matches or reading
		// fails.
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			// The name is on the "model name", "Processor" or "Hardware" line, not on the
			// "processor" index lines.
			String text;
			while ((text = br.readLine()) != null) {
				String[] array = text.split(":\\s+", 2);
				if (array.length > 1 && Arrays.asList("model name", "Processor", "Hardware").contains(array[0].trim())) {
					return array[1];
				}
			}
		} catch (IOException e) {
		}
		return "";
	}

	/**
	 * 获取CUP最大频率（单位MHZ）
	 */
	public static String getCpuMaxFrep() {
		// Runs cat on cpu0's cpuinfo_max_freq (kHz) and reads it in 24-byte chunks. Each chunk
		// converts the whole buffer, including bytes left from the previous read. Any failure,
		// including a parse error, leaves "".
		String msg = "";
		try {
			String[] cmd = {"/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			ProcessBuilder processBuilder = new ProcessBuilder(cmd);
			Process process = processBuilder.start();    // 启动一个新进程执行命令
			InputStream inputStream = process.getInputStream();
			byte[] bs = new byte[24];
			String content = "";

			while (inputStream.read(bs) != -1) {
				content = content + new String(bs);
			}
			inputStream.close();

			if (!TextUtils.isEmpty(content)) {
				// 换算成MHz
				double maxFreqKHz = Double.parseDouble(content);
				int result = (int) (maxFreqKHz / 1000);
				msg = String.valueOf(result);
			} else {
				msg = content;
			}
		} catch (Exception e) {
		}
		return msg.trim();
	}

	/**
	 * 获取CPU核数
	 *
	 * @return 返回CPU核数
	 */
	public static int getCpuCores() {
		try {
			// listFiles returns null when the directory cannot be read; the NullPointerException
			// is caught and 0 is returned.
			return new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 获取RAM可用内存
	 *
	 * @return 返回可用内存字符串
	 */
	public static String getRamAvailableMemory(Context context) {
		// availMem is in bytes; if the service is missing the fresh MemoryInfo keeps 0 and "0" is
		// returned.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		if (activityManager != null) {
			activityManager.getMemoryInfo(outInfo);
		}
		return String.valueOf(outInfo.availMem / unit_size);
	}

	/**
	 * 获取RAM总内存
	 *
	 * @return 返回总内存字符串
	 */
	public static String getRamTotalMemory() {
		// Parses the first line of /proc/meminfo, expected as "MemTotal: <n> kB". Example: 3824000
		// kB × 1024 = 3,915,776,000 bytes, which above API 24 is divided by 1000 to give
		// "3915776". Any failure leaves 0.
		long mTotal = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8 * 1024);
			String kvSplit = "\\s+";
			String baseKv = bufferedReader.readLine();
			String[] baseKvArray = baseKv.split(kvSplit);
			for (String s : baseKvArray) {
			}
			mTotal = Long.valueOf(baseKvArray[1]) * 1024;
			bufferedReader.close();
		} catch (Exception e) {
		}
		return String.valueOf(mTotal / unit_size);
	}

	//===================================================================
	//  获取ROM空间
	//===================================================================

	/**
	 * 获取ROM可用内存
	 *
	 * @return 返回可用内存字符串
	 */
	public static String getRomAvailableMemory() {
		// Available blocks times block size on the data partition gives free bytes. Example:
		// 1,000,000 × 4096 = 4,096,000,000, which above API 24 gives "4096000".
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long mBlockSize = stat.getBlockSize();
		long mAvailableBlocks = stat.getAvailableBlocksLong();
		return String.valueOf(mAvailableBlocks * mBlockSize / unit_size);
	}

	/**
	 * 获取ROM总内存
	 *
	 * @return 返回总内存字符串
	 */
	public static String getRomTotalMemory() {
		// Uses the total block count of the data partition instead of the available one, with the
		// same unit_size division.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long mBlockSize = stat.getBlockSize();
		long mTotalBlocks = stat.getBlockCount();
		return String.valueOf(mTotalBlocks * mBlockSize / unit_size);
	}

	/**
	 * 当前设备是否有闪光灯
	 *
	 * @return true  支持
	 * false 不支持
	 */
	public static boolean isHasCameraLight(Context context) {
		// Returns true at the first camera reporting a flash. If FLASH_INFO_AVAILABLE is null,
		// unboxing throws, and the catch ends the scan with false; any error from the camera
		// service also gives false.
		CameraManager manager = (CameraManager) context.getSystemService(
				Context.CAMERA_SERVICE);
		boolean isAvailable = false;
		try {
			String[] ids = manager.getCameraIdList();
			for (String id : ids) {
				CameraCharacteristics c = manager.getCameraCharacteristics(id);
				Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				if (flashAvailable) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}
}
