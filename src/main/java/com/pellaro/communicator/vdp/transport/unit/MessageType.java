package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.SerializedName;

import java.util.EnumSet;
import java.util.Set;

public enum MessageType {

    CHANNEL("channel"),
    CONTROL("control"),
    @SerializedName("invokeAction")
    INVOKE_ACTION("invokeAction"),
    MOVE("move"),
    @SerializedName("scenecommand")
    SCENE_COMMAND("scenecommand"),
    @SerializedName("setConfiguration")
    SET_CONFIGURATION("setConfiguration"),
    @SerializedName("setProperty")
    SET_PROPERTY("setProperty"),
    STATUS("status"),
    SYNC("sync"),
    BYE("bye"),
    @SerializedName("confirmAction")
    CONFIRM_ACTION("confirmAction"),
    LOG("log"),

    BUTTON("button"),
    INIT("init"),
    @SerializedName("initvdc")
    INIT_VDC("initvdc"),
    INPUT("input"),
    @SerializedName("pushNotification")
    PUSH_NOTIFICATION("pushNotification"),
    SENSOR("sensor"),
    SYNCED("synced"),
    @SerializedName("updateProperty")
    UPDATE_PROPERTY("updateProperty"),
    /**
     * Has an empty identity and counts as outbound.
     */
    SINGLE_LINE("");

    /**
     * Checks if the specified {@code MessageType}
     * value is inbound.
     *
     * @param type The {@code MessageType}.
     * @return {@code true} if the specified
     * {@code type} is inbound, {@code false} otherwise.
     */
    public static boolean isInbound(final MessageType type) {
        return inboundTypes.contains(type);
    }

    /**
     * Checks if the specified {@code MessageType}
     * value is outbound.
     *
     * @param type The {@code MessageType}.
     * @return {@code true} if the specified
     * {@code type} is outbound, {@code false} otherwise.
     */
    public static boolean isOutbound(final MessageType type) {
        // Every type not listed in inboundTypes, including null, counts as outbound.
        return !MessageType.isInbound(type);
    }

    /**
     * Declared after the constants, which Java requires because an enum's static fields are
     * initialized only after its constants.
     */
    private final static Set<MessageType> inboundTypes = EnumSet.of(
            CHANNEL, CONTROL, INVOKE_ACTION, MOVE, SCENE_COMMAND,
            SET_CONFIGURATION, SET_PROPERTY, STATUS, SYNC
    );

    private final String identity;

    MessageType(final String identity) {
        this.identity = identity;
    }

    /**
     * Gets the identity.
     *
     * @return The identity.
     */
    public String getIdentity() {
        return this.identity;
    }

}
