// Stand-in for ksoap2-android (not served by any registry here): only the members this app calls,
// doing real SOAP 1.1 over HttpURLConnection.
package org.ksoap2.serialization;

import java.util.Hashtable;

/** An object that exposes its fields as indexed SOAP properties. */
public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    /** Fills {@code info} (name and type) for the property at {@code index}. */
    @SuppressWarnings("rawtypes")
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
