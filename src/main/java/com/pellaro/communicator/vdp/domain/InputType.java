/*
 * Lists input types, each with a numeric code equal to its declaration position, from NONE at 0 to
 * FROST_DETECTOR at 18.
 */
package com.pellaro.communicator.vdp.domain;

public enum InputType {
	
	NONE(0),
	PRESENCE(1),
	LIGHT(2),
	PRESENCE_IN_DARKNESS(3),
	TWILIGHT(4),
	MOTION(5),
	MOTION_IN_DARKNESS(6),
	SMOKE(7),
	WIND(8),
	RAIN(9),
	SOLAR_RADIATION(10),
	THERMOSTAT(11),
	DEVICE_LOW_BATTERY(12),
	WINDOW_OPEN(13),
	DOOR_OPEN(14),
	WINDOW_HANDLE(15),
	GARAGE_DOOR_OPEN(16),
	TOO_MUCH_SUNLIGHT_PROTECTION(17),
	FROST_DETECTOR(18);
	
	private final int code;
	
	private InputType(final int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	/**
	 * Overloads the built-in valueOf(String) to look up by code; any code outside 0 to 18 throws
	 * IllegalArgumentException.
	 */
	public static InputType valueOf(final int code) {
		for(InputType inputType : InputType.values()) {
			if(inputType.getCode() == code) {
				return inputType;
			}
		}
		throw new IllegalArgumentException("Invalid input type code: " + code);
	}
}
