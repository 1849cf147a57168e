/*
 * Maps device groups to numeric codes and color names, with a lookup by either.
 */
package com.pellaro.communicator.vdp.domain;

public enum DeviceGroup {
	
	NONE(0, null),
	LIGHT(1, "yellow"),
	SHADOW(2, "grey"),
	HEATING(3, "blue"),
	AUDIO(4, "cyan"),
	VIDEO(5, "magenta"),
	SECURITY(6, "red"),
	ACCESS(7, "green"),
	VARIABLE(8, "black"),
	COOLING(9, "white"),
	VENTILATION(10, "blue"),
	WINDOWS(11, "blue"),
	AIR_RECIRCULATION(12, "blue"),
	ROOM_TEMPERATURE_CONTROL(48, null),
	ROOM_VENTILATION_CONTROL(49, null);
	
	private final int code;
	private final String color;
	
	private DeviceGroup(final int code, final String color) {
		this.code = code;
		this.color = color;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getColor() {
		return color;
	}
	
	/**
	 * Scans all constants in order; an unlisted code such as 13 or 47 throws
	 * IllegalArgumentException.
	 */
	public static DeviceGroup valueOf(final int code) {
		for(DeviceGroup deviceGroup : DeviceGroup.values()) {
			if(deviceGroup.getCode() == code) {
				return deviceGroup;
			}
		}
		throw new IllegalArgumentException("Invalid device group code: " + code);
	}
	
	/**
	 * Returns the first constant in declaration order whose color equals the argument, skipping
	 * those with a null color. Several groups share blue, so valueOfColor("blue") gives HEATING
	 * and never VENTILATION, WINDOWS or AIR_RECIRCULATION; null or an unknown color throws.
	 */
	public static DeviceGroup valueOfColor(final String color) {
		for(DeviceGroup deviceGroup : DeviceGroup.values()) {
			if(deviceGroup.getColor() != null && deviceGroup.getColor().equals(color)) {
				return deviceGroup;
			}
		}
		throw new IllegalArgumentException("Invalid device group color: " + color);
	}
}
