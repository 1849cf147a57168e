package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Objects;

/**
 * Input value sent to the peer; the value must be non-null.
 */
public final class InputMessage extends OutboundMessage {

    private static final long serialVersionUID = 1L;

    @Expose
    private final int index;

    @Expose
    private final Serializable value;

    /**
     * Constructs a new {@code InputMessage} instance
     * with the specified index and value.
     *
     * @param index The index.
     * @param value The value.
     */
    public InputMessage(final int index, final Serializable value, final String tag) {
        super(MessageType.INPUT, tag);
        this.index = index;
        this.value = Objects.requireNonNull(value, "Value must not be null.");
    }

    /**
     * Gets the index of this
     * {@code InputMessage} instance.
     *
     * @return The index.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Gets the value of this
     * {@code InputMessage} instance.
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

        final InputMessage that = (InputMessage) o;

        if (this.index != that.index) {
            return false;
        }
        return this.value.equals(that.value);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.index;
        result = 31 * result + this.value.hashCode();
        return result;
    }

    /**
     * Checks the value again, since deserialization does not run the constructor.
     */
    private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        Objects.requireNonNull(this.value, "Value must not be null.");
    }

}
