package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Objects;

/**
 * <p>The {@link UpdatePropertyMessage} is used to update property values. This means, initially created properties
 * can be assigned a new value. This message type is an out-bound message.</p>
 *
 * <p><b>Example JSON format:</b></p>
 * <pre>{@code
 * {
 *     "property": "engineTemperature",
 *     "value": 10
 * }
 * }</pre>
 *
 * @see InboundMessage
 * @see OutboundMessage
 * @see Message
 */
@SuppressWarnings("unused")
public final class UpdatePropertyMessage extends OutboundMessage {

    /**
     * The serial version identifier of this class.
     */
    private static final long serialVersionUID = 0x1L;

    /**
     * The property.
     */
    @Expose
    private final String property;

    /**
     * The newly applied value.
     */
    @Expose
    private final Serializable value;

    /**
     * If set, listeners of the property will be notified.
     */
    @Expose
    private final Boolean push;

    /**
     * Constructs a new {@link UpdatePropertyMessage} by specifying the property, new {@code value} and {@code tag}.
     *
     * @param property The property. Must not be {@code null}.
     * @param value    The newly assigned value. Must not be {@code null}.
     * @param tag      The message's tag.
     * @throws NullPointerException If the {@code property} or the newly assigned {@code value} is {@code null}.
     */
    public UpdatePropertyMessage(String property, Serializable value, String tag) {
        // Push is left null rather than false, so it stays distinct from an explicit false in
        // equals and getPush, while isPush reports false for both.
        this(property, value, null, tag);
    }

    /**
     * Constructs a new {@link UpdatePropertyMessage} by specifying the property, {@code push}ing state, new
     * {@code value} and {@code tag}.
     *
     * @param property The property. Must not be {@code null}.
     * @param value    The newly assigned value. Must not be {@code null}.
     * @param push     If {@code push} is set to true, listeners will be notified.
     * @param tag      The message's tag.
     * @throws NullPointerException If the {@code property} or the newly assigned {@code value} is {@code null}.
     */
    public UpdatePropertyMessage(String property, Serializable value, Boolean push, String tag) {
        super(MessageType.UPDATE_PROPERTY, tag);
        this.property = Objects.requireNonNull(property, "Property must not be null.");
        this.value = Objects.requireNonNull(value, "Value must not be null.");
        // Push may be null, meaning unset; no default is substituted.
        this.push = push;
    }

    /**
     * @return The property.
     */
    public String getProperty() {
        return property;
    }

    /**
     * @return The {@code push} state.
     */
    public Boolean getPush() {
        return push;
    }

    /**
     * @return The newly assigned value.
     */
    public Serializable getValue() {
        return value;
    }

    /**
     * @return The {@code push} state, {@code false} if unset.
     */
    public boolean isPush() {
        // Written this way so that a null push is not auto-unboxed, which would throw
        // NullPointerException.
        return push != null && push;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UpdatePropertyMessage that = (UpdatePropertyMessage) o;

        if (!property.equals(that.property)) return false;
        if (!value.equals(that.value)) return false;
        // Push is compared null-aware, so null and FALSE are treated as different values.
        return push != null ? push.equals(that.push) : that.push == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + property.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + (push != null ? push.hashCode() : 0);
        return result;
    }

    /**
     * Ensures the deserialized {@link #property} and {@link #value} are not {@code null}.
     *
     * @param ois The {@link ObjectInputStream}.
     * @throws IOException            If an I/O error occurs.
     * @throws ClassNotFoundException If the class of serialized object could not be found.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        Objects.requireNonNull(property, "Property must not be null.");
        // Both checks are repeated because deserialization bypasses the constructor, and equals
        // and hashCode dereference these fields.
        Objects.requireNonNull(value, "Value must not be null.");
    }
}
