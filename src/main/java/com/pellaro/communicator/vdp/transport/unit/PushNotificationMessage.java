package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A {@link PushNotificationMessage} is used to send state changes and events. This message thus is an out-bound message
 * and should only be sent at your remote system side in order to update the local state at VDP and ensure integrity on
 * all ends. It must contain state changes and/or events.
 * <pre>
 * Sample JSON format:
 *
 * {
 *     "statechange": {
 *         "ignitionOn": true,
 *         "speedEnabled": true,
 *         "speedMode": "kph",
 *         "gpsBatteryLevel": 12.3,
 *         "location": {
 *             "longitude": 34.56789,
 *             "latitude": 98.76543
 *         }
 *     },
 *     "events": [
 *         "emergency",
 *         "door open"
 *     ]
 * }
 * </pre>
 * If only one state change should be sent, the message can be built like the following:
 * <pre>
 * {@code
 * Map<String, Serializable> changes = new HashMap<>();
 * changes.put("ignitionOn", true);
 * PushNotificationMessage message = new PushNotificationMessage(changes, "shxis32");
 * }
 * </pre>
 * The same approach applies for events only.
 * <pre>
 * {@code
 * PushNotificationMessage message = new PushNotificationMessage(singletonList("emergency"), "mipdf09");
 * }
 * </pre>
 *
 * @see ServerPredefinedKeys
 * @see InboundMessage
 * @see OutboundMessage
 * @see Message
 */
@SuppressWarnings("unused")
public final class PushNotificationMessage extends OutboundMessage {

    /**
     * The serial version identifier of this class.
     */
    private static final long serialVersionUID = 0x1L;

    /**
     * The {@link Map} of state changes. May be {@code null} if {@link #events} is set.
     */
    @Expose
    @SerializedName("statechange")
    private final Map<String, Serializable> stateChanges;

    /**
     * The {@link List} of events. May be {@code null} if {@link #stateChanges} is set.
     */
    @Expose
    private final List<String> events;

    /**
     * Constructs a new {@link PushNotificationMessage} that holds specified {@link List} of {@code events}.
     *
     * @param events The {@link List} of events.
     * @param tag    The tag of this message.
     * @throws NullPointerException If the {@link List} of {@code events} is {@code null}.
     */
    public PushNotificationMessage(List<String> events, String tag) {
        // The single-argument form rejects null here so that the caller gets an events-specific
        // message before the shared check in the three-argument constructor runs.
        this(null, Objects.requireNonNull(events, "Events must not be null."), tag);
    }

    /**
     * Constructs a new {@link PushNotificationMessage} that holds specified {@link Map} of {@code stateChanges}.
     *
     * @param stateChanges The {@link Map} of state changes.
     * @param tag          The message's tag.
     * @throws NullPointerException If specified {@link Map} of {@code stateChanges} is {@code null}.
     */
    public PushNotificationMessage(Map<String, Serializable> stateChanges, String tag) {
        // Same as the events-only form: the map is checked first so a null map fails with its own
        // message rather than the generic one.
        this(Objects.requireNonNull(stateChanges, "StateChanges must not be null."), null, tag);
    }

    /**
     * Constructs a new {@link PushNotificationMessage} that holds specified {@link List} of {@code events} and
     * {@link Map} of {@code stateChanges}.
     *
     * @param stateChanges The {@link Map} of state changes.
     * @param events       The {@link List} of events.
     * @param tag          The message's tag.
     * @throws NullPointerException If both the {@link Map} of {@code stateChanges} and the {@link List} of
     *                              {@code events} are {@code null}.
     */
    public PushNotificationMessage(Map<String, Serializable> stateChanges, List<String> events, String tag) {
        super(MessageType.PUSH_NOTIFICATION, tag);
        // At least one of the two parts must be present; both may be set, and an empty map or list
        // passes.
        if (stateChanges == null && events == null) {
            throw new NullPointerException("Either stateChanges or events must not be null.");
        }
        this.stateChanges = stateChanges;
        this.events = events;
    }

    /**
     * @return The {@link Map} of state changes.
     */
    public Map<String, Serializable> getStateChanges() {
        return stateChanges;
    }

    /**
     * @return The {@link List} of events.
     */
    public List<String> getEvents() {
        return events;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PushNotificationMessage that = (PushNotificationMessage) o;

        // Either part may be null, so each comparison is null-aware; two messages carrying only
        // events compare equal when their event lists and tags match.
        if (stateChanges != null ? !stateChanges.equals(that.stateChanges) : that.stateChanges != null)
            return false;
        return events != null ? events.equals(that.events) : that.events == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null part contributes 0, which keeps the hash consistent with the null-aware equals
        // above.
        result = 31 * result + (stateChanges != null ? stateChanges.hashCode() : 0);
        result = 31 * result + (events != null ? events.hashCode() : 0);
        return result;
    }

    /**
     * This method is overridden in order to ensure that not both the {@link Map} of {@code stateChanges} and the
     * {@link List} of {@link #events} are {@code null}.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Default deserialization bypasses the constructors, so the at-least-one-part rule is
        // enforced again here; without it a stream with both fields null would produce an invalid
        // message.
        ois.defaultReadObject();
        if (stateChanges == null && events == null) {
            throw new NullPointerException("Either stateChanges or events must not be null.");
        }
    }
}
