/*
 * Periodically reports device orientation to the server as an "online" time point. startPolling
 * reads an interval from the session's app info and schedules PollingTask on a Timer. Each tick
 * stores a callback that sends a LogsTimePointRequest and makes sure the rotation-vector listener
 * is registered. The listener turns events into degree strings held in shared fields and runs the
 * callback once per registration. Whether the request succeeds or fails, the listener is then
 * unregistered and the flags are reset, so the next tick produces one fresh report.
 */
package com.alrerix.core.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.account.SdkLogger;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.init.InitResult;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听sensor数据
 **/

public class SensorPollingHelper {

    public final Activity activity;
    public SensorManager sensorManager;
    public SensorEventListener sensorListener;
    public Timer timer;
    public PollingTask task;

    public String heading = "0";
    public String tilt = "0";
    public String roll = "0";

    /**
     * polling is true while the listener is registered; reported marks that the current
     * registration has already fired the callback.
     */
    public boolean polling = false;
    public boolean reported = false;
    public Runnable callback;

    public SensorPollingHelper(Activity activity) {
        this.activity = activity;
    }

    public void stopPolling() {
        Log.i("SwPilingHelper", "stopPolling: ........");
        unregisterListener(activity);
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startPolling() {
        Log.i("SwPilingHelper", "startPolling: ........");
        InitResult initResult = SessionManager.getInstance().getAppInfo();
        if (initResult != null) {

            if (TextUtils.isEmpty(initResult.getTimePoint())) {
                return;
            }

            // An empty or "0" interval disables polling, and any earlier timer keeps running
            // because the stop below is not reached.
            if ("0".equals(initResult.getTimePoint())) {
                return;
            }

            // The interval is in seconds; a non-numeric value throws NumberFormatException out of
            // this method, since the parse sits outside the try.
            int timePoint = Integer.parseInt(initResult.getTimePoint());
            // Clears any earlier timer and task first; a cancelled TimerTask cannot be scheduled
            // again, so fresh ones are created below.
            stopPolling();

            try {

                registerListener(activity);

                if (timer == null) {
                    timer = new Timer();
                }

                if (task == null) {
                    task = new PollingTask();
                }
                // The first run is immediate, then it repeats every timePoint seconds; for "30"
                // the period is 1000L * 30 = 30000 ms, with the long literal keeping the product
                // in long arithmetic.
                timer.schedule(task, 0, 1000L * timePoint);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public class PollingTask extends TimerTask {

        @Override
        public void run() {
            try {
                pollSensorValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static SensorPollingHelper instance;


    /**
     * The first caller's Activity is kept for the life of the instance, and later calls get that
     * same instance whatever Activity they pass.
     */
    public static SensorPollingHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (SensorPollingHelper.class) {
                if (instance == null) {
                    instance = new SensorPollingHelper(activity);
                }
            }
        }
        return instance;
    }


    public void pollSensorValue() {
        if (activity == null)
            return;
        setCallback(new Runnable() {
            public void run() {
                SdkLogger.log("listenSensorValue  run ... ");


                final LogsTimePointRequest request = new LogsTimePointRequest(activity,"online",heading,tilt,roll);
                ActionEventReporter.send(request, new ICallback<String>() {
                    public void onPositive(String response) {
                        Log.i("SwPilingHelper", "onPositive: 打点成功");
                        Log.i("SwPilingHelper", "onPositive: 打点数据 = " + request.toString());

                        SdkLogger.log("onPositive: 打点成功");
                        // Unregistering on both success and failure resets polling and reported,
                        // which lets the next tick register again and send one new report.
                        unregisterListener(activity);
                    }

                    public void onNegative(Bundle bundle) {
                        Log.i("SwPilingHelper", "onPositive: 打点失败");
                        SdkLogger.log("onPositive: 打点失败");
                        unregisterListener(activity);
                    }

                },false);
            }
        });


        // If a listener is still registered, from startPolling or a report still in flight, only
        // the callback is swapped and the next sensor event triggers it.
        if(!polling){
            registerListener(activity);
        }
    }

    // 反注册监听器
    public final void unregisterListener(Activity activity){

        reported = false;
        polling = false;
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    // 注册监听器
    public final void registerListener(Activity activity) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }

        // Without a sensor service or a rotation-vector sensor, the callback runs at once so a
        // report is still sent with the stored angle strings, which start as "0".
        if (sensorManager == null) {
            if (callback != null) callback.run();
            return;
        }

        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            if (callback != null) callback.run();
            return;
        }

        if (sensorListener == null) {

            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {

                    if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

                        // 获取旋转矩阵
                        float[] rotationMatrix = new float[9];
                        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

                        //计算方向角
                        float[] fValues = new float[3];
                        SensorManager.getOrientation(rotationMatrix, fValues);

                        // getOrientation yields radians; for example an azimuth of π/2 becomes
                        // "90.0".
                        heading = String.valueOf(Math.toDegrees(fValues[0]));//azimuth值,朝向
                        tilt = String.valueOf(Math.toDegrees(fValues[1]));//pitch值,倾斜
                        roll = String.valueOf(Math.toDegrees(fValues[2]));//roll值，翻滚
                    }
                    // Many events arrive per registration; reported lets only the first one run
                    // the callback until unregisterListener clears it.
                    if (callback != null && !reported) {
                        reported = true;
                        callback.run();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    //精度修改回调
                }
            };

        }
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        polling = true;
    }

    public final void setCallback(Runnable callback) {
        SdkLogger.log("listenSensorValue ========== ");
        this.callback = callback;
    }

}
