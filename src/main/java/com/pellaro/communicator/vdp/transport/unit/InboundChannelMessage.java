package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pellaro.communicator.vdp.domain.ChannelType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Objects;

/**
 * Channel value received from the peer; type and value are never null.
 */
public final class InboundChannelMessage extends InboundMessage {

    private static final long serialVersionUID = 1L;

    @Expose
    private final int index;

    @Expose
    @SerializedName("type")
    private final ChannelType channelType;

    @Expose
    private final Serializable value;

    /**
     * Constructs a new {@code InboundChannelMessage} instance
     * with the specified index, channel type, and value.
     *
     * @param index       The index.
     * @param channelType The channel type.
     * @param value       The value.
     */
    public InboundChannelMessage(final int index, final ChannelType channelType, final Serializable value, final String tag) {
        super(MessageType.CHANNEL, tag);
        this.index = index;
        this.channelType = Objects.requireNonNull(channelType, "ChannelType must not be null.");
        this.value = Objects.requireNonNull(value, "Value must not be null.");
    }

    /**
     * Gets the {@code ChannelType} of this
     * {@code InboundChannelMessage} instance.
     *
     * @return The {@code ChannelType}.
     */
    public ChannelType getChannelType() {
        return this.channelType;
    }

    /**
     * Gets the index of this
     * {@code InboundChannelMessage} instance.
     *
     * @return The index.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public Serializable getValue() {
        return this.value;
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

        final InboundChannelMessage that = (InboundChannelMessage) o;

        if (this.index != that.index) {
            return false;
        }
        if (this.channelType != that.channelType) {
            return false;
        }
        return this.value.equals(that.value);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.index;
        result = 31 * result + this.channelType.hashCode();
        result = 31 * result + this.value.hashCode();
        return result;
    }

    /**
     * Restores the constructor's non-null rules, which default deserialization would bypass.
     */
    private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        Objects.requireNonNull(this.channelType, "ChannelType must not be null.");
        Objects.requireNonNull(this.value, "Value must not be null.");
    }

}
