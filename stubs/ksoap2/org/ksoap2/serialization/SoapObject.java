// Stand-in for ksoap2-android (not served by any registry here): only the members this app calls,
// doing real SOAP 1.1 over HttpURLConnection.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element with an ordered list of named properties. In a request each property becomes a
 * child element; in a response each child element becomes a property whose value is a nested
 * SoapObject (element with element children), a {@link SoapPrimitive} (leaf element) or null
 * (element marked xsi:nil="true"). Names may repeat; order is kept.
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Appends a property; a SoapObject value is written as a nested element, anything else as text. */
    public SoapObject addProperty(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
        return this;
    }

    /** The value at {@code index}; throws IndexOutOfBoundsException when there is none. */
    public Object getProperty(int index) {
        return values.get(index);
    }

    /** The value of the first property called {@code propertyName}; throws RuntimeException if absent. */
    public Object getProperty(String propertyName) {
        int index = names.indexOf(propertyName);
        if (index < 0) {
            throw new RuntimeException("No property '" + propertyName + "' in " + name);
        }
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    String getPropertyName(int index) {
        return names.get(index);
    }

    /** Debug text such as {@code name{a=1; b=inner{c=2}}}. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                text.append("; ");
            }
            text.append(names.get(i)).append('=').append(values.get(i));
        }
        return text.append('}').toString();
    }
}
