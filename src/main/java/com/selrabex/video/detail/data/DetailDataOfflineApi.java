package com.selrabex.video.detail.data;

/**
 * 断线重连API接口
 *
 */

public interface DetailDataOfflineApi {

	/**
	 * 网络重连操作
	 */
	public void networkReconnected();

}
