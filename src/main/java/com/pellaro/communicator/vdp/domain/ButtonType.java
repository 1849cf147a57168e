package com.pellaro.communicator.vdp.domain;

/**
 * Defines the (predefined) buttons.
 *
 */
@SuppressWarnings("unused")
public enum ButtonType {

    UNDEFINED(0), SINGLE_PUSH(1), TWO_WAY_PUSH(2), FOUR_WAY_NAVIGATION(3), FOUR_WAY_NAVIGATION_WITH_CENTER(4),
    EIGHT_WAY_NAVIGATION_WITH_CENTER(5), ON_OFF_SWITCH(6);

    private final int code;

    private ButtonType(final int code) {
        this.code = code;
    }

    /**
     * Converts the specified <code>int</code> to the corresponding type
     *
     * @param code integer value of the type
     * @return ButtonType object with same value
     */
    public static ButtonType valueOf(int code) {
        // Linear search by code; a code outside 0 to 6 raises IllegalArgumentException rather than
        // returning UNDEFINED.
        for (final ButtonType buttonType : ButtonType.values()) {
            if (buttonType.getCode() == code) {
                return buttonType;
            }
        }
        throw new IllegalArgumentException("Invalid button type code: " + code);
    }

    /**
     * Returns the numeric code of this type
     *
     * @return numeric code of this type
     */
    public int getCode() {
        return code;
    }

}
