package com.pellaro.communicator.vdp.transport.unit;

/**
 * <p>Sending a {@link SyncMessage} to VDP requests a synchronization of the data on all parties.
 * This {@link InboundMessage} acts as a command.</p>
 *
 * <p><b>Example JSON format:</b></p>
 * <pre>{@code
 * {
 *     "tag": "485872672"
 * }
 * }</pre>
 *
 * @see SyncedMessage
 * @see InboundMessage
 * @see OutboundMessage
 * @see Message
 */
public final class SyncMessage extends InboundMessage {

    /**
     * The serial version identifier of this class.
     */
    private static final long serialVersionUID = 0x1L;

    /**
     * Constructs a new {@link SyncMessage} with specified {@code tag}.
     *
     * @param tag The tag.
     */
    public SyncMessage(String tag) {
        // No payload fields: the tag carries all the information for the request.
        super(MessageType.SYNC, tag);
    }
}
