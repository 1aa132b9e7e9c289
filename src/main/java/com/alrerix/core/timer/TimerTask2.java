package com.alrerix.core.timer;

import java.util.TimerTask;

/**
 * Parameter type of SessionManager.invokePayEvent.
 */
public abstract class TimerTask2 extends TimerTask {
}
