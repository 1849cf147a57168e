/*
 * Extends ValueDescription with an optional read-only flag and follows the same builder pattern:
 * the private constructor is reached only through Builder.build and readResolve, and toBuilder
 * returns a pre-filled Builder for making copies. equals and hashCode add the flag to the base
 * comparison, and a deserialized instance is replaced by one rebuilt through the builder.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public final class Property extends ValueDescription implements Serializable
{
   public static final class Builder extends ValueDescription.Builder
   {
      /**
       * Null means unspecified; isReadOnly treats it as false, while getReadOnly returns it
       * unchanged.
       */
      private Boolean readOnly;

      public Builder(final Type type)
      {
         super(type);
      }

      @Override
      public Property build()
      {
         return new Property(this);
      }

      @Override
      public Builder setDefaultValue(final Number defaultValue)
      {
         return (Builder)super.setDefaultValue(defaultValue);
      }

      @Override
      public Builder setMax(final Double max)
      {
         return (Builder)super.setMax(max);
      }

      @Override
      public Builder setMin(final Double min)
      {
         return (Builder)super.setMin(min);
      }

      @SuppressWarnings("WeakerAccess")
      public Builder setReadOnly(final Boolean readOnly)
      {
         this.readOnly = readOnly;
         return this;
      }

      @Override
      public Builder setResolution(final Double resolution)
      {
         return (Builder)super.setResolution(resolution);
      }

      @Override
      public Builder setSiUnit(final String siUnit)
      {
         return (Builder)super.setSiUnit(siUnit);
      }

      @Override
      public Builder setType(final Type type)
      {
         return (Builder)super.setType(type);
      }

      @Override
      public Builder setValues(final List<String> values)
      {
         return (Builder)super.setValues(values);
      }
   }
   private static final long serialVersionUID = 1L;
   @SerializedName("readonly")
   @Expose
   private final Boolean readOnly;

   private Property(final Builder builder) { super(builder);
      this.readOnly = builder.readOnly;
   }

   public Boolean getReadOnly() {
      return readOnly;
   }

   public boolean isReadOnly() { return Boolean.TRUE.equals(readOnly); }

   @SuppressWarnings("WeakerAccess")
   @Override
   protected Builder decorate(final ValueDescription.Builder builder)
   {
      // Fills in the base fields, then copies the read-only flag onto the same builder. The cast
      // holds when the base decorate returns the builder it was given.
      return ((Builder)super.decorate(builder)).
         setReadOnly(this.readOnly);
   }

   @Override
   protected Builder newBuilder() {
      // Starts from the value type, the only argument the Builder constructor takes.
      return new Builder(this.getType());
   }

   @Override
   public Builder toBuilder() {
      return (Builder)super.toBuilder();
   }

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
      // Compares exact classes, so a Property never equals a plain ValueDescription or another
      // subclass, even when the shared fields match.
      if (o == null || getClass() != o.getClass()) return false;
      if (!super.equals(o)) return false;

      final Property property = (Property)o;

      return readOnly != null ? readOnly.equals(property.readOnly) : property.readOnly == null;
   }

   @Override
   public int hashCode()
   {
      int result = super.hashCode();
      // Folds the flag into the base hash with factor 31. With a base hash of 7, a null flag gives
      // 217, and TRUE, whose hash is 1231, gives 1448.
      result = 31 * result + (readOnly != null ? readOnly.hashCode() : 0);
      return result;
   }

   @Override
   public String toString() {
      return ToStringBuilder.reflectionToString(this);
   }

   /**
    * Serialization reads the fields directly; returning a rebuilt Property means the read object
    * comes from the same constructor as any built one.
    */
   private Object readResolve() throws ObjectStreamException
   {
      // Replace the de-serialized object by a correctly constructed object according to the builder pattern.
      return new Property(this.toBuilder());
   }
}
