/*
 * Requests the mini-game list from the info controller, identifying the player by the session user
 * id when logged in and otherwise by the stored rid.
 */
package com.alrerix.package_.minigame;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 小游戏列表请求
 */
public class MinigameListRequest extends RequestBase {
    /**
     * Chosen at construction, this decides the check value sent.
     */
    public final boolean checkOnly;

    public MinigameListRequest(Activity context, boolean checkOnly) {
        super(context);
        this.checkOnly = checkOnly;
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        SWUser user = SessionManager.getInstance().getUser();
        // The stored rid is read first and replaced only if a session user exists.
        String userId = AccountHelper.getRid(context);
        if (user != null) {
            userId = user.getUserId();
        }
        params.add("rid", userId);
        // checkOnly true sends check=0, and false sends check=1.
        params.add("check", checkOnly ? "0" : "1");
        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=info&ac=minigameList");
    }
}
