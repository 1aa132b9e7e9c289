package com.alrerix.clogic.out.v6;

import com.alrerix.core.model.BaseResponse;

/**
 * 领取结果. No member is read; the reply is handed to the game as is.
 */
public class RebateReceive extends BaseResponse {
}
