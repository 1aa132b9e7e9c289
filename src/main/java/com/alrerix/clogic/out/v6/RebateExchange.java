package com.alrerix.clogic.out.v6;

import com.alrerix.core.model.BaseResponse;

/**
 * 兑换结果. No member is read; the reply is handed to the game as is.
 */
public class RebateExchange extends BaseResponse {
}
