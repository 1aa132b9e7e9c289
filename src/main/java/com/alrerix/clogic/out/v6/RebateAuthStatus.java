package com.alrerix.clogic.out.v6;

import com.alrerix.core.model.BaseResponse;

/**
 * 授权状态. No member is read; the reply is handed to the game as is.
 */
public class RebateAuthStatus extends BaseResponse {
}
