/*
 * Lets the caller either act on an update described by AwUpdateBean or go on without updating.
 */
package com.evrolix.gamesdk.listener;

import com.evrolix.gamesdk.common.model.protocol.beans.AwUpdateBean;

public interface AwUpdateListener {

    void handleUpdate(AwUpdateBean bean);

    void skipUpdate();
}
