// Stand-in for the ksoap2-android library (not served): an element with its child elements as
// ordered, named properties (SoapObject, SoapPrimitive, or null for xsi:nil).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps children as parallel name and value lists; a repeated name resolves to its first child.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(i);
    }

    // untyped elements print as ksoap2 prints them: anyType{a=1; b=anyType{}; }
    @Override
    public String toString() {
        // Always prints anyType, unlike ksoap2, which prints the element's own name before the
        // brace.
        StringBuilder sb = new StringBuilder("anyType{");
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
