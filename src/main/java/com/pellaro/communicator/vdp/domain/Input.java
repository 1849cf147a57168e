/*
 * Describes one input of a device: an integer id, its input type, usage, primary group, update
 * interval and hardware name. Instances are immutable and built through the nested Builder, and
 * toBuilder copies the current values back into a new builder via newBuilder and decorate. Gson
 * reads and writes the exposed fields, using the lowercase keys given by @SerializedName, so
 * usageType appears as usage and type as inputtype.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

public final class Input implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	private final int id;
	@Expose
	@SerializedName("inputtype")
	private final InputType type;
	@Expose
	@SerializedName("usage")
	private final UsageType usageType;
	@Expose 
	@SerializedName("primarygroup")
	private final DeviceGroup primaryGroup;
	@Expose
	@SerializedName("updateinterval")
	private final Double updateInterval;
	@Expose
	@SerializedName("hardwarename")
	private final String hardwareName;
	
	/**
	 * Creates an input with only the id set; every other field is null.
	 */
	public Input(final int id) {
		this(new Builder(id));
	}
	
	private Input(final Builder builder) {
		Objects.requireNonNull(builder, "Builder must not be null.");
		
		this.id = builder.id;
		this.type = builder.type;
		this.usageType = builder.usageType;
		this.primaryGroup = builder.primaryGroup;
		this.updateInterval = builder.updateInterval;
		this.hardwareName = builder.hardwareName;
	}
	
	public DeviceGroup getPrimaryGroup() {
		return primaryGroup;
	}
	
	public String getHardwareName() {
		return hardwareName;
	}
	
	public int getId() {
		return id;
	}

	public InputType getType() {
		return type;
	}

	public Double getUpdateInterval() {
		return updateInterval;
	}

	public UsageType getUsageType() {
		return usageType;
	}
	
	/**
	 * Sets every field on the given builder, including id, so the id already set by newBuilder is
	 * overwritten with the same value; a null builder throws NullPointerException.
	 */
	protected Builder decorate(final Builder builder) {
		Objects.requireNonNull(builder, "Builder must not be null");
		
		return builder.setId(id).setType(type).setUsageType(usageType)
				.setPrimaryGroup(primaryGroup).setUpdateInterval(updateInterval)
				.setHardwareName(hardwareName);
	}
	
	protected Builder newBuilder() {
		return new Builder(id);
	}
	
	public Builder toBuilder() {
		return decorate(newBuilder());
	}
	
	/**
	 * Compares all six fields: enums by identity, the Double and String by equals, with null equal
	 * only to null. Unlike Device, the id alone does not decide equality, so two inputs with id 3
	 * but different types differ.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null || getClass() != o.getClass())
			return false;

		Input input = (Input) o;

		if(id != input.id)
			return false;
		if(type != input.type)
			return false;
		if(usageType != input.usageType)
			return false;
		if(primaryGroup != input.primaryGroup)
			return false;
		if(updateInterval != null ? !updateInterval.equals(input.updateInterval) : input.updateInterval != null)
			return false;
		return hardwareName != null ? hardwareName.equals(input.hardwareName) : input.hardwareName == null;
	}

	@Override
	public int hashCode() {
		// Starts from id and folds in each field with multiplier 31, null counting as 0, over the
		// same fields that equals compares.
		int result = id;
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (usageType != null ? usageType.hashCode() : 0);
		result = 31 * result + (primaryGroup != null ? primaryGroup.hashCode() : 0);
		result = 31 * result + (updateInterval != null ? updateInterval.hashCode() : 0);
		result = 31 * result + (hardwareName != null ? hardwareName.hashCode() : 0);
		return result;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	/**
	 * Unlike Device.Builder, nothing is validated: the id is a primitive int and can never be
	 * null, and every other field may stay null.
	 */
	public static final class Builder {
		
		private int id;
		private InputType type;
		private UsageType usageType;
		private DeviceGroup primaryGroup;
		private Double updateInterval;
		private String hardwareName;
		
		public Builder(int id) {
			this.id = id;
		}
		
		public Input build() {
			return new Input(this);
		}
		
		public Builder setHardwareName(String hardwareName) {
			this.hardwareName = hardwareName;
			return this;
		}

		public Builder setId(int id) {
			this.id = id;
			return this;
		}

		public Builder setPrimaryGroup(DeviceGroup primaryGroup) {
			this.primaryGroup = primaryGroup;
			return this;
		}

		public Builder setType(InputType type) {
			this.type = type;
			return this;
		}

		public Builder setUpdateInterval(Double updateInterval) {
			this.updateInterval = updateInterval;
			return this;
		}

		public Builder setUsageType(UsageType usageType) {
			this.usageType = usageType;
			return this;
		}
	}
}
