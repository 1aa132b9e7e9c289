/*
 * Counts down a fixed span and delivers its callbacks on the main thread, with pause and resume.
 * start turns the remaining millis into an absolute stop time and posts mTick. mTick recomputes
 * the remainder from that stop time on every run, so late ticks do not make the end drift. pause
 * stores the remainder and drops the pending tick, and resume hands that remainder back to start.
 */
package com.evrolix.gamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可暂停的倒计时，回调在主线程
 */
public abstract class CountDownTimerExt {

    private final long mCountDownInterval;
    /**
     * Remaining millis: set by the constructor, refreshed by each tick and by pause, and read by
     * start to place the next stop time.
     */
    private long mMillisLeft;
    /**
     * Absolute elapsedRealtime at which the count ends; only start writes it.
     */
    private long mStopTime;
    private boolean mPaused;
    private boolean mRunning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The remainder comes from the clock rather than from a decrement, so a tick delayed
            // by a busy main thread still reports the true remainder.
            mMillisLeft = mStopTime - SystemClock.elapsedRealtime();
            // At or past the stop time the timer ends without a final onTimerTick, and clearing
            // mRunning makes a later pause a no-op.
            if (mMillisLeft <= 0) {
                mRunning = false;
                onTimerFinish();
                return;
            }
            onTimerTick(mMillisLeft);
            // The delay is capped at the remainder so the last run lands on the stop time: 10000
            // ms at a 3000 ms interval ticks with about 10000, 7000, 4000 and 1000 left, then
            // waits 1000 ms and finishes.
            mHandler.postDelayed(this, Math.min(mCountDownInterval, mMillisLeft));
        }
    };

    public CountDownTimerExt(long millisInFuture, long countDownInterval) {
        this.mMillisLeft = millisInFuture;
        this.mCountDownInterval = countDownInterval;
    }

    public abstract void onTimerTick(long millisUntilFinished);

    public abstract void onTimerFinish();

    public void start() {
        mPaused = false;
        mRunning = true;
        mStopTime = SystemClock.elapsedRealtime() + mMillisLeft;
        // Removing any pending tick first keeps a repeated start from running two tick chains. A
        // second start while running restarts from the remainder seen at the last tick. After the
        // timer finishes, mMillisLeft is zero or less, so a new start finishes again on its first
        // tick.
        mHandler.removeCallbacks(mTick);
        // The first tick is posted rather than run inline, so onTimerTick arrives from the main
        // looper even when start is called there.
        mHandler.post(mTick);
    }

    public void pause() {
        // Pausing a timer that has finished, was never started or is already paused changes
        // nothing.
        if (!mRunning || mPaused) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        // Clamped at zero, so a pause right at the end resumes into an immediate finish instead of
        // a negative span.
        mMillisLeft = Math.max(0, mStopTime - SystemClock.elapsedRealtime());
        mPaused = true;
    }

    public void resume() {
        // resume acts only after pause; on a running or finished timer it does nothing.
        if (!mPaused) {
            return;
        }
        start();
    }
}
