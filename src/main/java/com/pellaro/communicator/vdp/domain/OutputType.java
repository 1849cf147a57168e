/*
 * Names the output kinds a device can report, each paired with the lowercase identity string that
 * also serves as its Gson serialized name.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.SerializedName;

public enum OutputType
{
   /**
    * NONE carries no SerializedName, as its identity is null, so Gson uses its constant name.
    */
   NONE(null),
   @SerializedName("action")
   ACTION("action"),
   @SerializedName("basic")
   BASIC("basic"),
   @SerializedName("colorlight")
   COLOR_LIGHT("colorlight"),
   @SerializedName("fancoilunit")
   FAN_COIL_UNIT("fancoilunit"),
   @SerializedName("heatingvalve")
   HEATING_VALVE("heatingvalve"),
   @SerializedName("light")
   LIGHT("light"),
   @SerializedName("movinglight")
   MOVING_LIGHT("movinglight"),
   @SerializedName("shadow")
   SHADOW("shadow");

   private final String identity;

   OutputType(String identity)
   {
      this.identity = identity;
   }

   /**
    * Returns the same text as the constant's SerializedName, or null for NONE.
    */
   public String getIdentity()
   {
      return identity;
   }
}
