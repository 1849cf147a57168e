package com.pellaro.communicator.vdp.domain;

/**
 * Defines the elements of a button.
 * A button consists of several "elements" like the up, down, left, right, center part.
 *
 */
@SuppressWarnings("unused")
public enum ButtonElement {

    CENTER(0), DOWN(1), UP(2), LEFT(3), RIGHT(4), UPPER_LEFT(5), LOWER_LEFT(6), UPPER_RIGHT(7), LOWER_RIGHT(8);

    private final int code;

    private ButtonElement(final int code) {
        this.code = code;
    }

    /**
     * Converts the specified <code>int</code> to the corresponding element
     *
     * @param code integer value of the element
     * @return ButtonElement object with same value
     */
    public static ButtonElement valueOf(int code) {
        // Linear search over all constants; a code outside 0 to 8 raises IllegalArgumentException.
        for (final ButtonElement buttonElement : ButtonElement.values()) {
            if (buttonElement.getCode() == code) {
                return buttonElement;
            }
        }
        // The overload takes an int, so it never clashes with the generated valueOf(String).
        throw new IllegalArgumentException("Invalid button element code: " + code);
    }

    /**
     * Returns the numeric code of this element
     *
     * @return numeric code of this element
     */
    public int getCode() {
        return code;
    }

}
