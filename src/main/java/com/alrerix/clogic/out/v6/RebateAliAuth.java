package com.alrerix.clogic.out.v6;

import com.alrerix.core.model.BaseResponse;

/**
 * 支付宝授权结果. No member is read; the reply is handed to the game as is.
 */
public class RebateAliAuth extends BaseResponse {
}
