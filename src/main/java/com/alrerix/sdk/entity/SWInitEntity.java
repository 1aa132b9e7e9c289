package com.alrerix.sdk.entity;

/**
 * Init options given by the game.
 */
public class SWInitEntity {

    public boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
