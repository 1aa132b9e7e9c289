/*
 * Requests intro information, taking every parameter from the base request and only naming its own
 * path.
 */
package com.alrerix.core.intro;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;

public class IntroRequest extends RequestBase {

    public IntroRequest(Activity context) {
        super(context);
    }

    @Override
    public String getPath() {
        return getBaseUrl().concat("ct=info&ac=intro");
    }

}
