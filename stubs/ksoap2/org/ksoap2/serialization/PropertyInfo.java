/*
 * Stand-in for the ksoap2 SOAP client, which no registry this build reaches serves. Only the
 * members that AdsService and UpdateService call, written from those callers: a SOAP 1.1 request
 * posted over HTTP with its SOAPAction header, and the returned value read from the answer.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
