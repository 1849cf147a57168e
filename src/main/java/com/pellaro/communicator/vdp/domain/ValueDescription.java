/*
 * Holds an immutable description of the values an item may take: a type that can never be null,
 * plus optional numeric bounds, resolution, default, SI unit and enumeration values. The nested
 * Builder collects the fields and build hands itself to the protected constructor, which copies
 * the values list; getValues copies it again, so the stored list is never handed out. toBuilder
 * calls the newBuilder hook and then decorate, so a subclass that overrides both gets a builder of
 * its own kind carrying both the base fields and its own. In JSON the default value is written as
 * "default" and the unit as "siunit".
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Describes the values a parameter, state, event or property may take: a numeric range, or a list
 * of enumeration values. The type is never null; every other field may stay null.
 */
public class ValueDescription implements Serializable {

    /**
     * Java serialization checks this number when reading, so changing it makes earlier serialized
     * forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    public enum Type {
        NUMERIC, ENUMERATION
    }

    /**
     * Setters keep the values list by reference until build copies it.
     */
    public static class Builder {

        /**
         * Both the constructor and setType reject null, so build can never produce a description
         * without a type.
         */
        private Type type;
        private Double min;
        private Double max;
        private Double resolution;
        /**
         * Any Number subtype is kept exactly as given, and equals uses Objects.equals, so a
         * default of Integer 100 and one of Double 100.0 make two unequal descriptions.
         */
        private Number defaultValue;
        private String siUnit;
        private List<String> values;

        public Builder(final Type type) {
            // The type is the only required field, which is why it is the only constructor
            // argument.
            this.type = Objects.requireNonNull(type, "Type must not be null.");
        }

        public ValueDescription build() {
            return new ValueDescription(this);
        }

        public Builder setDefaultValue(final Number defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder setMax(final Double max) {
            this.max = max;
            return this;
        }

        public Builder setMin(final Double min) {
            this.min = min;
            return this;
        }

        public Builder setResolution(final Double resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setSiUnit(final String siUnit) {
            this.siUnit = siUnit;
            return this;
        }

        public Builder setType(final Type type) {
            this.type = Objects.requireNonNull(type, "Type must not be null.");
            return this;
        }

        public Builder setValues(final List<String> values) {
            this.values = values;
            return this;
        }
    }

    @Expose
    private final Type type;
    @Expose
    private final Double min;
    @Expose
    private final Double max;
    @Expose
    private final Double resolution;
    @Expose
    @SerializedName("default")
    private final Number defaultValue;
    @Expose
    @SerializedName("siunit")
    private final String siUnit;
    @Expose
    private final List<String> values;

    /**
     * The values list is copied; a null list stays null.
     */
    protected ValueDescription(final Builder builder) {
        Objects.requireNonNull(builder, "Builder must not be null.");
        this.type = builder.type;
        this.min = builder.min;
        this.max = builder.max;
        this.resolution = builder.resolution;
        this.defaultValue = builder.defaultValue;
        this.siUnit = builder.siUnit;
        // An empty list is copied to an empty list, which stays distinct from null for equals and
        // for JSON output.
        this.values = (builder.values == null) ? null : new LinkedList<>(builder.values);
    }

    public Number getDefaultValue() {
        return defaultValue;
    }

    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }

    public Double getResolution() {
        return resolution;
    }

    public String getSiUnit() {
        return siUnit;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns a fresh copy on every call, or null if never set.
     */
    public List<String> getValues() {
        return (values == null) ? null : new LinkedList<>(values);
    }

    /**
     * Copies this description's fields onto the given builder; subclasses override it to add their
     * own fields after these.
     */
    protected Builder decorate(final Builder builder) {
        Objects.requireNonNull(builder, "Builder must not be null.");
        // The stored list is passed to setValues itself, but build copies it again, so the new
        // description never shares a list with this one.
        return builder.setType(type).setMin(min).setMax(max).setResolution(resolution)
                .setDefaultValue(defaultValue).setSiUnit(siUnit).setValues(values);
    }

    /**
     * Hook for subclasses: toBuilder fills whatever builder this returns.
     */
    protected Builder newBuilder() {
        // Passing the current type satisfies the Builder's non-null check; decorate sets the same
        // type again afterwards.
        return new Builder(type);
    }

    public Builder toBuilder() {
        return decorate(newBuilder());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain ValueDescription, even when all seven fields match.
        if (o == null || getClass() != o.getClass()) return false;

        final ValueDescription that = (ValueDescription) o;

        // The type is an enum, so == is enough; every other field may be null and goes through
        // Objects.equals.
        return type == that.type && Objects.equals(min, that.min) && Objects.equals(max, that.max)
                && Objects.equals(resolution, that.resolution)
                && Objects.equals(defaultValue, that.defaultValue)
                && Objects.equals(siUnit, that.siUnit) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal descriptions always hash
        // alike.
        return Objects.hash(type, min, max, resolution, defaultValue, siUnit, values);
    }

    @Override
    public String toString() {
        // Reflection lists every field by name, including fields added by subclasses.
        return ToStringBuilder.reflectionToString(this);
    }
}
