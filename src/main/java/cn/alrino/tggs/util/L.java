/*
 * Sends log text to Android's Log under one tag and can append lines to a per-day file. Each level
 * method goes through print, which drops empty text and ignores unknown levels. writeLogs works
 * apart from print and adds a time and level label to each line. print and writeLogs are static
 * synchronized, so they share one class-wide lock.
 */
package cn.alrino.tggs.util;

import android.util.Log;

import cn.alrino.tggs.constant.Config;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 日志工具
 */
public class L
{
    private static final String TAG = "GGS";
    
    /**
     * Each day's file name adds "_yyyy-MM-dd" to this path.
     */
    public static final String PERSIST_PATH = Config.LOGS_DIR + File.separator + "log";

    public static void p(String log)
    {
        System.out.println(log);
        d(log);
    }

    /**
     * Android原生日志输出
     * @param text
     */
    public static void v(String text)
    {
        print(text, Log.VERBOSE);
    }
    
    public static void d(String text)
    {
        print(text, Log.DEBUG);
    }
    
    public static void i(String text)
    {
        print(text, Log.INFO);
    }
    
    public static void w(String text)
    {
        print(text, Log.WARN);
    }
    
    public static void e(String text)
    {
        print(text, Log.ERROR);
    }
    
    public static void e(String text, Throwable throwable)
    {
        // The throwable's message is appended to the text, and then each stack frame is logged as
        // its own ERROR entry.
        text += "#message:" + throwable.getMessage();
        print(text, Log.ERROR);
        StackTraceElement[] elements = throwable.getStackTrace();
        for(StackTraceElement e : elements)
        {
            print(e.toString(), Log.ERROR);
        }
    }

    /**
     * Android原生日志输出
     * @param text
     */
    private synchronized static void print(String text, int level)
    {
        // Text that Utils.isEmpty reports as empty is never logged.
        if(! Utils.isEmpty(text))
        {
            // Only these five levels are printed; any other level value is silently ignored.
            switch(level)
            {
            case Log.DEBUG:
                Log.d(TAG, text);
                break;
            case Log.INFO:
                Log.i(TAG, text);
                break;
            case Log.WARN:
                Log.w(TAG, text);
                break;
            case Log.ERROR:
                Log.e(TAG, text);
                break;
            case Log.VERBOSE:
                Log.v(TAG, text);
                break;
            }
        }
    }
    
    /**
     * 持久化输出
     * @param text
     */
    public synchronized static void writeLogs(String text, int level)
    {
    	StringBuilder sb = new StringBuilder();
    	// A line starts with the time, for example "[14:05:09][INFO ]\t"; an unknown level adds no
    	// label.
    	sb.append("[" + DateUtil.toTime(System.currentTimeMillis(), "HH:mm:ss") + "]");
		switch(level)
		{
		case Log.DEBUG:
			sb.append("[DEBUG]\t");
			break;
		case Log.INFO:
			sb.append("[INFO ]\t");
			break;
		case Log.WARN:
			sb.append("[WARN ]\t");
			break;
		case Log.ERROR:
			sb.append("[ERROR]\t");
			break;
		case Log.VERBOSE:
			sb.append("[VERBOSE]\t");
			break;
		}
    	
    	RandomAccessFile raf = null;
    	try
    	{
    		// The date in the name starts a new file each day, and later calls on the same day
    		// append to it.
    		final String fileName = PERSIST_PATH + "_" + DateUtil.toTime(System.currentTimeMillis(), "yyyy-MM-dd");
    		File logFile = new File(fileName);
    		if(! logFile.exists())
    		{
    			// The file can only be created when the logs directory already exists; otherwise
    			// the IOException is caught and printed.
    			logFile.createNewFile();
    		}
			raf = new RandomAccessFile(fileName, "rw");
			long fileLength = raf.length();
			raf.seek(fileLength);
			// Seeking to the end appends the line; writeBytes keeps only the low eight bits of
			// each char.
			raf.writeBytes(sb.toString() + text + "\r\n");
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		if(raf != null)
    		{
    			try
    			{
    				raf.close();
    			}
    			catch (IOException e)
    			{
    			}
    		}
    	}
    }
}
