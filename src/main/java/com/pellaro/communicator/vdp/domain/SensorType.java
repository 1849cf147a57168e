/*
 * Enumerates sensor kinds, each tied to an integer code. The codes run from 0 to 31 in declaration
 * order, so each code equals the constant's ordinal.
 */
package com.pellaro.communicator.vdp.domain;

public enum SensorType
{
   UNDEFINED(0),
   TEMP_IN_DEGREES_CELCIUS(1),
   RELATIVE_HUMIDITY_IN_PERCENTAGE(2),
   ILLUMINATION_IN_LUX(3),
   VOLTAGE_LEVELS_IN_VOLTS(4),
   CO_CONCENTRATION_IN_PPM(5),
   RADON_ACTIVITY_IN_BQ(6),
   GAS_TYPE(7),
   DUST_PARTICLES_100(8),
   DUST_PARTICLES_25(9),
   DUST_PARTICLES_10(10),
   ROOM_OPERATING_PANEL_SET_POINT(11),
   FAN_SPEED(12),
   WIND_SPEED_IN_MS(13),
   POWER_IN_WATT(14),
   CURRENT_ELECTRIC_IN_A(15),
   ENERGY_IN_KWH(16),
   ELECTRIC_CONSUMPTION_IN_VA(17),
   AIR_PRESSURE_IN_HPA(18),
   WIND_DIRECTION_IN_DEGREES(19),
   SOUND_PRESSURE_LEVEL_IN_DB(20),
   PRECIPITATION_IN_MM(21),
   CO2_CONCENTRATION_IN_PPM(22),
   GUST_SPEED_IN_MS(23),
   GUST_DIRECTION_IN_DEGREES(24),
   GENERATED_POWER_IN_W(25),
   GENERATED_ENERGY_IN_KWH(26),
   WATER_QUANTITY_IN_LITERS(27),
   WATER_FLOW_RATE_IN_LITERS_SECOND(28),
   LENGTH_IN_METERS(29),
   MASS_IN_GRAMS(30),
   DURATION_IN_SECONDS(31);

   private final int code;

   SensorType(int code)
   {
      this.code = code;
   }

   public int getCode()
   {
      return code;
   }

   /**
    * Scans the constants in order and returns the first whose code matches; for example, 22 gives
    * CO2_CONCENTRATION_IN_PPM. A code with no constant, such as 32 or -1, throws
    * IllegalArgumentException instead of returning null. This overloads the built-in
    * valueOf(String) and does not replace it.
    */
   public static SensorType valueOf(int code)
   {
      for (final SensorType type : SensorType.values())
      {
         if (type.getCode() == code)
            return type;
      }

      throw new IllegalArgumentException("Invalid sensor type code: " + code);
   }
}
