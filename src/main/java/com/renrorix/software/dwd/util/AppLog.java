/*
 * Sends log messages to the Android log under one tag and, once setBuffer attaches a buffer, also
 * queues them as LogEntry objects that flushTo writes to the database in one transaction and then
 * trims. A single lazily created instance holds the level and buffer, and the static methods reach
 * it through getInstance. The level-checked calls drop messages below the current level before any
 * output. One shared lock serialises writes, buffer swaps and flushes.
 */
package com.renrorix.software.dwd.util;

import android.util.Log;

import com.renrorix.software.dietwatcher.data.DatabaseManager;

import java.util.Date;
import java.util.Vector;

/**
 * {@link Log} wrapper for logging.
 */
public class AppLog {

	private static AppLog instance = null;

    /**
     * Held by logDebug, write, setBuffer and flushTo, so no entry is added while a flush inserts
     * and clears the buffer.
     */
    static Object lock = new Object();

    public enum LogLevel {
		DEBUG,
		TRACE,
		INFO,
		ERROR,
		CRITICAL
	};

	/**
	 * Starts at INFO, so DEBUG and TRACE are dropped until setLevel lowers it. Levels compare by
	 * enum order, from DEBUG up to CRITICAL.
	 */
	LogLevel level = LogLevel.INFO;
	/**
	 * Raw Vector of LogEntry objects. While it is null, messages go only to the Android log.
	 */
	Vector buffer = null;


	public static void logDebug(String str)
	{
        synchronized(lock) {
            // DEBUG has the lowest ordinal, so this passes only when the level is DEBUG. Debug
            // messages bypass write and are never buffered.
            if (getInstance().level.ordinal() <= LogLevel.DEBUG.ordinal())
                Log.d("WWD_APP", str);
        }
	}

	public static void setLevel(LogLevel logLevel) {
		getInstance().level = logLevel;
	}

	/**
	 * Gets the level of logging currently being output.
	 *
	 * @return log level
	 */
	public static LogLevel getLevel() {
		return getInstance().level;
	}

	public static void setBuffer(Vector logBuffer, boolean b)
	{
		// The same lock as write, so the buffer cannot change between its null check and add.
		synchronized (lock) {
			getInstance().buffer = logBuffer;
		}
	}

	public static void logError(AppHelpers.LogCategory category, String errorMsg) {
		log(LogLevel.ERROR, category, errorMsg);
	}

    /**
     * An instance method, so callers use getInstance().flushTo(...), and a buffer must have been
     * attached first. Holding the lock for the whole flush stops write from adding entries between
     * the inserts and the clear.
     */
    public void flushTo(DatabaseManager dbm) {
        long startTime = new Date().getTime();

        synchronized (lock) {
            LogEntry e;

            dbm.beginTransaction();

            for (Object aBuffer : buffer) {
                e = (LogEntry) aBuffer;
                dbm.insertErrorLog(e);
            }
            dbm.setTransactionSuccessful();
            dbm.endTransaction();
            buffer.clear();

            dbm.trimErrorLog();
        }


        long endTime = new Date().getTime();
        logDebug("Flush+Trimming log took "+(endTime-startTime)+" ms");
    }

	private static void log(final LogLevel logMsgLevel, AppHelpers.LogCategory category, final String infoMsg) {

		// Example: at level INFO (ordinal 2), ERROR (3) passes and TRACE (1) is dropped.
		if (logMsgLevel.ordinal() >= getInstance().level.ordinal()) {
            write(logMsgLevel, category, infoMsg);
		}
	}

	/**
	 * Logs a message at INFO level.
	 */
	public static void logInfo(String msg) {
		log(LogLevel.INFO, AppHelpers.LogCategory.GENERAL, msg);
	}

    /**
     * Logs a message at INFO level under the given category.
     */
    public static void logInfoCategory(AppHelpers.LogCategory category, String msg) {
        log(LogLevel.INFO, category, msg);
    }

	/**
	 * Writes to the Android log directly, whatever the level, then sends one ERROR entry per stack
	 * frame and the message last.
	 */
	public static void logException(AppHelpers.LogCategory category, String s, Throwable exc) {
		Log.e("WWD_APP", s, exc);

        StackTraceElement frames[] = exc.getStackTrace();

        for(StackTraceElement frame:frames){
            logError(category, frame.toString());
        }

		logError(category, "Exception:" + exc.getMessage());
	}

	public static void logTrace(AppHelpers.LogCategory category, String trace) {
		log(LogLevel.TRACE, category, trace);
	}

	private static void write(LogLevel level, AppHelpers.LogCategory category, String msg)
	{
        synchronized (lock) {
            switch (level) {
                case DEBUG:
                    Log.d("WWD_APP", msg);
                    break;
                case TRACE:
                case INFO:
                    Log.i("WWD_APP", msg);
                    break;
                case ERROR:
                case CRITICAL:
                    Log.e("WWD_APP", msg);
                    break;
                default:
                    break;
            }

            // The entry text is the level name, two spaces, then the message, so ERROR with "disk
            // full" gives "ERROR  disk full".
            LogEntry e = new LogEntry(category, level.toString() + "  " + msg);

            if (getInstance().buffer != null) {
                getInstance().buffer.add(e);
			}
        }
	}


	 /**
	  * Synchronized on the class, so two first callers cannot create two instances.
	  */
	 public static synchronized AppLog getInstance() {
	        if (instance == null)
	            instance = new AppLog();
	        return instance;
	 }
}
