/*
 * Holds one sensor's description as an immutable value built through the nested Builder, where
 * only the integer id is required and every other field may stay null. toBuilder runs decorate
 * over newBuilder and copies all nine fields back, so sensor.toBuilder().build() equals the
 * original, and a changed copy can be made by calling setters before build. equals and hashCode
 * cover the same nine fields.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

public final class Sensor implements Serializable
{
   /**
    * Unlike a built Sensor, a builder stays mutable, and one builder can produce several sensors;
    * each takes the values held at the moment build is called.
    */
   public static class Builder
   {
      private Double resolution;
      private Double max;
      private DeviceGroup primaryGroup;
      /**
       * A primitive int, so the id is never unset; the only constructor assigns it.
       */
      private int id;
      private SensorType type;
      private UsageType usageType;
      private String hardwareName;
      private Double updateInterval;
      private Double min;

      public Builder(final int id)
      {
         this.id = id;
      }

      public Sensor build()
      {
         return new Sensor(this);
      }

      public final Builder setHardwareName(final String hardwareName)
      {
         this.hardwareName = hardwareName;
         return this;
      }

      public final Builder setId(final int id)
      {
         this.id = id;
         return this;
      }

      public final Builder setMax(final Double max)
      {
         this.max = max;
         return this;
      }

      public final Builder setMin(final Double min)
      {
         this.min = min;
         return this;
      }

      public final Builder setPrimaryGroup(final DeviceGroup primaryGroup)
      {
         this.primaryGroup = primaryGroup;
         return this;
      }

      public final Builder setResolution(final Double resolution)
      {
         this.resolution = resolution;
         return this;
      }

      public final Builder setType(final SensorType type)
      {
         this.type = type;
         return this;
      }

      public final Builder setUpdateInterval(final Double updateInterval)
      {
         this.updateInterval = updateInterval;
         return this;
      }

      public final Builder setUsageType(final UsageType usageType)
      {
         this.usageType = usageType;
         return this;
      }
   }

   private static final long serialVersionUID = 1L;
   @Expose
   private final int id;
   @SerializedName("sensortype")
   @Expose
   private final SensorType type;
   @SerializedName("usage")
   @Expose
   private final UsageType usageType;
   @SerializedName("group")
   @Expose
   private final DeviceGroup primaryGroup;
   @SerializedName("updateinterval")
   @Expose
   private final Double updateInterval;
   @SerializedName("hardwarename")
   @Expose
   private final String hardwareName;
   @Expose
   private final Double min;
   @Expose
   private final Double max;
   @Expose
   private final Double resolution;

   /**
    * Gives a sensor with the id set and every other field null.
    */
   public Sensor(final int id)
   {
      this(new Builder(id));
   }

   private Sensor(final Sensor.Builder builder)
   {
      Objects.requireNonNull(builder, "Builder must not be null.");

      this.id = builder.id;
      this.type = builder.type;
      this.usageType = builder.usageType;
      this.primaryGroup = builder.primaryGroup;
      this.updateInterval = builder.updateInterval;
      this.hardwareName = builder.hardwareName;
      this.min = builder.min;
      this.max = builder.max;
      this.resolution = builder.resolution ;
   }

   public int getId()
   {
      return id;
   }

   public SensorType getType()
   {
      return type;
   }

   public UsageType getUsageType()
   {
      return usageType;
   }

   public DeviceGroup getPrimaryGroup()
   {
      return primaryGroup;
   }

   public Double getUpdateInterval()
   {
      return updateInterval;
   }

   public String getHardwareName()
   {
      return hardwareName;
   }

   public Double getMin()
   {
      return min;
   }

   public Double getMax()
   {
      return max;
   }

   public Double getResolution()
   {
      return resolution;
   }

   @SuppressWarnings("WeakerAccess")
   protected Builder decorate(final Builder builder)
   {
      // Overwrites the builder field by field, so any values already set on it, including its id,
      // are replaced by this sensor's values, nulls included.
      Objects.requireNonNull(builder, "Builder must not be null");

      return builder
         .setId(this.id)
         .setType(this.type)
         .setUsageType(this.usageType)
         .setPrimaryGroup(this.primaryGroup)
         .setUpdateInterval(this.updateInterval)
         .setHardwareName(this.hardwareName)
         .setMin(this.min)
         .setMax(this.max)
         .setResolution(this.resolution);
   }

   @SuppressWarnings("WeakerAccess")
   protected Builder newBuilder() {
      // Supplies only the id; decorate then sets it again along with the rest.
      return new Sensor.Builder(this.id);
   }

   public Builder toBuilder() { return decorate(newBuilder()); }

   /**
    *
    * @param o    The other {@code Object} to compare this object with.
    *
    * @return {@code true} if the objects are equal, {@code false} otherwise.
    */
   @Override
   public boolean equals(final Object o)
   {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final Sensor sensor = (Sensor)o;

      if (id != sensor.id) return false;

      // SensorType is an enum, so comparing references tests identity equality and also handles
      // null on either side.
      if (type != sensor.type) return false;

      if (usageType != sensor.usageType) return false;

      if (primaryGroup != sensor.primaryGroup) return false;

      // The boxed Double fields are compared with equals, and null matches only null.
      // Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
      if (updateInterval != null ? !updateInterval.equals(sensor.updateInterval) : sensor.updateInterval != null)
         return false;

      if (hardwareName != null ? !hardwareName.equals(sensor.hardwareName) : sensor.hardwareName != null)
         return false;

      if (min != null ? !min.equals(sensor.min) : sensor.min != null) return false;

      if (max != null ? !max.equals(sensor.max) : sensor.max != null) return false;

      return resolution != null ? resolution.equals(sensor.resolution) : sensor.resolution == null;
   }

   @Override
   public int hashCode()
   {
      // Starts from the id and folds in each field with factor 31, with null counting as 0. When
      // all other fields are null, the result is the id multiplied by 31 eight times, wrapping in
      // int arithmetic.
      int result = id;
      result = 31 * result + (type != null ? type.hashCode() : 0);
      result = 31 * result + (usageType != null ? usageType.hashCode() : 0);
      result = 31 * result + (primaryGroup != null ? primaryGroup.hashCode() : 0);
      result = 31 * result + (updateInterval != null ? updateInterval.hashCode() : 0);
      result = 31 * result + (hardwareName != null ? hardwareName.hashCode() : 0);
      result = 31 * result + (min != null ? min.hashCode() : 0);
      result = 31 * result + (max != null ? max.hashCode() : 0);
      result = 31 * result + (resolution != null ? resolution.hashCode() : 0);
      return result;
   }

   @Override
   public String toString() {
      // Lists every field through reflection, so new fields show up without changes here.
      return ToStringBuilder.reflectionToString(this);
   }
}
