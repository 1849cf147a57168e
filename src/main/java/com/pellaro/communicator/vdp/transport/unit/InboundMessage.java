package com.pellaro.communicator.vdp.transport.unit;

/**
 * Base of messages received from the peer; the one-argument constructor leaves the tag null.
 */
public abstract class InboundMessage extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new {@code InboundMessage} instance
     * with the specified {@code MessageType}.
     *
     * @param type The {@code MessageType}.
     */
    protected InboundMessage(final MessageType type) {
        this(type, null);
    }

    protected InboundMessage(final MessageType type, final String tag) {
        super(type, tag);
    }

}
