package com.pellaro.communicator.vdp.domain;

import java.util.Objects;

/**
 * Defines which color class a vDC, vDevice, vDeviceSet or vDSM is in.
 *
 */
@SuppressWarnings("unused")
public enum ColorClass {
	/**
	 * NONE is the only constant without a color; each color string is unique so lookup by color is
	 * unambiguous.
	 */
	NONE(0, null), LIGHT(1, "yellow"), SHADOW(2, "grey"), CLIMATE(3, "blue"), AUDIO(4, "cyan"), VIDEO(5, "magenta"),
	SECURITY(6, "red"), ACCESS(7, "green"), JOKER(8, "black"), SINGLE_DEVICE(9,"white");

	private final int code;
	private final String color;

	private ColorClass(final int code, final String color) {
		this.code = code;
		this.color = color;
	}

	/**
	 * Converts the specified <code>int</code> to the corresponding color class
	 * 
	 * @param code
	 *            integer value of the color class
	 * @return ColorClass object with same value
	 */
	public static ColorClass valueOf(int code) {
		// Matches by numeric code; codes outside 0 to 9 raise IllegalArgumentException.
		for (final ColorClass colorClass : ColorClass.values()) {
			if (colorClass.getCode() == code) {
				return colorClass;
			}
		}
		throw new IllegalArgumentException("Invalid color class: " + code);
	}

	/**
	 * Converts the specified color <code>String</code> to the corresponding
	 * color class
	 * 
	 * @param color
	 *            String value of the color class
	 * @return ColorClass object with same color value
	 */
	public static ColorClass valueOfColor(String color) {
		// A null color returns NONE, and an unknown string raises IllegalArgumentException.
		for (final ColorClass colorClass : ColorClass.values()) {
			// NONE has no color, so compare null-safely
			if (Objects.equals(colorClass.getColor(), color)) {
				return colorClass;
			}
		}
		throw new IllegalArgumentException("Invalid color class: " + color);
	}

	/**
	 * Returns the numeric code of this color class
	 * 
	 * @return numeric code of this color class
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Returns the color of this color class
	 * 
	 * @return color of this color class
	 */
	public String getColor() {
		return color;
	}

}
