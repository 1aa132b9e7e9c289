package com.alrerix.clogic.out.v6;

import com.alrerix.core.model.BaseResponse;

/**
 * 抢兑结果. No member is read; the reply is handed to the game as is.
 */
public class RebateExchangeGrab extends BaseResponse {
}
