/*
 * Holds the server-side configuration flag that DynamicConfigHelper parses from JSON.
 */
package com.selrabex.video.config;

/**
 * 服务端配置。
 *
 */
public class DynamicConfig {

    public boolean localserver;
}
