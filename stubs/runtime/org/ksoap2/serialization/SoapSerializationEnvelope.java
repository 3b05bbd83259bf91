// Stand-in for the ksoap2-android library (not served): writes the SOAP 1.1 request from bodyOut
// (a SoapObject: the method element in its namespace, its properties as child elements) and reads
// the reply into SoapObjects: nested elements -> SoapObject, text -> SoapPrimitive, an empty
// element -> an empty SoapObject ("anyType{}"). A Fault in the body throws SoapFault.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    // .NET: the method's parameters are qualified by the method's namespace
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    // the result element: the first child of the xxxResponse element
    public Object getResponse() {
        SoapObject body = (SoapObject) bodyIn;
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    public String createRequest() {
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\">");
        sb.append("<soap:Body>");
        String tag = dotNet ? method.getName() : "n0:" + method.getName();
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(method.getNamespace())).append("\">");
        for (int i = 0; i < method.getPropertyCount(); i++) {
            String name = method.getPropertyName(i);
            // Each parameter is written as plain escaped text with no xsi:type attribute, and a
            // nested SoapObject is written as its toString text, unlike ksoap2, which types each
            // parameter and writes nested objects as child elements.
            sb.append('<').append(name).append('>').append(escape(String.valueOf(method.getProperty(i))))
                    .append("</").append(name).append('>');
        }
        sb.append("</").append(tag).append('>');
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
            read(p);
        }
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
        Object body = read(p);
        if (fault) {
            SoapObject f = (SoapObject) body;
            throw new SoapFault(text(f, "faultcode"), text(f, "faultstring"));
        }
        bodyIn = body;
    }

    /**
     * href and id references are not followed here, unlike ksoap2, which resolves multiRef
     * elements into the objects that point to them.
     */
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(ns, name);
                }
                String child = p.getName();
                object.addProperty(child, read(p));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        if (object != null) {
            return object;
        }
        if (nil) {
            return null;
        }
        return text.length() == 0 ? new SoapObject(ns, name) : new SoapPrimitive(text.toString());
    }

    private static String text(SoapObject o, String name) {
        return o.hasProperty(name) ? String.valueOf(o.getProperty(name)) : "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
