/*
 * Holds an immutable description of a device, read and written as JSON by Gson and by Java
 * serialization, and created through the nested Builder. Device(Builder) copies each collection
 * from the builder into a new LinkedList or HashMap, and every collection getter hands out yet
 * another copy, so callers cannot change the stored lists or maps, though the elements themselves
 * are shared. toBuilder fills the empty builder from newBuilder through decorate, and readResolve
 * sends deserialized objects down that same path. Identity rests on uniqueId alone, which the
 * Builder constructor, setUniqueId and readObject all require to be non-null.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Device implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Expose
	@SerializedName("uniqueid")
	private final String uniqueId;
	@Expose 
	@SerializedName("oemmodelguid")
	private final String oemModelGUID;
	@Expose
	private final String name;
	@Expose
	@SerializedName("colorclass")
	private final ColorClass colorClass;
	@Expose
	@SerializedName("group")
	private final DeviceGroup primaryGroup;
	@Expose 
	@SerializedName("hardwarename")
	private final String hardwareName;
	@Expose 
	@SerializedName("modelname")
	private final String modelName;
	@Expose 
	@SerializedName("vendorname")
	private final String vendorName;
	/**
	 * A collection field stays null when the builder's collection was null, so null means unset
	 * and is distinct from an empty list or map.
	 */
	@Expose
	private final List<Button> buttons;
	@Expose
	private final List<Input> inputs;
	@Expose
	private final List<Sensor> sensors;
	@Expose
	private final List<Configuration> configurations;
	@Expose
	private final String currentConfigId;
	@Expose
	private final Map<String, Action> actions;
	@Expose
	private final Map<String, State> states;
	@Expose
	private final Map<String, Event> events;
	@Expose
	private final Map<String, Property> properties;
	@Expose 
	@SerializedName("subdeviceindex")
	private final Integer subDeviceIndex;
	@Expose
	@SerializedName("deviceclass")
	private final DeviceClass deviceClass;
	@Expose 
	@SerializedName("deviceclassversion")
	private final Integer deviceClassVersion;
	@Expose 
	@SerializedName("iconname")
	private final String iconName;
	@Expose 
	@SerializedName("typeidentifier")
	private final String typeIdentifier;
	
	/**
	 * Creates a device with only uniqueId set and every other field null; a null id fails in the
	 * Builder constructor with NullPointerException.
	 */
	public Device(String uniqueId) {
		this(new Builder(uniqueId));
	}
	
	/**
	 * Protected, so subclasses can pass in their own Builder subclass; Builder.build is the public
	 * way in.
	 */
	protected Device(final Builder builder) {
		Objects.requireNonNull(builder, "Builder must not be null.");
		
		this.uniqueId = builder.uniqueId;
		this.oemModelGUID = builder.oemModelGUID;
		this.name = builder.name;
		this.colorClass = builder.colorClass;
		this.primaryGroup = builder.primaryGroup;
		this.hardwareName = builder.hardwareName;
		this.modelName = builder.modelName;
		this.vendorName = builder.vendorName;
		// Each collection is copied rather than stored, so later changes to the builder's list or
		// map do not reach this device; lists always become LinkedList and maps HashMap, whatever
		// type was passed in.
		if(builder.buttons == null) {
			this.buttons = null;
		} else {
			this.buttons = new LinkedList<>(builder.buttons);
		}
		if(builder.inputs == null) {
			this.inputs = null;
		} else {
			this.inputs = new LinkedList<>(builder.inputs);
		}
		if(builder.sensors == null) {
			this.sensors = null;
		} else {
			this.sensors = new LinkedList<>(builder.sensors);
		}
		if(builder.configurations == null) {
			this.configurations = null;
		} else {
			this.configurations = new LinkedList<>(builder.configurations);
		}
		this.currentConfigId = builder.currentConfigId;
		if(builder.actions == null) {
			this.actions = null;
		} else {
			this.actions = new HashMap<>(builder.actions);
		}
		if(builder.states == null) {
			this.states = null;
		} else {
			this.states = new HashMap<>(builder.states);
		}
		if(builder.events == null) {
			this.events = null;
		} else {
			this.events = new HashMap<>(builder.events);
		}
		if(builder.properties == null) {
			this.properties = null;
		} else {
			this.properties = new HashMap<>(builder.properties);
		}
		this.subDeviceIndex = builder.subDeviceIndex;
		this.deviceClass = builder.deviceClass;
		this.deviceClassVersion = builder.deviceClassVersion;
		this.iconName = builder.iconName;
		this.typeIdentifier = builder.typeIdentifier;
	}
	
	/**
	 * Like every collection getter here, returns a new copy on each call, so changing the result
	 * leaves the device unchanged; a null field is returned as null.
	 */
	public final Map<String, Action> getActions() {
		return (actions == null) ? null : new HashMap<>(actions);
	}

	public final List<Button> getButtons() {
		return (buttons == null) ? null : new LinkedList<>(buttons);
	}

	public final ColorClass getColorClass() {
		return colorClass;
	}
	
	public List<Configuration> getConfigurations() {
		return (configurations == null) ? null : new LinkedList<>(configurations);
	}

	public String getCurrentConfigId() {
		return currentConfigId;
	}

	public final DeviceClass getDeviceClass() {
		return deviceClass;
	}

	public final Map<String, Event> getEvents() {
		return (events == null) ? null : new HashMap<>(events);
	}

	public final String getHardwareName() {
		return hardwareName;
	}

	public final String getIconName() {
		return iconName;
	}

	public final List<Input> getInputs() {
		return (inputs == null) ? null : new LinkedList<>(inputs);
	}

	public final String getModelName() {
		return modelName;
	}

	public final String getName() {
		return name;
	}

	public final String getOemModelGUID() {
		return oemModelGUID;
	}

	public final DeviceGroup getPrimaryGroup() {
		return primaryGroup;
	}

	public final Map<String, Property> getProperties() {
		return (properties == null) ? null : new HashMap<>(properties);
	}

	public final List<Sensor> getSensors() {
		return (sensors == null) ? null : new LinkedList<>(sensors);
	}

	public final Map<String, State> getStates() {
		return (states == null) ? null : new HashMap<>(states);
	}

	public final Integer getSubDeviceIndex() {
		return subDeviceIndex;
	}

	/**
	 * Returns the same value as getUniqueId.
	 */
	public final String getTag() {
		return uniqueId;
	}

	public final String getTypeIdentifier() {
		return typeIdentifier;
	}

	public final String getUniqueId() {
		return uniqueId;
	}

	public final String getVendorName() {
		return vendorName;
	}
	
	/**
	 * Copies every field into the given builder and returns it. The collections are passed by
	 * reference, but Device(Builder) copies them again on build, so a new device never shares them
	 * with this one. setUniqueId overwrites the id set by newBuilder with the same value.
	 */
	protected Builder decorate(final Builder builder) {
		Objects.requireNonNull(builder, "Builder must not be null.");
		
		return builder.setActions(actions).setButtons(buttons).setColorClass(colorClass)
				.setConfigurations(configurations).setCurrentConfigId(currentConfigId)
				.setDeviceClass(deviceClass).setDeviceClassVersion(deviceClassVersion)
				.setEvents(events).setHardwareName(hardwareName).setIconName(iconName).setInputs(inputs)
				.setModelName(modelName).setName(name).setOemModelGUID(oemModelGUID)
				.setPrimaryGroup(primaryGroup).setProperties(properties).setSensors(sensors)
				.setStates(states).setSubDeviceIndex(subDeviceIndex)
				.setTypeIdentifier(typeIdentifier).setUniqueId(uniqueId)
				.setVendorName(vendorName);
	}
	
	/**
	 * Supplies the empty builder that toBuilder fills; a subclass can override it to return its
	 * own Builder type.
	 */
	protected Builder newBuilder() {
		return new Builder(uniqueId);
	}
	
	/**
	 * Gives a builder preloaded with this device's state, so a changed copy is made as
	 * device.toBuilder().setName(n).build() without touching the original.
	 */
	public Builder toBuilder() {
		return decorate(newBuilder());
	}
	
	/**
	 * Two devices are equal only when they have exactly the same runtime class and the same
	 * uniqueId; name, group and all collections are ignored. Being final, subclasses cannot change
	 * this.
	 */
	@Override
	public final boolean equals(final Object obj) {
		if(this == obj)
			return true;
		if(obj == null || getClass() != obj.getClass())
			return false;
		final Device other = (Device) obj;
		return uniqueId.equals(other.uniqueId);
	}
	
	@Override
	public final int hashCode() {
		// Depends only on uniqueId, matching equals; uniqueId cannot be null here because every
		// creation path checks it.
		return 13 * uniqueId.hashCode();
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	/**
	 * Rejects a stream whose uniqueId is null with NullPointerException, since equals and hashCode
	 * dereference it without a check.
	 */
	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		
		Objects.requireNonNull(uniqueId, "UniqueId must not be null.");
	}

	/**
	 * Replaces the deserialized object with one rebuilt through toBuilder, so its collections
	 * become fresh LinkedList and HashMap copies just as for any built device.
	 */
	protected Object readResolve() throws ObjectStreamException {
		return new Device(toBuilder());
	}
	
	/**
	 * Mutable, unsynchronized holder of field values whose setters store references as given and
	 * return this for chaining; build may be called repeatedly, each call yielding an independent
	 * Device.
	 */
	public static class Builder {
		
		private String uniqueId;
		private String oemModelGUID;
		private String name;
		private ColorClass colorClass;
		private DeviceGroup primaryGroup;
		private String hardwareName;
		private String modelName;
		private String vendorName;
		private List<Button> buttons;
		private List<Input> inputs;
		private List<Sensor> sensors;
		private List<Configuration> configurations;
		private String currentConfigId;
		private Map<String, Action> actions;
		private Map<String, State> states;
		private Map<String, Event> events;
		private Map<String, Property> properties;
		private Integer subDeviceIndex;
		private DeviceClass deviceClass;
		private Integer deviceClassVersion;
		private String iconName;
		private String typeIdentifier;
		
		/**
		 * The id is the only value checked; every other field may stay null.
		 */
		public Builder(String uniqueId) {
			this.uniqueId = Objects.requireNonNull(uniqueId, "UniqueID must not be null.");
		}
		
		public Device build() {
			return new Device(this);
		}
		
		public Builder setActions(Map<String, Action> actions) {
			this.actions = actions;
			return this;
		}

		public Builder setButtons(List<Button> buttons) {
			this.buttons = buttons;
			return this;
		}

		public Builder setColorClass(ColorClass colorClass) {
			this.colorClass = colorClass;
			return this;
		}
		
		public Builder setConfigurations(List<Configuration> configurations) {
			this.configurations = configurations;
			return this;
		}

		public Builder setCurrentConfigId(String currentConfigId) {
			this.currentConfigId = currentConfigId;
			return this;
		}

		public Builder setDeviceClass(DeviceClass deviceClass) {
			this.deviceClass = deviceClass;
			return this;
		}

		public Builder setDeviceClassVersion(Integer deviceClassVersion) {
			this.deviceClassVersion = deviceClassVersion;
			return this;
		}

		public Builder setEvents(Map<String, Event> events) {
			this.events = events;
			return this;
		}

		public Builder setHardwareName(String hardwareName) {
			this.hardwareName = hardwareName;
			return this;
		}

		public Builder setIconName(String iconName) {
			this.iconName = iconName;
			return this;
		}

		public Builder setInputs(List<Input> inputs) {
			this.inputs = inputs;
			return this;
		}

		public Builder setModelName(String modelName) {
			this.modelName = modelName;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setOemModelGUID(String oemModelGUID) {
			this.oemModelGUID = oemModelGUID;
			return this;
		}

		public Builder setPrimaryGroup(DeviceGroup primaryGroup) {
			this.primaryGroup = primaryGroup;
			return this;
		}

		public Builder setProperties(Map<String, Property> properties) {
			this.properties = properties;
			return this;
		}

		public Builder setSensors(List<Sensor> sensors) {
			this.sensors = sensors;
			return this;
		}

		public Builder setStates(Map<String, State> states) {
			this.states = states;
			return this;
		}

		public Builder setSubDeviceIndex(Integer subDeviceIndex) {
			this.subDeviceIndex = subDeviceIndex;
			return this;
		}

		public Builder setTypeIdentifier(String typeIdentifier) {
			this.typeIdentifier = typeIdentifier;
			return this;
		}

		/**
		 * Same null check as the constructor, so a builder never holds a null id.
		 */
		public Builder setUniqueId(String uniqueId) {
			this.uniqueId = Objects.requireNonNull(uniqueId, "UniqueID must not be null.");
			return this;
		}

		public Builder setVendorName(String vendorName) {
			this.vendorName = vendorName;
			return this;
		}
	}

}
