package com.lorbenia.elink.config;

/**
 * 蓝牙模块的状态
 *
 */
public enum BLE_STATE {
	/** 初始状态 */
	INIT,
	/** 系统不支持蓝牙 */
	NOT_SUPPORT,
	/** 未授权 */
	NOT_AUTH,
	/** 处于未开启状态 */
	NOT_ON,
	/** 处于已开启状态 */
	ON
}
