/*
 * Makes one blocking SOAP 1.1 call. It builds the request from a namespace, a method name and a
 * key/value list, posts it over HTTP with the configured timeout, and returns the response body.
 * Network, timeout and XML parse errors are thrown to the caller.
 */
package com.dorsaza.zhangjiakoussp.webservice;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 访问webService通用方法
 */
public class WebService_Conn {

	public static Object GetWebServiceData(String nameSpace, String method, String url,
			List<WebService_Canshu> canshulist) throws IOException,
			XmlPullParserException, SocketTimeoutException {
		String soapAction = nameSpace + method;
		url = url + "?wsdl";
		SoapObject rpc = new SoapObject(nameSpace, method);
		// A null list sends the operation with no parameters.
		if (canshulist != null) {
			for (WebService_Canshu canshu : canshulist) {
				rpc.addProperty(canshu.getKey(), canshu.getValue());
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// dotNet encoding makes ksoap2 write parameters the way ASP.NET .asmx services read them.
		envelope.dotNet = true;
		HttpTransportSE transport = new HttpTransportSE(url, WebServiceConfig.TIME_OUT);
		transport.debug = false;
		List<HeaderProperty> headers = new ArrayList<HeaderProperty>();
		// Asks the server to close the connection after this reply.
		headers.add(new HeaderProperty("Connection", "close"));
		transport.call(soapAction, envelope, headers);
		// Returns the first child of the SOAP body, usually the result value or object.
		return envelope.getResponse();
	}
}
