/*
 * Catches uncaught exceptions for the whole process, records device details and the stack trace,
 * then may schedule a relaunch before ending the process. init must run first: it stores the
 * Context that every later step uses and installs this object as the default handler, keeping the
 * previous one. On a crash, handleCrash fills extraInfo through collectDeviceInfo and passes it
 * with the trace to saveCrashLog. shouldRestart then decides whether restartApp schedules a
 * relaunch, and the process is killed afterward. reportError is separate: it only sends a message
 * to the server.
 */
package com.callebex.util;

import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callebex.bean.MyError;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.appstart.AppStartActivity;
import com.callebex.webserver.CallebexApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	public static final String TAG = "CrashHandler";

    /**
     * SharedPreferences file and key that hold the wall-clock time of the last crash restart.
     * shouldRestart uses them to allow at most one restart per RESTART_INTERVAL_MS.
     */
    private static final String PREFS_NAME = "ll_crash_restart";
    private static final String KEY_LAST_RESTART = "last_restart_at";
    private static final long RESTART_INTERVAL_MS = 60_000L;
	

	//CrashHandler实例
	private static CrashHandler instance;
	
	private Context context;
	
	/**
	 * The handler that was installed before init. uncaughtException delegates to it only when
	 * handleCrash returns false.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	/**
	 * Filled by collectDeviceInfo and written as key=value lines at the top of each crash log.
	 * Entries persist between calls, and a repeated key overwrites the old value. Because this is
	 * a HashMap, the line order is not fixed.
	 */
	private Map<String, String> extraInfo = new HashMap<String,String>();
	
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler(){}
	
	public static CrashHandler getInstance() {
		if(instance == null){
			instance = new CrashHandler();
		}
		return instance;
	}

    /**
     * Returns false only for a null throwable. Any other throwable counts as handled once saving
     * has been attempted, even if the file write failed.
     */
    private boolean handleCrash(Throwable ex) {
        if(ex == null) {
            return false;
        }
        collectDeviceInfo(context);

        new Thread(){
            @Override
            public void run() {
            }
        }.start();

        String crashLogFileName = saveCrashLog(ex);

        return true;
    }

    /**
     * 不处理错误，只上报服务器
     */
    public static void reportError(String msg) {
        // Stays 0 when uid is not a number, because the parse failure is swallowed.
        int uidint = 0;
        try {
            uidint = Integer.parseInt(CallebexApplication.uid);
        }catch (Exception e){
        }
        MyError error = new MyError(uidint, CallebexApplication.appSettedGameId, SystemUtils.getOrCreateAndroidId(), SystemUtils.getVersionName(CallebexApplication.appContext), 1, msg, CallebexApplication.cachedCode);
        // The error is serialized with fastjson and posted through CallebexApi. The reply is read
        // as StringCipher-encoded JSON that carries an integer code field.
        String errorJson = JSON.toJSONString(error);
        CallebexApi.reportClientErrorDefault(errorJson, new CallebexApi.DefaultCallback() {

            @Override
            public void onSuccess(String result) {
                JSONObject resultJSON = JSON.parseObject(StringCipher.decode(result));
                int code = resultJSON.getInteger("code");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
	
	//保存错误日志
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key+"=" + value + "\n");
		}
		
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// After the full trace, each cause in the chain is printed again on its own.
		while(cause!=null){
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		// The text goes to CallebexApplication.saveError before the file write, so it is recorded
		// even when no external storage is mounted.
		writeLog(sb.toString());
		try {
			long timeStamp = System.currentTimeMillis();
			String date = dateFormat.format(new Date());
			// The formatted time is combined with epoch milliseconds, so two crashes in the same
			// second still get distinct file names.
			String fileName = "crash-"+date+"-"+timeStamp+".log";
			// When storage is not mounted, no file is written but the name is still returned. Null
			// is returned only when the write throws.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				String path = context.getExternalCacheDir()+"/CalleBexCrash/";
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				FileOutputStream fos = new FileOutputStream(path+fileName);
				try {
					fos.write(sb.toString().getBytes());
					readLogFile(path + fileName);
				} finally {
					fos.close();
				}
			}
			return fileName;
		} catch (Exception e) {
			Log.e(TAG,"an error occured while writing file...",e);
		}
		return null;
	}

    public static void writeLog(String log){
        CallebexApplication.saveError(log);
    }

    private void restartApp() {
        // NEW_TASK lets the start activity launch from a non-Activity context, and CLEAR_TOP puts
        // it at the top of its task.
        Intent intent = new Intent(context, AppStartActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent restartIntent;
        // On API 35 and later, the PendingIntent carries options that allow the creator's
        // background-activity-start permission to apply when the alarm fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ActivityOptions opts = ActivityOptions.makeBasic();
            if (Build.VERSION.SDK_INT >= 36) {
                // ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOW_ALWAYS (API 36; not in the SDK 35 jar)
                opts.setPendingIntentCreatorBackgroundActivityStartMode(3);
            } else {
                opts.setPendingIntentCreatorBackgroundActivityStartMode(
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            }
            restartIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE,
                opts.toBundle());
        } else {
            restartIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // ELAPSED_REALTIME counts from boot, so the alarm fires about one second later
            // whatever the wall clock does. By then uncaughtException has already killed this
            // process.
            alarmManager.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000L,
                restartIntent);
            return;
        }
        // Without an AlarmManager no relaunch is scheduled. The process is killed here only when
        // no previous handler exists, and uncaughtException kills it anyway afterward.
        if (defaultHandler == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

	//读取日志文件
    private void readLogFile(String filePath) {
        // 检查文件是否存在
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(context,"日志文件不存在！",Toast.LENGTH_SHORT).show();
            return;
        }

        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(filePath);
            // Decodes as GBK, but each line is discarded, so the charset affects nothing that is
            // returned.
            br = new BufferedReader(new InputStreamReader(fis, "GBK"));

            // 逐行读到文件末尾，内容不做处理
            while (br.readLine() != null) {
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * 采集手机设备信息
	 */
	public void collectDeviceInfo(Context context) {
		try {
			/**
			 * PackageInfo该类包含系统为应用程序包分析出的信息；
			 * 传递GET_ACTIVITIES将请求有关任何包含的活动的信息；
			 * 而PackageManager该类提供了一个非固定接口，用于检索打包到系统的各种信息
			 */
			PackageManager pm = context.getPackageManager();
			// Version fields come from this app's own package. If the lookup fails, it is logged
			// and the Build fields are still collected.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
			if(pi!=null){
				//versionName 为 null 时记为字符串 "null"
				String versionString = pi.versionName==null?"null":pi.versionName;
				String versionCode = pi.versionCode+"";
				extraInfo.put("versionName", versionString);
				extraInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG,"an error occured when collect package info",e);
		}
		// Reflects every static field declared on android.os.Build and stores its value under the
		// field name. A field whose value is null throws in toString and is skipped with an error
		// log.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				extraInfo.put(field.getName(), field.get(null).toString());
				String name = field.getName(); 
				String value = Objects.toString(field.get(null));
			} catch (Exception e) {
				Log.e(TAG,"an error occured when collect crash info",e);
			}
		}
	}


	/**
	 * 注册为默认的未捕获异常处理器，并保存原有的处理器
	 */
	public void init(Context ctx){
		// collectDeviceInfo, saveCrashLog, readLogFile, restartApp and shouldRestart all use this
		// stored context.
		context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}



	@Override
	public void uncaughtException(Thread thread, Throwable ex) {


        // When handleCrash declines and there is no previous handler, control falls through to the
        // restart check and the process kill.
        if (!handleCrash(ex)) {
            if (defaultHandler != null) {
                //如果自定义处理CrashHandler没有处理，就用defaultHandler处理
                defaultHandler.uncaughtException(thread, ex);
                return;
            }
        }

        // This only schedules the relaunch. The process is killed right after in every case, and
        // the alarm starts AppStartActivity about one second later.
        if (shouldRestart()) {
            restartApp();
        }
        //结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
	}


    private boolean shouldRestart() {
        try {
            // A restart is offered only when the app is in the foreground at this check, so a
            // crash in the background simply ends the process.
            if (!com.blankj.utilcode.util.AppUtils.isAppForeground()) {
                return false;
            }

            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            long last = prefs.getLong(KEY_LAST_RESTART, 0L);
            // Example: a last restart at 100000 ms and now at 130000 ms gives 30000, which is
            // under 60000, so there is no restart. A negative difference, caused by a clock set
            // backwards, does not block a restart.
            if ((now - last) >= 0 && (now - last) < RESTART_INTERVAL_MS) {
                return false;
            }
            // commit writes synchronously, which matters because the process is killed as soon as
            // this returns.
            prefs.edit().putLong(KEY_LAST_RESTART, now).commit();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

}
