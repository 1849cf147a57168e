/*
 * Holds a state value description plus an optional free-text description, built through a nested
 * Builder. toBuilder copies an instance back into a Builder using newBuilder for the type and
 * decorate for the description. Equality and hash code extend the base class with a null-safe
 * comparison of the description, and deserialized objects are rebuilt through the Builder.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Describes a state value together with an optional description.
 */
public final class State extends ValueDescription implements Serializable {
  private static final long serialVersionUID = 1L;
  @Expose private final String description;

  private State(final Builder builder) {
    super(builder);
    this.description = builder.description;
  }

  public String getDescription() {
    return description;
  }

  @Override
  protected Builder decorate(final ValueDescription.Builder builder) {
    // Adds the description to the builder after the base class has copied its own fields.
    return ((Builder) super.decorate(builder)).setDescription(description);
  }

  @Override
  protected Builder newBuilder() {
    // Seeds the builder with the type, the only value its constructor takes.
    return new Builder(getType());
  }

  @Override
  public Builder toBuilder() {
    return (Builder) super.toBuilder();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact classes, so a State never equals a different ValueDescription subclass even
    // when the base fields match.
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    final State state = (State) o;
    // Null-safe: two States with null descriptions compare equal if the base fields do.
    if (description != null) {
      return description.equals(state.description);
    } else {
      return state.description == null;
    }
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A null description contributes 0, so the result is then 31 times the base hash code.
    result = (31 * result) + ((description != null) ? description.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }

  private Object readResolve() throws ObjectStreamException {
    // Replaces the deserialized object with one built through the Builder from its own fields.
    return new State(toBuilder());
  }

  public static final class Builder extends ValueDescription.Builder {
    private String description;

    public Builder(final ValueDescription.Type type) {
      super(type);
    }

    @Override
    public State build() {
      return new State(this);
    }

    @Override
    public Builder setDefaultValue(final Number defaultValue) {
      return (Builder) super.setDefaultValue(defaultValue);
    }

    public Builder setDescription(final String description) {
      // Accepts null, meaning no description.
      this.description = description;
      return this;
    }

    @Override
    public Builder setMax(final Double max) {
      return (Builder) super.setMax(max);
    }

    @Override
    public Builder setMin(final Double min) {
      return (Builder) super.setMin(min);
    }

    @Override
    public Builder setResolution(final Double resolution) {
      return (Builder) super.setResolution(resolution);
    }

    @Override
    public Builder setSiUnit(final String siUnit) {
      return (Builder) super.setSiUnit(siUnit);
    }

    @Override
    public Builder setType(final ValueDescription.Type type) {
      return (Builder) super.setType(type);
    }

    @Override
    public Builder setValues(final List<String> values) {
      return (Builder) super.setValues(values);
    }
  }
}
