package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.pellaro.communicator.vdp.domain.Device;
import com.pellaro.communicator.vdp.transport.protocol.ExternalDeviceAPIProtocol;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Type;
import java.util.Objects;

public final class InitMessage extends OutboundMessage {

    private static final long serialVersionUID = 1L;

    private final Device device;

    @Expose
    private final ExternalDeviceAPIProtocol.Type protocol;

    /**
     * Constructs a new {@code InitMessage} instance
     * from the {@code Device} instance.
     *
     * @param device The {@code Device} instance whose
     *               tag is used for this message.
     */
    public InitMessage(final Device device) {
        // The null check runs before getTag so that a null device fails with this message, not an
        // unexplained NullPointerException.
        this(device, Objects.requireNonNull(device, "Device must not be null.").getTag());
    }

    public InitMessage(final Device device, final String tag) {
        super(MessageType.INIT, tag);
        this.device = Objects.requireNonNull(device, "Device must not be null.");
        // The protocol is always JSON and is written in lower case by the serializer.
        this.protocol = ExternalDeviceAPIProtocol.Type.JSON;
    }

    /**
     * Gets the {@code Device} instance
     * of this {@code InitMessage} instance.
     *
     * @return The {@code Device} instance.
     */
    public Device getDevice() {
        return this.device;
    }

    /**
     * Gets the {@code ExternalDeviceAPIProtocol.Type} instance
     * of this {@code InitMessage} instance.
     *
     * @return The {@code ExternalDeviceAPIProtocol.Type} instance.
     */
    public ExternalDeviceAPIProtocol.Type getProtocol() {
        return this.protocol;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final InitMessage that = (InitMessage) o;

        if (!this.device.equals(that.device)) {
            return false;
        }
        return this.protocol == that.protocol;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.device.hashCode();
        result = 31 * result + this.protocol.hashCode();
        return result;
    }

    private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        Objects.requireNonNull(this.device, "Device must not be null.");
        Objects.requireNonNull(this.protocol, "Protocol must not be null.");
    }

    /**
     * Custom {@code JsonSerializer} for
     * {@code InitMessage} instances.
     */
    public static class InitMessageSerializer implements JsonSerializer<InitMessage> {

        /**
         * Serializes the specified {@code InitMessage} instance
         * to a {@code JsonElement} instance using the
         * specified context.
         *
         * @param initMessage The {@code InitMessage} instance
         *                    to serialize.
         * @param type        The {@code Type} for serialization.
         * @param context     The {@code JsonSerializationContext} instance.
         * @return The {@code JsonElement} instance.
         */
        @Override
        public JsonElement serialize(final InitMessage initMessage, final Type type, final JsonSerializationContext context) {
            if (initMessage == null) {
                return JsonNull.INSTANCE;
            }

            // The device's JSON object is used as the root and the message, protocol and tag
            // fields are added to it, so the device must serialize to an object.
            final JsonElement json = context.serialize(initMessage.getDevice());
            json.getAsJsonObject().add("message", context.serialize(initMessage.getType()));
            json.getAsJsonObject().add("protocol", context.serialize(initMessage.getProtocol().toString().toLowerCase()));
            // A null message tag falls back to the device's own tag.
            if (initMessage.getTag() == null) {
                json.getAsJsonObject().add("tag", context.serialize(initMessage.getDevice().getTag()));
            } else {
                json.getAsJsonObject().add("tag", context.serialize(initMessage.getTag()));
            }
            return json;
        }

    }

}
