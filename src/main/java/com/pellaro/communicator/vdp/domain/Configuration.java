/*
 * Models a configuration as an id and a description, both required to be non-null and both exposed
 * to Gson. The Builder rejects null in its constructor and in its setters, which lets equals and
 * hashCode use the fields without null checks. Java deserialization bypasses the builder, so
 * readObject re-checks both fields after reading, and readResolve then rebuilds the object through
 * toBuilder.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class Configuration implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class Builder {

        private String id;
        private String description;

        public Builder(String id, String description) {
            this.id = Objects.requireNonNull(id, "ID must not be null.");
            this.description = Objects.requireNonNull(description, "Description must not be null.");
        }

        public Configuration build() {
            return new Configuration(this);
        }

        public Builder setDescription(String description) {
            this.description = Objects.requireNonNull(description, "Description must not be null.");
            return this;
        }

        public Builder setId(String id) {
            this.id = Objects.requireNonNull(id, "ID must not be null.");
            return this;
        }
    }

    @Expose
    private final String id;
    @Expose
    private final String description;

    public Configuration(final String id, final String description) {
        this(new Builder(id, description));
    }

    /**
     * This constructor is protected, so subclasses can pass their own builder. The builder has
     * already refused nulls, so the checks are not repeated here.
     */
    protected Configuration(Builder builder) {
        Objects.requireNonNull(builder, "Builder must not be null.");
        this.id = builder.id;
        this.description = builder.description;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    protected Builder decorate(Builder builder) {
        Objects.requireNonNull(builder, "Builder must not be null.");
        return builder.setId(id).setDescription(description);
    }

    protected Builder newBuilder() {
        // The Builder constructor rejects nulls, so the current values are passed in; decorate
        // then sets the same two values again.
        return new Builder(id, description);
    }

    public Builder toBuilder() {
        return decorate(newBuilder());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Configuration that = (Configuration) o;
        // There are no null checks here because the builder and readObject keep both fields
        // non-null.
        if (!id.equals(that.id)) return false;
        return description.equals(that.description);

    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // The following methods ensure that configuration objects are only created using the Builder after deserialization.
    // Furthermore, it ensures that no attacker is smuggling in unsanitized object through deserialization.
    @SuppressWarnings("unused")
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Reads the fields straight from the stream, then throws NullPointerException if either is
        // missing; this runs before readResolve.
        ois.defaultReadObject();
        Objects.requireNonNull(id, "ID must not be null.");
        Objects.requireNonNull(description, "Description must not be null.");
    }

    protected Object readResolve() throws ObjectStreamException {
        // Returns a new plain Configuration built from this one's values, in place of the
        // deserialized instance.
        return new Configuration(toBuilder());
    }

}
