/*
 * Collects login results through setters only; readers use the public fields, since there are no
 * getters. Every value but the integer age is a string, and toString prints them all for logs.
 */
package com.alrerix.sdk.entity.response;

/**
 * Login result given to the game.
 */
public class ResponseLoginData {

    public String mUid;
    public String mUsername;
    public String mIsNew;
    /**
     * An int, so an age never set reads as 0 rather than null.
     */
    public int mAge;
    public String mVsign;
    public String time;
    public String clientstatus;

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public void setmIsNew(String mIsNew) {
        this.mIsNew = mIsNew;
    }

    public void setmAge(int mAge) {
        this.mAge = mAge;
    }

    public void setmVsign(String mVsign) {
        this.mVsign = mVsign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setClientstatus(String clientstatus) {
        this.clientstatus = clientstatus;
    }

    @Override
    public String toString() {
        return "ResponseLoginData{" +
                "mUid='" + mUid + '\'' +
                ", mUsername='" + mUsername + '\'' +
                ", mIsNew='" + mIsNew + '\'' +
                ", mAge=" + mAge +
                ", mVsign='" + mVsign + '\'' +
                ", time='" + time + '\'' +
                ", clientstatus='" + clientstatus + '\'' +
                '}';
    }
}
