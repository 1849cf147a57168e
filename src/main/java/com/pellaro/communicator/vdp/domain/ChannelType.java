package com.pellaro.communicator.vdp.domain;

/**
 * Defines the type of the channel.
 *
 */
@SuppressWarnings("unused")
public enum ChannelType {

	UNDEFINED(0), LIGHTS_BRIGHTNESS(1), COLOR_LIGHTS_HUE(2), COLOR_LIGHTS_SATURATION(3), COLOR_TEMPERATURE(4),
	COLOR_LIGHTS_CIE_X(5), COLOR_LIGHTS_CIE_Y(6), SHADE_POSITION_OUTSIDE(7), SHADE_POSITION_INSIDE(8),
	SHADE_ANGLE_OUTSIDE(9), SHADE_ANGLE_INSIDE(10), PERMEABILITY(11), AIRFLOW_INTENSITY_CHANNEL(12),
	AIRFLOW_DIRECTION(13), AIRFLOW_FLAP_POSITION(14), AIRFLOW_LOUVER_POSITION(15);

	private final int code;
	
	private ChannelType(final int code) {
		this.code = code;
	}
	
	/**
	 * Converts the specified <code>int</code> to the corresponding channel type
	 * 
	 * @param code
	 *            integer value of the channel
	 * @return ChannelType object with same value
	 */
	public static ChannelType valueOf(int code) {
		// Linear search by code; codes outside 0 to 15 are rejected instead of mapping to
		// UNDEFINED.
		for (final ChannelType channelType : ChannelType.values()) {
			if (channelType.getCode() == code) {
				return channelType;
			}
		}
		throw new IllegalArgumentException("Invalid channel type code: " + code);
	}
	
	/**
	 * Returns the numeric code of this channel type
	 * 
	 * @return numeric code of this channel type
	 */
	public int getCode() {
		return code;
	}

}
