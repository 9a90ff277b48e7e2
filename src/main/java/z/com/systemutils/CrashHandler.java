/*
 * Installs one shared handler as the process-wide default for uncaught exceptions. It writes each
 * crash through ErrorLog, then passes it to whatever default handler was present before init. init
 * must run once at startup for crashes to be logged.
 */
package z.com.systemutils;

import android.content.Context;

import z.com.basic.ErrorLog;

/**
 * 全局未捕获异常处理（单例）：用 ErrorLog.writeErrorLog 把异常写入 <sd>/errorLog/error.txt
 * （zPhoneBaseInfo.uploadErrorLog 上传它），再交给原来的默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 设为默认的未捕获异常处理，原来的处理留作后续
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would store this handler as its own successor, and
		// uncaughtException would call itself without end.
		if (old != this) {
			defaultHandler = old;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written before delegating, so the record exists even if the previous handler
		// ends the process.
		ErrorLog.writeErrorLog(ex);
		// With no earlier handler the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
