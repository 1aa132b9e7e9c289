/*
 * Stand-in for the carrier one-click sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves: the delegate of a custom auth-page layout. findViewById searches the auth page handed to
 * onViewCreated, so a delegate's unqualified findViewById finds the page's own views.
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /** Called by the stand-in's PhoneNumberAuthHelper before onViewCreated. */
    public void setRootView(View view) {
        rootView = view;
    }
}
