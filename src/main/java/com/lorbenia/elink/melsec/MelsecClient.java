/*
 * Declares static read entry points that take a target string and return nothing.
 */
package com.lorbenia.elink.melsec;

public class MelsecClient {

    public static void batchRead(String target,int len){

    }

    public static void binaryRead(String target){

    }

}
