/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler
 * that was there before. On a crash it shows a toast, records a crash report, then schedules a
 * restart and kills the process. init must run with a Context before any crash, because the toast
 * uses that context. When Urls.isTestServer is set the report goes to a log file on external
 * storage; otherwise it is uploaded through the analytics manager. Both paths build their text
 * from formatStackTrace and collectDeviceInfo. Crashes within 3 seconds of the last reported one
 * get no new toast or report.
 */
package com.dalrazo.app.sales.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.common.AppConfig;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.controler.ManagerFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单例模式的全局异常处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String tag = CrashHandler.class.getSimpleName();

    private static CrashHandler instance;

    private CrashHandler() {
    }


    /**
     * The instance is created on the first call. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The handler that was the default before init. It is null if none was set, in which case
     * crashes this class passes on go nowhere.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    Context context;

    public void init(Context context) {
        this.context = context;
        // The earlier handler is read before this instance replaces it; in the reverse order,
        // defaultHandler would point back to this object.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 如果自己不处理，交给系统处理
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Only Exception subclasses lead to restart and exit. An Error is reported, then passed
            // on to the previous default handler, which ends the process.
            if (ex instanceof Exception) {
                try {
                    // The crashing thread is blocked for 3 seconds so the toast thread can show
                    // its message and the report can be written or sent before the process is
                    // killed.
                    Thread.sleep(3000);// 如果handler了，让它多活一会儿，好写log。
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 重新启动程序
                Context context = MyApplication.getInstance().getContext();
                // A relaunch is scheduled only when the application's stored context is an
                // Activity; otherwise the process exits without restarting.
                if (context != null && context instanceof Activity) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage
                            ("com.dalrazo.app.sales");
                    if (intent != null) {
                        AlarmManager mgr = (AlarmManager) context.getSystemService
                                (Context
                                        .ALARM_SERVICE);
                        //该PendingIntent的作用是用于启动恢复应用程序的功能的
                        PendingIntent restartIntent = PendingIntent.getActivity(context, 0,
                                intent, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
                        // 1秒钟后重启应用
                        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,
                                restartIntent);
                    }
                }
                //退出程序
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            } else if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * 自定义异常处理:收集错误信息:记录日志        发送错误报告
     *
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // 异常处理
        long delayMillis = System.currentTimeMillis() - lastCrashTime;
        if (delayMillis > 3000) {
            lastCrashTime = System.currentTimeMillis();
            // 使用Toast来显示异常信息
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    ex.printStackTrace();
                    Toast.makeText(context, "程序出现异常", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();

            if (Urls.isTestServer) {
                writeLogToFile(buildCrashReport(ex));
            } else {
                sendCrashReport(ex);
            }

        }
        // The method returns true even when the crash was throttled, so a repeat crash still goes
        // through the restart and exit path, just without a new toast or report.
        ex.printStackTrace();
        return true;
    }

    private long lastCrashTime = 0L;


    public void sendCrashReport(Throwable ex) {
        Map map = new HashMap();
        // Missing values fall back to "unknown" and "unlogin", so every upload carries the same
        // keys.
        String mobile = SharePrefUtils.getString("mobile");
        if (mobile != null) {
            map.put("mobilenum", mobile);
        } else {
            map.put("mobilenum", "unknown");
        }
        if (MyApplication.getInstance().getWeiXinBean() != null) {
            map.put("openid", MyApplication.getInstance().getWeiXinBean().getOpenid());
        } else {
            map.put("openid", "unlogin");
        }
        map.put("version", AppConfig.getAppVersionName() + "(" + AppConfig.getAppVersionCode() + ")");
        map.put("android_sdk", Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")");
        map.put("device", collectDeviceInfo());
        map.put("exception", formatStackTrace(ex));
        ManagerFactory.getAnalyseManager().uploadCrashInfo(map);
    }

    public void writeLogToFile(String crashLog) {
        String filename = "";
        FileWriter fw = null;
        PrintWriter pw = null;
        try {
            // The log is written only when external storage is mounted; otherwise filename stays
            // empty and nothing is written.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "dalrazo" + File.separator + "Log/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                filename = path + "crashlog.txt";
            }
            if (filename != "") {
                File log = new File(filename);
                if (!log.exists()) {
                    log.createNewFile();
                }

                // The file is opened in append mode, so each crash adds a block headed by a dashed
                // line with the current date and time.
                fw = new FileWriter(log, true);
                pw = new PrintWriter(fw);
                pw.println("--------------------"
                        + CalendarUtils.currentDateTime() + "---------------------");
                pw.println(crashLog);
                pw.close();
                fw.close();
            }
        } catch (Exception e) {
            MyLog.logInfo("AppException", "[Exception]" + e.getLocalizedMessage());
        } finally {
            // The finally block closes the writers when an exception skipped the closes above.
            if (pw != null) {
                pw.close();
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
        }
    }


    private String buildCrashReport(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        sb.append("Version: ").append(AppConfig.getAppVersionName()).append("(").append(AppConfig.getAppVersionCode()).append(")").append("\n");
        sb.append("Android: ").append(Build.VERSION.RELEASE).append("(").append(Build.VERSION.SDK_INT).append(")").append("\n");
        sb.append("DeviceInfo:").append(collectDeviceInfo()).append("\n");
        sb.append("Exception: ").append(formatStackTrace(ex)).append("\n");
        return sb.toString();
    }

    public static StringBuffer formatStackTrace(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        sb.append(ex + "\n");
        // Only one stack is listed: the direct cause's frames if there is a cause, otherwise the
        // throwable's own frames. The first line is always the outer throwable's toString, and
        // deeper causes are not followed.
        Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
        StackTraceElement[] trace = cause.getStackTrace();
        for (int i = 0; i < trace.length; i++)
            sb.append("class: ").append(trace[i].getClassName())
                    .append("; method: ").append(trace[i].getMethodName())
                    .append("; line: ").append(trace[i].getLineNumber())
                    .append(";\n");
        // Every call also logs the formatted trace at error level under the tag "Exception".
        Log.e("Exception", sb.toString());
        return sb;
    }

    public String collectDeviceInfo() {
        JSONObject json = new JSONObject();
        // Build's declared fields are read by reflection. Only fields with non-null String values
        // go into the JSON, keyed by field name, but every field is logged. The result is the JSON
        // object as a string.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);

                if (field.get(null) != null && field.get(null) instanceof String) {
                    // Build的字段都是静态变量，field.get(null)即可取值
                    json.put(field.getName(), field.get(null));
                }

                //读取属性名称和内容 ，据此自己定义显示格式。
                MyLog.logInfo("AppException", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                MyLog.logInfo("AppException", "an error occured when collect crash info");
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
