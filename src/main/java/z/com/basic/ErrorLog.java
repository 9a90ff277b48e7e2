/*
 * Uncaught-exception handler that forwards each crash to the default handler that existed when it
 * was built, and otherwise writes the stack trace to a file itself. writeErrorLog is public, so
 * other handlers can call it directly.
 */
package z.com.basic;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃日志：未捕获异常交给原来的默认处理器（InitMainApplication 中为 CrashHandler，由它调用
 * writeErrorLog 写入 SD 卡 /errorLog/error.txt，下次启动时由 zPhoneBaseInfo.uploadErrorLog 上传），
 * 没有默认处理器时自己写。
 */
public class ErrorLog implements Thread.UncaughtExceptionHandler {
	/** 创建时的默认处理器（InitMainApplication 中为先装好的 CrashHandler） */
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public ErrorLog() {
		// Read only once here, so this is whatever handler was installed as default before this
		// object was created.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			writeErrorLog(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * 写日志文件：覆盖写，只保留最近一次崩溃（上传后文件即被删除）。
	 */
	public static void writeErrorLog(Throwable ex) {
		PrintWriter pw = null;
		try {
			File file = new File(StoreHelper.getSDDir() + "/errorLog/error.txt");
			file.getParentFile().mkdirs();
			// false means overwrite. PrintWriter does not throw on write errors, so only failures
			// while opening the file reach the catch.
			pw = new PrintWriter(new FileWriter(file, false));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			ex.printStackTrace(pw);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
