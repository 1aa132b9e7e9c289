/*
 * Marker view type that bounds the presenters; it declares no methods.
 */
package com.evrolix.gamesdk.common.base;

public interface AWBaseContract {

    interface AWBaseView {
    }
}
