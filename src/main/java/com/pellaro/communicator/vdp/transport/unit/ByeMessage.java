/*
 * Outbound bye message carrying only its type and a device tag.
 */
package com.pellaro.communicator.vdp.transport.unit;

public final class ByeMessage extends OutboundMessage {

    private static final long serialVersionUID = 1L;

    public ByeMessage(final String tag) {
        super(MessageType.BYE, tag);
    }

}
