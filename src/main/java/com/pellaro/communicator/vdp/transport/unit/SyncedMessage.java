package com.pellaro.communicator.vdp.transport.unit;

/**
 * <p>This {@link SyncedMessage} is a feedback response for a {@link SyncMessage} request and is sent as out-bound
 * message. Sending this message means that the data has been synchronized successfully.</p>
 *
 * <p><b>Sample JSON format:</b></p>
 * <pre>
 * {
 *     "tag": "485872672"
 * }
 * </pre>
 *
 * @see InboundMessage
 * @see OutboundMessage
 * @see Message
 */
public final class SyncedMessage extends OutboundMessage {

    /**
     * The serial version identifier of this class.
     */
    private static final long serialVersionUID = 0x1L;

    /**
     * Constructs a new {@link SyncedMessage} with specified {@code tag}.
     *
     * @param tag The tag.
     */
    public SyncedMessage(String tag) {
        // Carries only the tag, which the sample shows matching the tag of the SyncMessage it
        // answers.
        super(MessageType.SYNCED, tag);
    }
}
