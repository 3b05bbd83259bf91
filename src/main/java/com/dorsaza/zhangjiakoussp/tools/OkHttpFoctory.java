/*
 * Hands out one OkHttpClient per caller tag, built lazily with a 20-second connect timeout and
 * kept in a static map. cancelALL can then stop the queued and running calls of that tag's client.
 */
package com.dorsaza.zhangjiakoussp.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public enum OkHttpFoctory {
	INSTACNE;

	private static final int TIME_OUT = 20;
	private static final Map<Object, OkHttpClient> CLIENT_MAP=new HashMap<>();
	
	public OkHttpClient getClient(Object tag){
		OkHttpClient client=CLIENT_MAP.get(tag);
		if(client==null){
			client = new OkHttpClient.Builder().connectTimeout(TIME_OUT, TimeUnit.SECONDS).build();
			CLIENT_MAP.put(tag, client);
		}
		return client;
	}
	
	public void cancelALL(Object tag){
		OkHttpClient client=CLIENT_MAP.get(tag);
		if(client!=null) client.dispatcher().cancelAll();
	}
}
