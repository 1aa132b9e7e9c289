package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 渠道参数，args 为 JSON 文本
 */
public class AwConfigBean {

    private String args;

    public String getArgs() {
        return args;
    }
}
