package com.lorbenia.elink.config;

/**
 * Link state of one connection, separate from BLE_STATE, which covers the adapter itself.
 */
public enum BLE_CONNECT_STATE {
	/** 初始状态 */
	INIT,
	/**连接成功*/
	CONNECTED,
	/**连接中*/
	CONNECTING,
	/**断开连接*/
	DISCONNECTED
}
