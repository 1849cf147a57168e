package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Objects;

/**
 * <p>In order to change the configuration of VDP setup, you can use a {@link SetConfigurationMessage}. However,
 * this feature must be implemented in your remote system first before sending the {@link SetConfigurationMessage}.
 * Of course, you could also use the {@link SetConfigurationMessage} to inform your remote system that a configuration's
 * value has changed or needs to be changed.</p>
 *
 * <p>This message type is declared as in-bound message, which means, the communication at vehicle's side needs to
 * be implemented in order to run this message type.</p>
 *
 * <p><b>Example JSON format:</b></p>
 * <pre>{@code
 * {
 *     "configId": "speedEnabled"
 * }
 * }</pre>
 *
 * @see PreQualifiedTransport
 * @see InboundMessage
 * @see OutboundMessage
 * @see Message
 */
public final class SetConfigurationMessage extends InboundMessage {

    /**
     * The serial version identifier of this class.
     */
    private static final long serialVersionUID = 0x1L;

    /**
     * The ID of the desired configuration.
     */
    @Expose
    private final String configId;

    /**
     * Constructs a new {@link SetConfigurationMessage} by specifying {@code configId}.
     *
     * @param configId The configuration's ID.
     * @param tag      The message's tag.
     * @throws NullPointerException If {@code configId} is {@code null}.
     */
    public SetConfigurationMessage(String configId, String tag) {
        super(MessageType.SET_CONFIGURATION, tag);
        // The ID must be non-null because equals and hashCode call methods on it directly.
        this.configId = Objects.requireNonNull(configId, "ConfigId must not be null.");
    }

    /**
     * @return The configuration's ID.
     */
    public String getConfigId() {
        return configId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SetConfigurationMessage that = (SetConfigurationMessage) o;

        // Comparison is on the exact ID string, so IDs that differ only in case are treated as
        // different configurations.
        return configId.equals(that.configId);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + configId.hashCode();
        return result;
    }

    /**
     * Ensures the deserialized {@link #configId} is not {@code null}.
     *
     * @param ois The {@link ObjectInputStream}.
     * @throws IOException            If an I/O error occurs.
     * @throws ClassNotFoundException If the class of serialized object could not be found.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Deserialization does not pass through the constructor, so the non-null ID rule is
        // restated here to keep equals and hashCode from throwing.
        Objects.requireNonNull(configId, "ConfigId must not be null.");
    }
}
