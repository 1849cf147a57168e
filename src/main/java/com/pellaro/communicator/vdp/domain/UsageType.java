package com.pellaro.communicator.vdp.domain;

public enum UsageType {
  /**
   * Could not be defined by the data ingest ({@code 0}).
   */
  UNDEFINED(0), /* 0 */
  /**
   * Indoor usage such as in an office ({@code 1}).
   */
  ROOM_INDOOR(1), /* 1 */
  /**
   * Outdoor usage, the complete sensor will not be deployed in a building
   * ({@code 2}).
   */
  ROOM_OUTDOOR(2), /* 2 */
  /**
   * Usage is related to users interaction such as button press or user
   * activity ({@code 3}).
   */
  USER_INTERACTION(3), /* 3 */
  /**
   * Total value of the sensor is a required measurement aspect
   * ({@code 4}).
   */
  TOTAL(4), /* 4 */
  /**
   * Last run, no clear evidence ({@code 5}).
   */
  LAST_RUN(5), /* 5 */
  /**
   * Average value over time ({@code 6}).
   */
  AVERAGE(6); /* 6 */

  private final int code;

  UsageType(final int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /**
   * Looks up by numeric code, not by name; a linear scan is fine for seven values. Unknown codes
   * such as 7 or -1 throw rather than return null.
   */
  public static UsageType valueOf(final int code) {
    for (final UsageType type : UsageType.values()) {
      if (type.getCode() == code) {
        return type;
      }
    }

    throw new IllegalArgumentException("Invalid usage type code: " + code);
  }
}
