/*
 * Describes an output-capable device: it adds an output type, a list of groups and four optional
 * capability flags to what Device carries. Instances are built through the nested Builder, whose
 * constructor and setOutputType both reject a null type, so every device made by a constructor has
 * a type. toBuilder, decorate and newBuilder turn a device back into a pre-filled builder for
 * making modified copies. Java deserialization bypasses the constructors, so readObject checks the
 * type again and readResolve swaps the read object for one rebuilt through the builder.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OutputDevice extends Device
{
   /**
    * Collects the output-specific values alongside the fields kept by Device.Builder. The
    * overridden setters only narrow the return type, so a chain such as new Builder(id,
    * type).setName(n).setGroups(g) keeps access to the output setters; each cast holds when the
    * inherited setter returns the same builder.
    */
   public static class Builder extends Device.Builder
   {
      /**
       * Stored as passed; the OutputDevice constructor copies it, so later edits to this list
       * never reach a built device.
       */
      private List<DeviceGroup> groups;
      /**
       * These four flags stay null until set, and null means unspecified; the getters keep it
       * apart from false.
       */
      private Boolean moveSupported;
      private Boolean receiveControlValues;
      private Boolean receiveSceneCommands;
      private OutputType outputType;
      private Boolean syncSupported;

      public Builder(final String uniqueId, final OutputType type)
      {
         super(uniqueId);
         this.outputType = Objects.requireNonNull(type, "Type must not be null.");
      }

      @Override
      public OutputDevice build()
      {
         return new OutputDevice(this);
      }

      @Override
      public Builder setActions(final Map<String, Action> actions)
      {
         return (Builder)super.setActions(actions);
      }

      @Override
      public Builder setButtons(final List<Button> buttons)
      {
         return (Builder)super.setButtons(buttons);
      }

      @Override
      public Builder setColorClass(final ColorClass colorClass)
      {
         return (Builder)super.setColorClass(colorClass);
      }

      @Override
      public Builder setEvents(final Map<String, Event> events)
      {
         return (Builder)super.setEvents(events);
      }

      public Builder setGroups(final List<DeviceGroup> groups)
      {
         this.groups = groups;
         return this;
      }

      @Override
      public Builder setHardwareName(final String hardwareName)
      {
         return (Builder)super.setHardwareName(hardwareName);
      }

      @Override
      public Builder setIconName(final String iconName)
      {
         return (Builder)super.setIconName(iconName);
      }

      @Override
      public Builder setInputs(final List<Input> inputs)
      {
         return (Builder)super.setInputs(inputs);
      }

      @Override
      public Builder setModelName(final String modelName)
      {
         return (Builder)super.setModelName(modelName);
      }

      public Builder setMoveSupported(final Boolean moveSupported)
      {
         this.moveSupported = moveSupported;
         return this;
      }

      @Override
      public Builder setName(final String name)
      {
         return (Builder)super.setName(name);
      }

      @Override
      public Builder setOemModelGUID(final String oemModelGUID)
      {
         return (Builder)super.setOemModelGUID(oemModelGUID);
      }

      /**
       * Applies the same null check as the constructor, so outputType cannot become null once the
       * builder exists.
       */
      public Builder setOutputType(final OutputType type)
      {
         this.outputType = Objects.requireNonNull(type, "Type must not be null.");
         return this;
      }

      @Override
      public Builder setPrimaryGroup(final DeviceGroup primaryGroup)
      {
         return (Builder)super.setPrimaryGroup(primaryGroup);
      }

      @Override
      public Builder setProperties(final Map<String, Property> properties)
      {
         return (Builder)super.setProperties(properties);
      }

      @Override
      public Builder setSensors(final List<Sensor> sensors)
      {
         return (Builder)super.setSensors(sensors);
      }

      @Override
      public Builder setStates(final Map<String, State> states)
      {
         return (Builder)super.setStates(states);
      }

      public Builder setSyncSupported(final Boolean syncSupported)
      {
         this.syncSupported = syncSupported;
         return this;
      }

      @Override
      public Builder setUniqueId(final String uniqueId)
      {
         return (Builder)super.setUniqueId(uniqueId);
      }

      @Override
      public Builder setVendorName(final String vendorName)
      {
         return (Builder)super.setVendorName(vendorName);
      }

      public Builder setReceiveControlValues(final Boolean receiveControlValues)
      {
         this.receiveControlValues = receiveControlValues;
         return this;
      }

      public Builder setReceiveSceneCommands(final Boolean receiveSceneCommands)
      {
         this.receiveSceneCommands = receiveSceneCommands;
         return this;
      }
   }
   private static final long serialVersionUID = 1L;
   @SerializedName("output")
   @Expose
   private final OutputType type;
   @Expose
   private final List<DeviceGroup> groups;
   @SerializedName("move")
   @Expose
   private final Boolean moveSupported;
   @SerializedName("sync")
   @Expose
   private final Boolean syncSupported;
   @SerializedName("controlvalues")
   @Expose
   private final Boolean receiveControlValues;
   @SerializedName("scenecommands")
   @Expose
   private final Boolean receiveSceneCommands;

   public OutputDevice(final String uniqueId, final OutputType type)
   {
      this(new Builder(uniqueId, type));
   }

   protected OutputDevice(final Builder builder)
   {
      super(builder);

      this.type = builder.outputType;

      // A null group list stays null instead of becoming empty, so callers can tell an unset list
      // from an empty one; a non-null list is copied into a new LinkedList.
      if (builder.groups == null)
         this.groups = null;
      else
         this.groups = new LinkedList<>(builder.groups);

      this.moveSupported = builder.moveSupported;
      this.syncSupported = builder.syncSupported;
      this.receiveControlValues = builder.receiveControlValues;
      this.receiveSceneCommands = builder.receiveSceneCommands;
   }

   public final List<DeviceGroup> getGroups()
   {
      // Returns a fresh copy on each call, so changes made by the caller do not alter the device;
      // null is passed through unchanged.
      return groups == null ? null : new LinkedList<>(groups);
   }

   public final Boolean getMoveSupported()
   {
      return moveSupported;
   }

   public final Boolean getReceiveControlValues()
   {
      return receiveControlValues;
   }

   public final Boolean getReceiveSceneCommands()
   {
      return receiveSceneCommands;
   }

   public final Boolean getSyncSupported()
   {
      return syncSupported;
   }

   public final OutputType getType()
   {
      return type;
   }

   /**
    * Turns the tri-state flag into a primitive: null and FALSE both give false, and only TRUE
    * gives true. The other three is methods follow the same rule.
    */
   public final boolean isMoveSupported()
   {
      return Boolean.TRUE.equals(moveSupported);
   }

   public final boolean isReceiveControlValues()
   {
      return Boolean.TRUE.equals(receiveControlValues);
   }

   public final boolean isReceiveSceneCommands()
   {
      return Boolean.TRUE.equals(receiveSceneCommands);
   }

   public final boolean isSyncSupported()
   {
      return Boolean.TRUE.equals(syncSupported);
   }

   @Override
   protected Builder decorate(Device.Builder builder)
   {
      // Lets the base class fill in its own fields first, then copies the output type, the groups
      // and the four flags onto the same builder. The groups list is handed over as it is; build
      // copies it again in the constructor.
      return ((Builder)super.decorate(builder)).setOutputType(this.type).
         setGroups(this.groups).
         setMoveSupported(this.moveSupported).
         setSyncSupported(this.syncSupported).
         setReceiveControlValues(this.receiveControlValues).
         setReceiveSceneCommands(this.receiveSceneCommands);
   }

   @Override
   protected Builder newBuilder()
   {
      // Seeds the builder with the unique id and the type, the two values the Builder constructor
      // requires; decorate then fills in the rest.
      return new Builder(this.getUniqueId(), this.type);
   }

   @Override
   public Builder toBuilder()
   {
      // Narrows the return type. The cast succeeds when the inherited toBuilder hands back an
      // OutputDevice.Builder, such as the one newBuilder creates.
      return (Builder)super.toBuilder();
   }

   private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
   {
      // default de-serialization
      ois.defaultReadObject();

      // Default reading sets the final fields without running the constructor, so the Builder's
      // null-type rule is checked again here, and a stream without a type fails with
      // NullPointerException.
      Objects.requireNonNull(this.type, "Type must not be null.");
   }

   /**
    * Runs after readObject. Rebuilding through toBuilder and the constructor gives the returned
    * device its own copy of the groups list.
    */
   protected Object readResolve() throws ObjectStreamException
   {
      // Replace the de-serialized object by a correctly constructed object according to the builder pattern.
      return new OutputDevice(this.toBuilder());
   }
}
