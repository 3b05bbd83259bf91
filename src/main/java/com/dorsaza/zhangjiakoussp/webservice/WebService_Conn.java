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

	public static Object GetWebServiceData(String NAME_SPACE, String method, String URL,
			List<WebService_Canshu> canshulist) throws IOException,
			XmlPullParserException, SocketTimeoutException {
		String SOAP_ACTION = NAME_SPACE + method;
		URL = URL + "?wsdl";
		SoapObject rpc = new SoapObject(NAME_SPACE, method);
		if (canshulist != null) {
			for (WebService_Canshu canshu : canshulist) {
				rpc.addProperty(canshu.getKey(), canshu.getValue());
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		HttpTransportSE ht = new HttpTransportSE(URL, WebServiceConfig.TIME_OUT);
		ht.debug = false;
		List<HeaderProperty> h = new ArrayList<HeaderProperty>();
		h.add(new HeaderProperty("Connection", "close"));
		ht.call(SOAP_ACTION, envelope, h);
		Object result = envelope.getResponse();
		return result;
	}
}
