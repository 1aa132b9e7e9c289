/*
 * Repeating main-thread task. startHeartbeat posts a runnable that calls AWGfApi.heartbeatUp and
 * then schedules itself again every INTERVAL, and stopHeartbeat removes it. mTask marks the
 * running state, so calling start again while the task is running does nothing.
 */
package com.evrolix.gamesdk.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrolix.gamesdk.common.model.net.AWGfApi;

/**
 * 心跳：登录后每 60 秒上报一次，回包中的已支付订单交给广告上报。
 */
public class AwHeartbeatUtils {

    private static final long INTERVAL = 60 * 1000;

    /**
     * Created lazily, without locking.
     */
    private static AwHeartbeatUtils instance = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable mTask;

    public static AwHeartbeatUtils getInstance() {
        if (instance == null) {
            instance = new AwHeartbeatUtils();
        }
        return instance;
    }

    public void startHeartbeat(final Context context) {
        if (mTask != null) {
            return;
        }
        mTask = new Runnable() {
            @Override
            public void run() {
                // The runnable keeps the Context passed to startHeartbeat until the heartbeat is
                // stopped.
                AWGfApi.getInstance().heartbeatUp(context);
                handler.postDelayed(this, INTERVAL);
            }
        };
        // The first report runs on the next main-loop turn, and later reports follow 60000 ms
        // apart.
        handler.post(mTask);
    }

    public void stopHeartbeat(Context context) {
        if (mTask != null) {
            handler.removeCallbacks(mTask);
            // Cleared so a later startHeartbeat can schedule the task again.
            mTask = null;
        }
    }
}
