package com.lorbenia.elink.jdy;

/**
 * Results of GetJDYType.dv_type, which returns UNKW when no pattern matches; JDY_WMQ and JDY_LOCK
 * never come from there.
 */
public enum JDYType {
	UNKW,//未知
	JDY,
	JDY_LED1,
	JDY_LED2,
	JDY_AMQ,
	JDY_KG,//開關
	JDY_KG1,//開關
	JDY_WMQ,
	JDY_LOCK,
	
	JDY_iBeacon, //iBeacon协议  
	
	
	sensor_temp,		//温度传感器
	sensor_humid,		//湿度传感器
	sensor_temp_humid,  //温湿度传感器
	
	sensor_fanxiangji,	//风向标
	sensor_zhilanshuibiao,	//智能水表
	sensor_dianyabiao,	//电压表
	sensor_dianliu,		//电流
	sensor_zhonglian,
	sensor_pm2_5	
	
	
}
