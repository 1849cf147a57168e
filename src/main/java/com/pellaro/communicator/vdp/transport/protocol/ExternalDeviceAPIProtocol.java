package com.pellaro.communicator.vdp.transport.protocol;

import com.pellaro.communicator.vdp.transport.unit.InboundMessage;
import com.pellaro.communicator.vdp.transport.unit.OutboundMessage;

/**
 * Turns messages into the wire format {@code T} and back.
 *
 * @param <T> The wire format.
 */
public interface ExternalDeviceAPIProtocol<T> {

    /**
     * The protocols a device can announce in its init message.
     */
    enum Type {
        /**
         * Written in lower case, as "protocol":"json" in the init message, so renaming this
         * constant changes what devices receive.
         */
        JSON
    }

    /**
     * Wraps the specified outbound message into the wire format.
     *
     * @param message The message.
     * @return The wrapped message.
     */
    T wrap(OutboundMessage message);

    /**
     * Unwraps one inbound message from the wire format.
     *
     * @param message The wrapped message.
     * @return The message.
     */
    InboundMessage unwrap(T message);

}
