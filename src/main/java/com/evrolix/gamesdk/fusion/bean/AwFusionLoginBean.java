package com.evrolix.gamesdk.fusion.bean;

import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 聚合登录返回，字段同 AwLoginBean
 */
public class AwFusionLoginBean extends AwLoginBean {
}
