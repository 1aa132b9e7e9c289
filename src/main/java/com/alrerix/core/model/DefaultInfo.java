package com.alrerix.core.model;

/**
 * Return type of SessionManager.getDefaultInfo().
 */
public class DefaultInfo extends BaseResponse {
}
