package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Base of every message exchanged with the peer: a type, written as "message", and an optional
 * tag naming the device it concerns.
 */
public abstract class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson writes subclass fields first, so "message" and "tag" end every line.
     */
    @Expose
    @SerializedName("message")
    private final MessageType type;

    /**
     * Always written, as "tag":null when absent, because JsonProtocol serializes nulls.
     */
    @Expose
    private final String tag;

    /**
     * Constructs a new {@code Message} instance
     * with the specified {@code MessageType} and no tag.
     *
     * @param type The {@code MessageType}.
     */
    protected Message(final MessageType type) {
        this(type, null);
    }

    protected Message(final MessageType type, final String tag) {
        this.type = Objects.requireNonNull(type, "Type must not be null.");
        this.tag = tag;
    }

    /**
     * Gets the tag, which may be null.
     *
     * @return The tag.
     */
    public String getTag() {
        return this.tag;
    }

    /**
     * Gets the {@code MessageType}.
     *
     * @return The {@code MessageType}.
     */
    public MessageType getType() {
        return this.type;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Exact-class check keeps equals symmetric across subclasses. Only type and tag are
        // compared here.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Message that = (Message) o;

        return this.type == that.type && Objects.equals(this.tag, that.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.tag);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
