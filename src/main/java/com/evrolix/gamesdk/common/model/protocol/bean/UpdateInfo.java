package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * AWGfInitBean 的 update_info，内容未被读取
 */
public class UpdateInfo {
}
