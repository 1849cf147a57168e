/*
 * Describes a shadow-type output device as an immutable value that carries a required kind
 * (jalousie, roller or sun) and an optional end-contacts flag on top of the fields it inherits.
 * Instances are made only through the nested Builder, whose constructor fixes the output type to
 * SHADOW and rejects a null kind. The decorate and newBuilder overrides let toBuilder copy the
 * device back into a Builder for modified copies. After Java deserialization the kind is checked
 * and the object is replaced by one rebuilt through the Builder.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ShadowDevice extends OutputDevice {
  private static final long serialVersionUID = 1L;
  /**
   * Never null: the Builder constructor, setKind and readObject each reject a null kind.
   */
  @Expose private final Kind kind;
  /**
   * Null means the flag was never set; Gson reads and writes it under the JSON name "endcontacts".
   */
  @SerializedName("endcontacts") @Expose private final Boolean reportEndContacts;

  /**
   * Reached only from Builder.build, so every instance takes its fields from a Builder that has
   * already checked the kind.
   */
  private ShadowDevice(final Builder builder) {
    super(builder);
    this.kind = builder.kind;
    this.reportEndContacts = builder.reportEndContacts;
  }

  public ShadowDevice(final String uniqueId, final Kind kind) {
    this(new Builder(uniqueId, kind));
  }

  public Kind getKind() {
    return kind;
  }

  public Boolean getReportEndContacts() {
    return reportEndContacts;
  }

  /**
   * Treats an unset flag as false: null gives false, FALSE gives false, TRUE gives true.
   */
  public boolean isReportEndContacts() {
    return reportEndContacts != null && reportEndContacts;
  }

  @Override
  protected Builder decorate(final Device.Builder builder) {
    // Copies this subtype's two fields onto the builder after the base class has filled in its
    // own; the cast throws ClassCastException if the base result is not a ShadowDevice.Builder.
    return ((Builder) super.decorate(builder)).setKind(kind).setReportEndContacts(reportEndContacts);
  }

  @Override
  protected Builder newBuilder() {
    // Seeds the builder with the unique id and kind, the two values its constructor requires; the
    // remaining fields are added separately by decorate.
    return new Builder(getUniqueId(), kind);
  }

  @Override
  public Builder toBuilder() {
    // Narrows the return type so callers can chain ShadowDevice.Builder setters such as setKind
    // without a cast.
    return (Builder) super.toBuilder();
  }

  /**
   * Checks to ensure that data was deserialized properly.
   *
   * @param ois stream from which the object is to be deserialized
   */
  private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
    // Fields are restored first, so the check below sees the deserialized kind and throws
    // NullPointerException for a stream that lacks one.
    ois.defaultReadObject();
    Objects.requireNonNull(kind, "Kind must not be null.");
  }

  @Override
  protected Object readResolve() throws ObjectStreamException {
    // Swaps the deserialized object for one rebuilt through toBuilder and the private constructor,
    // so it passes the same Builder path as a normally built device.
    return new ShadowDevice(toBuilder());
  }

  public enum Kind {
    JALOUSIE, ROLLER, SUN
  }

  /**
   * Each override below only calls the base setter and narrows the return type, so one chain of
   * calls can mix base and shadow-specific setters.
   */
  public static final class Builder extends OutputDevice.Builder {
    private Kind kind;
    private Boolean reportEndContacts;

    public Builder(final String uniqueId, final Kind kind) {
      super(uniqueId, OutputType.SHADOW);
      this.kind = Objects.requireNonNull(kind, "Kind must not be null.");
    }

    @Override
    public ShadowDevice build() {
      return new ShadowDevice(this);
    }

    @Override
    public Builder setActions(final Map<String, Action> actions) {
      return (Builder) super.setActions(actions);
    }

    @Override
    public Builder setButtons(final List<Button> buttons) {
      return (Builder) super.setButtons(buttons);
    }

    @Override
    public Builder setColorClass(final ColorClass colorClass) {
      return (Builder) super.setColorClass(colorClass);
    }

    @Override
    public Builder setEvents(final Map<String, Event> events) {
      return (Builder) super.setEvents(events);
    }

    @Override
    public Builder setGroups(final List<DeviceGroup> groups) {
      return (Builder) super.setGroups(groups);
    }

    @Override
    public Builder setHardwareName(final String hardwareName) {
      return (Builder) super.setHardwareName(hardwareName);
    }

    @Override
    public Builder setIconName(final String iconName) {
      return (Builder) super.setIconName(iconName);
    }

    @Override
    public Builder setInputs(final List<Input> inputs) {
      return (Builder) super.setInputs(inputs);
    }

    public Builder setKind(final Kind kind) {
      this.kind = Objects.requireNonNull(kind, "Kind must not be null.");
      return this;
    }

    @Override
    public Builder setModelName(final String modelName) {
      return (Builder) super.setModelName(modelName);
    }

    @Override
    public Builder setMoveSupported(final Boolean moveSupported) {
      return (Builder) super.setMoveSupported(moveSupported);
    }

    @Override
    public Builder setName(final String name) {
      return (Builder) super.setName(name);
    }

    @Override
    public Builder setOemModelGUID(final String oemModelGUID) {
      return (Builder) super.setOemModelGUID(oemModelGUID);
    }

    @Override
    public Builder setOutputType(final OutputType type) {
      return (Builder) super.setOutputType(type);
    }

    @Override
    public Builder setPrimaryGroup(final DeviceGroup primaryGroup) {
      return (Builder) super.setPrimaryGroup(primaryGroup);
    }

    @Override
    public Builder setProperties(final Map<String, Property> properties) {
      return (Builder) super.setProperties(properties);
    }

    @Override
    public Builder setSensors(final List<Sensor> sensors) {
      return (Builder) super.setSensors(sensors);
    }

    @Override
    public Builder setStates(final Map<String, State> states) {
      return (Builder) super.setStates(states);
    }

    @Override
    public Builder setSyncSupported(final Boolean syncSupported) {
      return (Builder) super.setSyncSupported(syncSupported);
    }

    @Override
    public Builder setReceiveControlValues(final Boolean receiveControlValues) {
      return (Builder) super.setReceiveControlValues(receiveControlValues);
    }

    @Override
    public Builder setReceiveSceneCommands(final Boolean receiveSceneCommands) {
      return (Builder) super.setReceiveSceneCommands(receiveSceneCommands);
    }

    public Builder setReportEndContacts(final Boolean reportEndContacts) {
      // Unlike setKind this accepts null, which leaves the flag unset.
      this.reportEndContacts = reportEndContacts;
      return this;
    }

    @Override
    public Builder setUniqueId(final String uniqueId) {
      return (Builder) super.setUniqueId(uniqueId);
    }

    @Override
    public Builder setVendorName(final String vendorName) {
      return (Builder) super.setVendorName(vendorName);
    }
  }
}
