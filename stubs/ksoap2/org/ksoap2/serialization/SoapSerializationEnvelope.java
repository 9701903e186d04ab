/*
 * Stand-in for the ksoap2 SOAP client, which no registry this build reaches serves. Only the
 * members that AdsService and UpdateService call, written from those callers: a SOAP 1.1 request
 * posted over HTTP with its SOAPAction header, and the returned value read from the answer.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services want the parameters in the method's namespace and no xsi:type. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;
    private String fault;

    /** Only SOAP 1.1 (VER11), the version the callers ask for, is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    /** The value the method returned; a SOAP fault is thrown as an IOException. */
    public Object getResponse() throws IOException {
        if (fault != null) {
            // ksoap2 throws a SoapFault, an IOException subclass carrying the fault's fields,
            // while this stub throws a plain IOException holding only the faultstring.
            throw new IOException("SOAP fault: " + fault);
        }
        return response;
    }

    @Override
    public String createRequest() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV)
                .append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Body>");
        String method = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.namespace)).append("\">");
        for (PropertyInfo p : bodyOut.properties) {
            xml.append('<').append(p.name);
            if (!dotNet && p.type instanceof Class) {
                xml.append(" i:type=\"d:").append(xsdType((Class<?>) p.type)).append('"');
            }
            xml.append('>').append(escape(String.valueOf(p.value))).append("</").append(p.name).append('>');
        }
        return xml.append("</").append(method).append("></v:Body></v:Envelope>").toString();
    }

    @Override
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        response = null;
        fault = null;
        // Body > method's answer element > its first child holds the returned value
        int depth = -1;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (depth < 0 && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
                depth = parser.getDepth();
            } else if (depth > 0 && parser.getDepth() == depth + 1 && "Fault".equals(parser.getName())) {
                fault = "";
            } else if (fault != null && "faultstring".equals(parser.getName())) {
                fault = parser.nextText();
                return;
            } else if (fault == null && depth > 0 && parser.getDepth() == depth + 2) {
                // Keeps the element's text as a String, whereas ksoap2 gives a SoapPrimitive for a
                // simple value, so a cast to SoapPrimitive fails against this stub.
                response = parser.nextText();
                return;
            }
        }
        if (depth < 0) {
            throw new XmlPullParserException("no SOAP body in the answer");
        }
    }

    private static String xsdType(Class<?> type) {
        return type == Integer.class ? "int" : "string";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
