/*
 * Stand-in for the ksoap2 SOAP client, which no registry this build reaches serves. Only the
 * members that AdsService and UpdateService call, written from those callers: a SOAP 1.1 request
 * posted over HTTP with its SOAPAction header, and the returned value read from the answer.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Returns void here, whereas ksoap2's addProperty returns this SoapObject for chaining.
     */
    public void addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
    }
}
