/*
 * Runs a web service call on the shared executor and reports back through the caller's Handler.
 * The Message keeps the caller's what, arg1 and arg2 and carries the reply in obj. If the call
 * throws, what is replaced by a failure code.
 */
package com.dorsaza.zhangjiakoussp.webservice;

import android.os.Handler;
import android.os.Message;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * 在线程池中访问webService，结果以Message发给handler
 */
public class WebService_Start {

	public void addCallBack(Handler handler, int what, String nameSpace,
			String method, String url, List<WebService_Canshu> canshulist) {
		// arg1 and arg2 default to 0.
		addCallBack(handler, what, nameSpace, method, url, canshulist, 0, 0);
	}

	public void addCallBack(final Handler handler, final int what,
			final String nameSpace, final String method, final String url,
			final List<WebService_Canshu> canshulist, final int arg1,
			final int arg2) {
		WebServiceExecutorService.INSTANCE.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The message is obtained before the call, so a failure only rewrites what and
				// leaves obj null.
				Message msg = handler.obtainMessage(what, arg1, arg2);
				try {
					msg.obj = WebService_Conn.GetWebServiceData(nameSpace,
							method, url, canshulist);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					// Timeouts get their own code; every other Exception becomes FAILT_PULL_XML.
					msg.what = WebServiceConfig.FAILT_TIME_OUT;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = WebServiceConfig.FAILT_PULL_XML;
				}
				// Sent after success and after any caught exception, so the handler thread gets
				// one message per call.
				handler.sendMessage(msg);
			}
		});
	}
}
