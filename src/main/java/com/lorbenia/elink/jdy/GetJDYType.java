/*
 * Sorts a raw 62-byte packet into a JDYType by checking bytes at fixed offsets. The public fields
 * are not touched by dv_type and are left for callers.
 */
package com.lorbenia.elink.jdy;

public class GetJDYType {
	
	public GetJDYType() {
	}
	
	public String ibeacon_UUID="";
	public String ibeacon_MAJOR="";
	public String ibeacon_MINOR="";
	
	//传感器检查ID
	public byte [] sensor_VID ;   
	//设备类型信息
	public JDYType DEV_TYPE ;
	
	//电池
	public byte sensor_batt ;
	
	/**
	 * Package-private; dv_type compares it with bt[13] in the first branch.
	 */
	byte dev_VID=(byte)0x88;
	
	//温度
	public  byte sensor_temp ;
	
	//湿度
	public byte sensor_humid  ;
	
	//判断是哪个蓝牙设备   LED 还是传感器
	public JDYType dv_type(byte [] bt){
		// Any other length returns null rather than UNKW, so callers must handle both.
		if(bt.length!=62)return null;
		int devVid = bt[20]&0xff;
		// The expected bt[11] is (bt[20]+1) xor 0x11; e.g. 0x00 gives 0x10, and 0xFF gives 0x111,
		// which the byte cast trims to 0x11.
		devVid = (devVid+1)^0x11;
		int lastVid = bt[19]&0xff;
		// The expected bt[12] is (bt[19]+1) xor 0x22; e.g. 0x00 gives 0x23.
		lastVid = (lastVid+1)^0x22;
		//offline 电压判断
		int batt = bt[52]&0xff;
		boolean offline = false;
		if(batt==0xff&&(bt[53]&0xff)==0xff){
			offline = true;
		}
		boolean battLow  = false;
		batt = bt[54]&0xff;
		if(batt==0xff&&(bt[55]&0xff)==0xff){
			battLow = true;
		}
		// -32 and -1 are the signed bytes 0xE0 and 0xFF. If all five checks pass, bt[14] picks the
		// subtype, and an unlisted value falls back to JDY.
		if(bt[5]==-32 && bt[6]==-1 
				&& bt[11]==(byte)devVid &&  bt[12]==(byte)lastVid &&  dev_VID==bt[13]){
			if(bt[14]==(byte)0xA0){
				return JDYType.JDY;
			}else if(bt[14]==(byte)0xA5){
				return JDYType.JDY_AMQ;
			}else if(bt[14]==(byte)0xB1){
				return JDYType.JDY_LED1;
			}else if(bt[14]==(byte)0xB2){
				return JDYType.JDY_LED2;
			}else if(bt[14]==(byte)0xC4){
				return JDYType.JDY_KG;
			}else if(bt[14]==(byte)0xC5){
				return JDYType.JDY_KG1;
			}
			//其他情况  按JDY处理
			return JDYType.JDY;
		}else
		if( (bt[44]==0x10 && bt[45]==0x16) && (battLow||offline)){
			return JDYType.sensor_temp;
		}else
		if(bt[44]==0x10 && bt[45]==0x16){  //传感器
			if(bt[57]==(byte)0xE0){
				return JDYType.JDY_iBeacon;
			}else if(bt[57]==(byte)0xE1){
				return JDYType.sensor_temp;
			}else if(bt[57]==(byte)0xE2){
				return JDYType.sensor_humid;
			}else if(bt[57]==(byte)0xE3){
				return JDYType.sensor_temp_humid;
			}else if(bt[57]==(byte)0xE4){
				return JDYType.sensor_fanxiangji;
			}else if(bt[57]==(byte)0xE5){
				return JDYType.sensor_zhilanshuibiao;
			}else if(bt[57]==(byte)0xE6){
				return JDYType.sensor_dianyabiao;
			}else if(bt[57]==(byte)0xE7){
				return JDYType.sensor_dianliu;
			}else if(bt[57]==(byte)0xE8){
				return JDYType.sensor_zhonglian;
			}else if(bt[57]==(byte)0xE9){
				return JDYType.sensor_pm2_5;
			}
			// An unlisted bt[57] is treated as JDY_iBeacon.
			return JDYType.JDY_iBeacon;
		}
		
		return JDYType.UNKW;
	}

}
