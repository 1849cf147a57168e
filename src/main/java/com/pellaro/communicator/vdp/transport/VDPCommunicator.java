package com.pellaro.communicator.vdp.transport;

import com.pellaro.communicator.vdp.transport.unit.InboundMessage;
import com.pellaro.communicator.vdp.transport.unit.OutboundMessage;
import com.pellaro.communicator.vdp.util.Receiver;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Connection to a VDP peer: outbound messages are sent to it, and every inbound message is handed
 * to the registered receivers.
 */
public interface VDPCommunicator {

    /**
     * Registers a receiver for inbound messages.
     *
     * @param receiver The receiver.
     * @return {@code true} if it was not registered yet.
     */
    boolean addInboundMessageReceiver(Receiver<InboundMessage> receiver);

    /**
     * Starts connecting to the peer at the specified address.
     *
     * @param address The peer's address.
     * @throws IOException If an I/O error occurs.
     */
    void connect(InetSocketAddress address) throws IOException;

    /**
     * Starts the worker that sends queued messages and reads inbound ones.
     */
    void start();

    /**
     * Sends the specified message to the peer.
     *
     * @param message The message.
     */
    void send(OutboundMessage message);

}
