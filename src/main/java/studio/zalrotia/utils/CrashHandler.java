/*
 * Process-wide uncaught-exception handler kept as a single instance. On a non-null throwable it
 * starts a toast thread and gathers the app version and each readable Build field into info. It
 * writes those pairs and the stack traces to a timestamped log file, waits three seconds and kills
 * the process. context must be assigned before a crash, because the toast, the package lookup and
 * the log path all use it. defaultHandler is called only for a null throwable.
 */
package studio.zalrotia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	public Context context;
	private static CrashHandler instance = new CrashHandler();
	/**
	 * Key/value pairs written at the top of the log; filled during uncaughtException.
	 */
	private Map<String, String> info = new HashMap<>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	public Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	/**
	 * Creates the folder under the app's external files directory if needed, and replaces any file
	 * of the same name with an empty one. An IOException is only printed, and the File is still
	 * returned.
	 */
	private static File createLogFile(Context context, String path, String fileName) {
		File tempFile = new File(context.getExternalFilesDir(null), path);
		if (!tempFile.exists())
			tempFile.mkdirs();
		File mFile = new File(tempFile + "/" + fileName);
		try {
			if (!mFile.exists()) {
				mFile.createNewFile();
			} else {
				mFile.delete();
				mFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mFile;
	}

	/**
	 * Writes one key=value line per info entry, then the stack trace of ex followed by each
	 * cause's own trace. Returns the file name, or null when writing throws. The name is still
	 * returned when storage is not mounted and nothing is written.
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> iterator = info.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			// The name is the formatted local time, a dash, the epoch milliseconds and .log.
			fileName = dateFormat.format(new Date()) + "-" + timestamp + ".log";
			if (Environment.getExternalStorageState().equals(Environment
					.MEDIA_MOUNTED)) {
				File logDir = createLogFile(context, "/cache", fileName);
				FileOutputStream fileOutputStream = new FileOutputStream(logDir);
				fileOutputStream.write(sb.toString().getBytes());
				fileOutputStream.close();
			}
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
			fileName = null;
		}
		return fileName;
	}

	public static CrashHandler getInstance() {
		return instance;
	}
	
	@Override
	public final void uncaughtException(Thread thread, final Throwable throwable) {
		boolean isProcessed = false;
		// A null throwable is the only unprocessed case, and it goes to defaultHandler when one is
		// set.
		if (throwable == null) {
			isProcessed = false;
		} else {
			// ToastThread prepares its own Looper, so the toast does not depend on the crashing
			// thread.
			new ToastThread(this).start();
			Context context = this.context;
			try {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
					String versionCode = packageInfo.versionCode + "";
					info.put("versionName", versionName);
					info.put("versionCode", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("CrashHandler", "an error occured when collect package info", e);
			}
			// Reads every static field of Build by reflection. A field that fails, for example
			// through toString on a null value, is logged and skipped.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					info.put(field.getName(), field.get(null).toString());
					Log.d("CrashHandler", field.getName() + " : " + field.get(null));
				} catch (Exception e) {
					Log.e("CrashHandler", "an error occured when collect crash info", e);
				}
			}
			throwable.printStackTrace();
			saveCrashLog(throwable);
			isProcessed = true;
		}
		if (!isProcessed && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			// The 3 s pause leaves the toast time to appear before the process is killed;
			// System.exit follows killProcess.
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}
}
