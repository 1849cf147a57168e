package com.pellaro.communicator.vdp.transport.unit;

public final class MessageUtils {

    private MessageUtils() {

    }

    /**
     * Checks whether the given {@code tag} is valid.
     *
     * @param tag The {@code tag} to check for validity.
     * @return Whether the given {@code tag} is valid.
     */
    public static boolean isValidDeviceTag(final String tag) {
        // Rejects null, empty and any tag containing ':' or '='.
        return tag != null && !tag.isEmpty() && !tag.contains(":") && !tag.contains("=");
    }

}
