package com.alrerix.core.handler;

/**
 * The channel SDK's hub; one instance lives in SWApplication.sdkDispatcher.
 */
public class SdkDispatcher {

    /**
     * Set by a successful init; later inits skip the privacy prompt.
     */
    public boolean initialized;

    /**
     * Read by SessionManager.isPrivacyPending; never written.
     */
    public boolean privacyAgreed;

    /**
     * Read by InitRequest (fusionInit when true); never written.
     */
    public boolean isFusion;
}
