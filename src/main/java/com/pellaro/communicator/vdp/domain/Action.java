/*
 * Holds an action as an immutable value: a description plus an optional map of named parameter
 * descriptions, with the fields marked for Gson and the map written under the name params.
 * Instances come only from the Builder, and build copies its map. Getters hand out copies,
 * toBuilder refills a fresh builder through newBuilder and decorate, and readResolve uses that
 * same path to rebuild deserialized objects.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

// TODO does every action belong to a group?
public final class Action implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final class Builder {

        private String description;
        /**
         * The map is stored by reference and copied only when build runs, so changes the caller
         * makes to it before build still show up.
         */
        private Map<String, ValueDescription> parameters;

        public Action build() {
            return new Action(this);
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setParameters(Map<String, ValueDescription> parameters) {
            this.parameters = parameters;
            return this;
        }
    }

    @Expose
    private final String description;
    @Expose
    @SerializedName("params")
    private final Map<String, ValueDescription> parameters;

    public Action(final String description, Map<String, ValueDescription> parameters) {
        this(new Builder().setDescription(description).setParameters(parameters));
    }

    private Action(Builder builder) {
        Objects.requireNonNull(builder, "Builder must not be null");
        description = builder.description;
        // Null stays null rather than becoming an empty map, so equals and hashCode treat a
        // missing parameter map and an empty one as different.
        if(builder.parameters == null) {
            parameters = null;
        } else {
            parameters = new HashMap<>(builder.parameters);
        }
    }

    public String getDescription() {
        return description;
    }

    public Map<String, ValueDescription> getParameters() {
        // Returns a shallow copy, so callers can change the returned map without touching this
        // action; the values themselves are shared.
        return parameters == null ? null : new HashMap<>(parameters);
    }

    protected Builder decorate(Builder builder) {
        Objects.requireNonNull(builder, "Builder must not be null");
        // Hands the internal map to the builder directly; build copies it again before any new
        // action keeps it.
        return builder.setDescription(description).setParameters(parameters);
    }

    protected Builder newBuilder() {
        return new Builder();
    }

    public Builder toBuilder() {
        return decorate(newBuilder());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Action action = (Action) o;

        if (description != null ? !description.equals(action.description) : action.description != null) return false;
        return parameters != null ? parameters.equals(action.parameters) : action.parameters == null;

    }

    @Override
    public int hashCode() {
        int result = description != null ? description.hashCode() : 0;
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // The following method ensures that action objects are only created using the Builder after deserialization.
    // Furthermore, it ensures that no attacker is smuggling in unsanitized object through deserialization.
    private Object readResolve() throws ObjectStreamException {
        // Replaces the instance read from the stream with one made by the private constructor, so
        // the parameter map it keeps is a new HashMap rather than the one from the stream.
        return new Action(toBuilder());
    }
}
