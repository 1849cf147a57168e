package com.pellaro.communicator.vdp.transport.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellaro.communicator.vdp.domain.ChannelType;
import com.pellaro.communicator.vdp.transport.unit.InboundChannelMessage;
import com.pellaro.communicator.vdp.transport.unit.InboundMessage;
import com.pellaro.communicator.vdp.transport.unit.InitMessage;
import com.pellaro.communicator.vdp.transport.unit.OutboundMessage;
import com.pellaro.communicator.vdp.transport.unit.SetConfigurationMessage;
import com.pellaro.communicator.vdp.transport.unit.SingleLineMessage;
import com.pellaro.communicator.vdp.transport.unit.SyncMessage;
import com.pellaro.communicator.vdp.util.serialization.LowercaseEnumSerializer;

import java.io.Serializable;
import java.util.Objects;

/**
 * The JSON protocol: each message is one line of JSON. Only exposed fields are written, every enum
 * in lower case, and null values are kept, so a name mapped to null still appears.
 */
public final class JsonProtocol implements ExternalDeviceAPIProtocol<String> {

    /**
     * Gson is thread-safe, so this one instance serves every wrap and unwrap.
     */
    private final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .serializeNulls()
            .registerTypeHierarchyAdapter(Enum.class, new LowercaseEnumSerializer())
            .registerTypeAdapter(InitMessage.class, new InitMessage.InitMessageSerializer())
            .registerTypeAdapter(SingleLineMessage.class, new SingleLineMessage.SingleLineMessageSerializer())
            .create();

    /**
     * @return The message as one line of JSON, ending in a newline.
     */
    @Override
    public String wrap(final OutboundMessage message) {
        Objects.requireNonNull(message, "Message must not be null.");
        // Compact Gson output has no raw newlines, and newlines inside strings are escaped. The
        // appended one is therefore the only line break, and it ends the message.
        return this.gson.toJson(message) + "\n";
    }

    /**
     * Reads a channel, sync or setConfiguration message from one line of JSON without its newline.
     *
     * @throws IllegalArgumentException If the message type or the channel type is not known.
     */
    @Override
    public InboundMessage unwrap(final String message) {
        Objects.requireNonNull(message, "Message must not be null.");
        final JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        final JsonElement tag = json.get("tag");
        // A missing tag and an explicit JSON null both give a null tag.
        final String tagValue = (tag == null || tag.isJsonNull()) ? null : tag.getAsString();

        // A missing "message" field makes get return null and throws NullPointerException, not
        // IllegalArgumentException. Input that is not a JSON object fails earlier.
        switch (json.get("message").getAsString()) {
            case "channel":
                // The type arrives as a number, even though wrap writes channel types as names.
                // Gson turns any number in "value" into a Double, so 1 comes back as 1.0.
                return new InboundChannelMessage(json.get("index").getAsInt(),
                        ChannelType.valueOf(json.get("type").getAsInt()),
                        (Serializable) this.gson.fromJson(json.get("value"), Object.class), tagValue);
            case "sync":
                return new SyncMessage(tagValue);
            case "setConfiguration":
                // A missing configId throws NullPointerException.
                return new SetConfigurationMessage(json.get("configId").getAsString(), tagValue);
            default:
                throw new IllegalArgumentException("Unknown inbound message: " + message);
        }
    }

}
