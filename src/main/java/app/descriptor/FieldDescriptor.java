/*
 * Value object that pairs a name with a property map. Equality and hash code both use the two
 * parts, so descriptors with equal names and equal maps act as the same key.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor
{
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor ofName(String name) {
        // A descriptor made this way carries the shared immutable empty map as its properties.
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object instanceof FieldDescriptor) {
            FieldDescriptor descriptor = (FieldDescriptor) object;
            if (this.name.equals(descriptor.name) && this.properties.equals(descriptor.properties)) return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is name.hashCode() * 31 + properties.hashCode(), built from the same two parts
        // that equals compares.
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Only the property values are printed, not their keys.
        return "FieldDescriptor{" +
                "name=" +
                this.name +
                ", " +
                "properties" +
                "=" +
                this.properties.values() +
                "}";
    }
}
