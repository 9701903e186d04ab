/*
 * Stand-in for the ksoap2 SOAP client, which no registry this build reaches serves. Only the
 * members that AdsService and UpdateService call, written from those callers: a SOAP 1.1 request
 * posted over HTTP with its SOAPAction header, and the returned value read from the answer.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request document that the transport posts. */
    public abstract String createRequest();

    /** Reads the answer document that the transport received. */
    public abstract void parseResponse(InputStream in) throws IOException, XmlPullParserException;
}
