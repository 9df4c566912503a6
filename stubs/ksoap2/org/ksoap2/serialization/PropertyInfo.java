// Stand-in for ksoap2-android (not served by any registry here): only the members this app calls,
// doing real SOAP 1.1 over HttpURLConnection.
package org.ksoap2.serialization;

/** Name and type of one property, filled in by {@link KvmSerializable#getPropertyInfo}. */
public class PropertyInfo {

    public static final Class<String> STRING_CLASS = String.class;
    public static final Class<Boolean> BOOLEAN_CLASS = Boolean.class;

    public String name;
    public Object type;
}
