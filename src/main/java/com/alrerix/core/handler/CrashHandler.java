/*
 * Builds and sends crash reports. report refreshes the shared deviceInfo map, turns it and the
 * throwable's stack trace into one text block, and hands that to ActionEventReporter as a
 * CrashReportRequest. guardMainLooper keeps the main thread running by re-entering the message
 * loop after any throwable and routing that throwable through the same report path. report reads
 * SWApplication.context and calls methods on it, so that context must be set before any report
 * runs. UserCallbackWrapper is a separate pass-through adapter for user callbacks.
 */
package com.alrerix.core.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.account.DeviceInfoHelper;
import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.crash.CrashReportRequest;
import com.alrerix.core.net.ActionEventReporter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler {

    public static Handler mainHandler;

    static {
        // Bound to the main looper, so guardMainLooper can queue its loop onto the UI thread from
        // any thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shared and never cleared: each report overwrites keys, and drops the user entries when no
     * user is signed in now. HashMap order makes the key order in reports unpredictable.
     */
    public static Map<String, String> deviceInfo = new HashMap<>();

    public static void handleThrowable(Throwable throwable) {
        report(throwable);
    }

    /**
     * The report is sent before any filtering; the stack-trace checks below only decide whether
     * the user sees a toast.
     */
    public static void report(Throwable throwable) {

        // Refreshed on every report so the text reflects the user signed in at that moment, or
        // carries no user fields at all.
        collectDeviceInfo(SWApplication.context);

        // 获取崩溃信息
        String crashInfo = buildCrashInfo(throwable);

        final CrashReportRequest request = new CrashReportRequest(SWApplication.context, crashInfo);

        // Passes null and false through unchanged; what delivery does with them is decided inside
        // ActionEventReporter.
        ActionEventReporter.send(request, null, false);

        // 检查部分崩溃不需要提示
        String stackTrace = Log.getStackTraceString(throwable);
        // 启动服务错误
        if (stackTrace.contains("Service.startForeground()")) {
            // Ends silently with no toast, although the report above has already been sent.
            return;
        }
        if (stackTrace.contains("com.swift.sandhook")) {
            return;
        }
        // 剪切板服务错误
        if (stackTrace.contains("ClipboardService")) {
            // Only this case warns the user; every other trace ends without any UI.
            Toast.makeText(SWApplication.context, "未能访问到剪切板服务", Toast.LENGTH_SHORT).show();
        }

    }

    public static String buildCrashInfo(Throwable throwable) {

        StringBuilder crashInfo = new StringBuilder();

        // Device entries come first, one "key = value" line each, in HashMap iteration order.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            crashInfo.append(entry.getKey() + " = " + entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // Appends the direct cause as a separate trace after the full trace; only one level of
        // cause is added this way.
        Throwable cause = throwable.getCause();
        if (cause != null) {
            cause.printStackTrace(printWriter);
        }

        // Closing flushes the PrintWriter into the StringWriter before its text is read.
        printWriter.close();
        String errorMsg = writer.toString();
        crashInfo.append(errorMsg);

        String s = crashInfo.toString();
        // The same text is logged at debug level under the sdk-test tag as well as returned.
        Log.d("sdk-test", "crashInfo = " + s);

        return s;
    }

    /**
     * Posts the loop rather than running it, so it starts when the main thread reaches this
     * message.
     */
    public static void guardMainLooper() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 主线程异常后上报并重新进入消息循环
                while (true) {
                    try {
                        // loop() does not return while messages are handled normally. When a
                        // message throws, the throwable is reported and the while loop calls
                        // loop() again, so later messages keep being processed.
                        Looper.loop();
                    } catch (Throwable throwable) {
                        // Runs on the main thread, so report, including its toast, executes there.
                        CrashHandler.handleThrowable(throwable);
                    }
                }
            }
        });
    }

    public static void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // If the lookup throws, the app and user entries are skipped, but the Build fields
            // below are still collected.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String packageName = pi.applicationInfo.packageName;
                String versionName = pi.versionName + "";
                String versionCode = pi.versionCode + "";
                String gameId = MetaDataUtil.getGameId(context);
                String swAdId = MetaDataUtil.getSwAdId(context);
                SWUser user = SessionManager.getInstance().getUser();
                if (user != null) {
                    deviceInfo.put("用户ID", user.getUserId());
                    deviceInfo.put("账号名", user.getUserName());
                } else {
                    // Removing the user keys when no one is signed in keeps an earlier user's id
                    // out of later reports.
                    deviceInfo.remove("用户ID");
                    deviceInfo.remove("账号名");
                }

                deviceInfo.put("手机型号", DeviceInfoHelper.getDeviceModel());
                deviceInfo.put("手机系统版本", DeviceInfoHelper.getOsVersion());
                deviceInfo.put("包名", packageName);
                deviceInfo.put("版本名", versionName);
                deviceInfo.put("版本号", versionCode);
                deviceInfo.put("游戏ID", gameId);
                deviceInfo.put("子包ID", swAdId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdk-test", "收集设备信息出错", e);
        }
        // Copies android.os.Build fields by reflection, keyed by field name. A field that cannot
        // be read, or whose value is null, throws inside the try; that field is logged and
        // skipped, and the rest are still added.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e("sdk-test", "收集奔溃日志出错", e);
            }
        }
    }

    /**
     * Forwards both results unchanged to the wrapped callback. A null callback is accepted by the
     * constructor, but either method then throws NullPointerException when called.
     */
    public static final class UserCallbackWrapper implements ICallback<SWUser> {

        public final ICallback<SWUser> delegate;

        public UserCallbackWrapper(ICallback<SWUser> callback) {
            super();
            this.delegate = callback;
        }

        @Override
        public void onPositive(SWUser user) {
            delegate.onPositive(user);
        }

        @Override
        public void onNegative(Bundle args) {
            delegate.onNegative(args);
        }

    }

}
