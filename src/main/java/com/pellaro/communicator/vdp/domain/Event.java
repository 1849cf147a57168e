/*
 * Describes an event as a ValueDescription plus an optional description text, created through the
 * nested Builder. toBuilder, newBuilder and decorate together give a builder prefilled with this
 * event's values, and readResolve sends deserialized events through that same path.
 */
package com.pellaro.communicator.vdp.domain;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public final class Event extends ValueDescription implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private final String description;
	
	/**
	 * Private, so Event.Builder.build is the only way to create one.
	 */
	private Event(final Event.Builder builder) {
		super(builder);
		
		this.description = builder.description;
	}

	public String getDescription() {
		return description;
	}
	
	@Override
	protected Event.Builder decorate(final ValueDescription.Builder builder) {
		super.decorate(builder);
		return ((Event.Builder) builder).setDescription(description);
	}
	
	@Override
	protected Event.Builder newBuilder() {
		return new Event.Builder(getType());
	}
	
	@Override
	public Event.Builder toBuilder() {
		return (Event.Builder) super.toBuilder();
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null || getClass() != o.getClass())
			return false;
		if(!super.equals(o))
			return false;

		Event event = (Event) o;

		return description != null ? description.equals(event.description) : event.description == null;
	}
	
	@Override
	public int hashCode() {
		// Folds description into the inherited hash with multiplier 31, a null description adding
		// 0, covering what equals compares.
		int result = super.hashCode();
		result = 31 * result + (description != null ? description.hashCode() : 0);
		return result;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	/**
	 * Rebuilds a deserialized event through its builder, so it is constructed the same way as a
	 * built one.
	 */
	private Object readResolve() throws ObjectStreamException {
		return new Event(toBuilder());
	}
	
	/**
	 * Overrides each inherited setter only to narrow its return type to Event.Builder, so a chain
	 * can go on to setDescription or build without casts.
	 */
	public static final class Builder extends ValueDescription.Builder {
		
		private String description;
		
		public Builder(ValueDescription.Type type) {
			super(type);
		}
		
		@Override
		public Event build() {
			return new Event(this);
		}
		
		@Override
		public Event.Builder setDefaultValue(Number defaultValue) {
			return (Event.Builder) super.setDefaultValue(defaultValue);
		}
		
		public Event.Builder setDescription(String description) {
			this.description = description;
			return this;
		}
		
		@Override
		public Event.Builder setMax(Double max) {
			return (Event.Builder) super.setMax(max);
		}
		
		@Override
		public Event.Builder setMin(Double min) {
			return (Event.Builder) super.setMin(min);
		}

		@Override
		public Event.Builder setResolution(Double resolution) {
			return (Event.Builder) super.setResolution(resolution);
		}
		
		@Override
		public Event.Builder setSiUnit(String siUnit) {
			return (Event.Builder) super.setSiUnit(siUnit);
		}
		
		@Override
		public Event.Builder setType(ValueDescription.Type type) {
			return (Event.Builder) super.setType(type);
		}
		
		@Override
		public Event.Builder setValues(List<String> values) {
			return (Event.Builder) super.setValues(values);
		}
	}
}
