/*
 * Data unit kinds that the requests and components branch on.
 */
package com.lorbenia.elink.melsec;

//单位类型
public enum  UnitType {
    BIT,WORD,DWORD
}
