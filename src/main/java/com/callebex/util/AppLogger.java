/*
 * Writes text entries to a per-launch log file under the external cache directory and prunes files
 * from earlier days. getInstance creates the single logger on first use, and its constructor fixes
 * the file path from the current time. log queues each entry onto one background thread, where
 * LogFileAppender appends it. startCleanup runs LogCleanupThread separately.
 */
package com.callebex.util;

import com.callebex.gameaccelerater.CallebexApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppLogger {
	
	public static AppLogger instance;
	String logPath;
	/**
	 * The size is checked before each append, so entries are dropped rather than rotated once the
	 * file reaches this size. A single append can push the file somewhat past 5 MB.
	 */
	private static final long MAX_LOG_SIZE = 5 * 1024 * 1024; // 5MB 限制
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(); // 单线程池

	protected AppLogger() {
		String rootDir = CallebexApplication.appContext.getExternalCacheDir()+"";
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String dateString = fmt.format(new Date());
		File logDir = new File(rootDir+"/CallebexLog");
		if(!logDir.exists() && !logDir.isDirectory()){
			logDir.mkdir();
		}
		// The name starts with the yyyy-MM-dd date, which LogCleanupThread compares against
		// today's date to decide what to delete.
		logPath = rootDir+"/CallebexLog/"+dateString+".log";
		
		File logFile = new File(logPath);
		if(!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static AppLogger getInstance() {
		if (instance != null)
			return instance;
		instance = new AppLogger();
		return instance;
	}
	
	private void appendToLog(String log) {
		String targetPath = logPath;
		String newLog = log + " \n";
	    // The single-thread executor runs queued writes one at a time in submission order, so
	    // entries keep the order in which log was called.
	    executor.execute(() -> {
	        File file = new File(targetPath);
	        // 检查文件大小是否超过限制
	        if (file.length() < MAX_LOG_SIZE) {
	            LogFileAppender.appendText(targetPath, newLog);
	        }
	    });
	}
	
	public static class LogFileAppender {

	    public static synchronized void appendText(String filePath, String text) {
	        try (FileOutputStream fos = new FileOutputStream(new File(filePath), true)) {
	            fos.write(text.getBytes());
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	public class LogCleanupThread extends Thread {

	    @Override
	    public void run() {
	        String rootDir = CallebexApplication.appContext.getExternalCacheDir() + "";
	        String path = rootDir + "/CallebexLog";

	        File logDir = new File(path);
	        if (!logDir.exists() && !logDir.isDirectory()) {
	            logDir.mkdir();
	        }

	        File dir = new File(path);
	        String[] files = dir.list();
	        if(files == null) return;

	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	        String nowTime = df.format(new Date());

	        for (int i = 0; i < files.length; i++) {
	            String fileName = files[i];

	            if(fileName.length() < 10){
	                continue;
	            }

	            String fileTime = fileName.substring(0,0+10);
	          
	            // The date format has a fixed width and zero padding, so string order matches date
	            // order. A prefix equal to or later than today is kept, and any name whose first
	            // ten characters sort lower is deleted.
	            if(nowTime.compareTo(fileTime) <= 0){
	                continue;
	            }

	            new File(path+"/"+fileName).delete();
	        }
	    }
	}
	
	public void log(String logText){
		// Each entry starts with a line break, a dashed separator and the current time string, and
		// appendToLog adds a trailing space and newline.
		instance.appendToLog("\n -----------------------------------------"+SystemUtils.getNowTimeString()+logText);
	}
	
	public void startCleanup(){
		LogCleanupThread thread = new LogCleanupThread();
		thread.start();
	}

}
