package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;
import com.pellaro.communicator.vdp.domain.LogLevel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Objects;

/**
 * Log entry for the peer; level and text are both required.
 */
public final class LogMessage extends OutboundMessage {

    private static final long serialVersionUID = 1L;

    @Expose
    private final LogLevel level;

    @Expose
    private final String text;

    /**
     * Constructs a new {@code LogMessage} instance
     * with the specified log level and text.
     *
     * @param level The log level.
     * @param text   The text.
     */
    public LogMessage(final LogLevel level, final String text, final String tag) {
        super(MessageType.LOG, tag);
        this.level = Objects.requireNonNull(level, "Level must not be null.");
        this.text = Objects.requireNonNull(text, "Text must not be null.");
    }

    /**
     * Gets the {@code LogLevel} of this
     * {@code LogMessage} instance.
     *
     * @return The {@code LogLevel}.
     */
    public LogLevel getLevel() {
        return this.level;
    }

    /**
     * Gets the text of this {@code LogMessage} instance.
     *
     * @return The text.
     */
    public String getText() {
        return this.text;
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

        final LogMessage that = (LogMessage) o;

        if (this.level != that.level) {
            return false;
        }
        return this.text.equals(that.text);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.level.hashCode();
        result = 31 * result + this.text.hashCode();
        return result;
    }

    /**
     * Restores the constructor's non-null checks after deserialization.
     */
    private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        Objects.requireNonNull(this.level, "Level must not be null.");
        Objects.requireNonNull(this.text, "Text must not be null.");
    }

}
