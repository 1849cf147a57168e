package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Objects;

/**
 * <p>A {@link SingleLineMessage} is used to group several out-bound messages in one transport payload. On reception
 * at the VDP side, each part of the {@link SingleLineMessage} is passed the same way as they would have been single
 * out-bound messages, except that more than one payload was actually sent over the connection.</p>
 *
 * <p>To create a {@link SingleLineMessage}, the out-bound messages are passed to its constructor. The
 * {@link #getMessages()} method returns a copy of them.</p>
 *
 * <pre>
 * Sample JSON format:
 *
 * [
 *     {
 *         "type": "log_event",
 *         "information": "example_test",
 *         "tag": "ex_t"
 *     },
 *     {
 *         "type": "sensor",
 *         "index": 3,
 *         "value": "demo",
 *         "tag": "exTest"
 *     }
 * ]
 * </pre>
 *
 * @see InboundMessage
 * @see OutboundMessage
 * @see Message
 */
public class SingleLineMessage extends OutboundMessage {

    /**
     * The {@link Collection} of messages to be transmitted as single line.
     */
    @Expose
    private final Collection<OutboundMessage> messages;

    /**
     * Constructs a new {@link SingleLineMessage} with specified messages.
     *
     * @param messages The messages.
     */
    public SingleLineMessage(OutboundMessage... messages) {
        // Arrays.asList throws NullPointerException on a null array, so a null varargs array fails
        // here before the collection check runs.
        this(Arrays.asList(messages));
    }

    /**
     * Constructs a new {@link SingleLineMessage} with specified {@link Collection} of messages.
     *
     * @param messages The messages.
     * @throws NullPointerException If {@code messages} is {@code null}.
     */
    public SingleLineMessage(Collection<? extends OutboundMessage> messages) {
        // No tag is passed, unlike the other message types.
        super(MessageType.SINGLE_LINE);
        Objects.requireNonNull(messages, "Messages must not be null.");
        // The input is copied, so later changes to the caller's collection do not alter this
        // message; null elements are copied as they are.
        this.messages = new LinkedList<OutboundMessage>(messages);
    }

    /**
     * @return A copy of the messages.
     */
    public Collection<OutboundMessage> getMessages() {
        // A fresh copy on every call keeps callers from modifying the stored messages.
        return new LinkedList<OutboundMessage>(messages);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SingleLineMessage that = (SingleLineMessage) o;

        // The stored messages are a LinkedList, so equality depends on both element order and
        // content.
        return messages.equals(that.messages);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + messages.hashCode();
        return result;
    }

    /**
     * This method is overridden in order to ensure the specified {@link #messages} are not {@code null}.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Default deserialization skips the constructor, so the non-null rule for the message
        // collection is rechecked here.
        Objects.requireNonNull(messages, "Messages must not be null.");
    }

    /**
     * The {@link SingleLineMessageSerializer} serializes a {@link SingleLineMessage} with Gson as a plain JSON array
     * of its messages.
     */
    public static class SingleLineMessageSerializer implements JsonSerializer<SingleLineMessage> {

        /**
         * {@inheritDoc}
         */
        @Override
        public JsonElement serialize(SingleLineMessage singleLineMessage, Type type,
                                     JsonSerializationContext context) {
            if (singleLineMessage == null)
                return JsonNull.INSTANCE;
            // The wrapper's own fields are not written; only the inner messages appear, as a bare
            // JSON array, which matches the sample format above.
            return context.serialize(singleLineMessage.getMessages());
        }
    }
}
