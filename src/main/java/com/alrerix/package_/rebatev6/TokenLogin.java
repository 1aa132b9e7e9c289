/*
 * Token login request: the username and token fixed at construction are added to the base
 * parameters. They are sent to the user tokenLogin action on the base URL, not the host URL that
 * the rebatev6 requests use.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class TokenLogin extends RequestBase {
	
    public final String username;
    public final String token;

    public TokenLogin(Activity activity, String username, String token) {
        super(activity);
        this.username = username;
        this.token = token;
    }
    
    @Override
    public RequestParams getParams() {
    	RequestParams rp = super.getParams();
        rp.put("username", this.username);
        rp.put("token", this.token);
    	return rp;
    }

    @Override
	public String getUrl() {
    	return getBaseUrl().concat("ct=user&ac=tokenLogin");
	}

}
