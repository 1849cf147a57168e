package com.pellaro.communicator.vdp.transport.unit;

/**
 * Base of messages sent to the peer; the one-argument constructor sets no tag.
 */
public abstract class OutboundMessage extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new {@code OutboundMessage} instance
     * with the specified {@code MessageType}.
     *
     * @param type The {@code MessageType}.
     */
    protected OutboundMessage(final MessageType type) {
        super(type);
    }

    protected OutboundMessage(final MessageType type, final String tag) {
        super(type, tag);
    }

}
