package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Objects;

/**
 * <p>'Sensor'-{@link Message}s are used to transmit a certain {@link #value} to the vehicle's hardware, for example
 * in form of an installed sensor. Such a {@link SensorMessage} is an out-bound message and therefore it should be
 * used at your remote system.</p>
 *
 * <p>In order to transport and pass values to the vehicle, a sensor index must be set, as well as the actual
 * {@link #value} that should be transmitted to the vehicle's hardware. If the specified {@code value} is
 * {@code null}, a {@link NullPointerException} will be thrown, because a {@link SensorMessage} is invalid in such
 * cases. However, there is no control regarding the required data type that is needed by the vehicle. So knowledge
 * of the vehicle's data type requirements is assumed.</p>
 *
 * <p><b>Sample JSON format:</b></p>
 * <pre>
 * {
 *     "index": 6,
 *     "value": "example value"
 * }
 * </pre>
 *
 * @see InboundMessage
 * @see OutboundMessage
 * @see Message
 */
@SuppressWarnings("unused")
public final class SensorMessage extends OutboundMessage {

    /**
     * The serial version identifier of this class.
     */
    private static final long serialVersionUID = 0x1L;

    /**
     * The state's table index.
     */
    @Expose
    private final int index;

    /**
     * The state's value.
     */
    @Expose
    private final Serializable value;

    /**
     * Constructs a new {@link SensorMessage} with specified table {@code index} and applies the actual {@code value}.
     *
     * @param index The state's table index.
     * @param value The actual state value that should be applied to vehicle in form of an installed sensor.
     * @param tag   The message's tag.
     * @throws NullPointerException If the specified {@code value} is {@code null}.
     */
    public SensorMessage(int index, Serializable value, String tag) {
        super(MessageType.SENSOR, tag);
        this.index = index;
        // Unlike the index, the value is checked, because equals and hashCode dereference it
        // without a null guard.
        this.value = Objects.requireNonNull(value, "Value must not be null.");
    }

    /**
     * @return The state's table index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return The state's value.
     */
    public Serializable getValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SensorMessage that = (SensorMessage) o;

        // The index is compared first as the cheaper check; both it and the value must match, on
        // top of the base-class fields.
        if (index != that.index) return false;
        return value.equals(that.value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + index;
        result = 31 * result + value.hashCode();
        return result;
    }

    /**
     * This method is overridden in order to ensure the specified {@link #value} is not {@code null}.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Default deserialization skips the constructor, so the non-null value rule is rechecked;
        // without it equals and hashCode could throw on a deserialized instance.
        Objects.requireNonNull(value, "Value must not be null.");
    }
}
