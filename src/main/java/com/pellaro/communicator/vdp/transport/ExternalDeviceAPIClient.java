/*
 * Bridges a TCP socket client and a line-based device protocol: outbound messages are wrapped to
 * strings, encoded as UTF-8 and handed to the socket client, while inbound byte chunks are split
 * at newline bytes, unwrapped by the protocol and passed to each registered inbound receiver. It
 * registers itself with the socket client as observer and byte receiver once, on the first connect
 * or start. Init, bye and VDC-init messages given to send update a stored set of init bytes, which
 * is resent each time the socket client reports an established connection. On a failed or lost
 * connection it closes the client, waits one second and reconnects to the address last given to
 * connect.
 */
package com.pellaro.communicator.vdp.transport;

import com.pellaro.communicator.vdp.net.TCPSocketClient;
import com.pellaro.communicator.vdp.transport.protocol.ExternalDeviceAPIProtocol;
import com.pellaro.communicator.vdp.transport.unit.ByeMessage;
import com.pellaro.communicator.vdp.transport.unit.InboundMessage;
import com.pellaro.communicator.vdp.transport.unit.InitMessage;
import com.pellaro.communicator.vdp.transport.unit.InitVDCMessage;
import com.pellaro.communicator.vdp.transport.unit.OutboundMessage;
import com.pellaro.communicator.vdp.util.Receiver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Observer for connection events from the socket client, Receiver<byte[]> for its raw
 * inbound chunks and VDPCommunicator for callers.
 */
public final class ExternalDeviceAPIClient implements Observer, Receiver<byte[]>, VDPCommunicator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalDeviceAPIClient.class);

    private final TCPSocketClient client;
    private final ExternalDeviceAPIProtocol<String> protocol;

    /**
     * A synchronized set, so receivers can be added and removed while chunks are dispatched; add
     * and remove return whether the set changed, so a duplicate add returns false.
     */
    private final Set<Receiver<InboundMessage>> inboundMessageReceivers;
    /**
     * Holds the unterminated tail of the previous chunk; it starts at 1024 bytes and is replaced by
     * a larger one when a partial line does not fit.
     */
    private ByteBuffer buffer;
    /**
     * Guards buffer; receive holds it for the whole merge, split and carry-over, so two chunks
     * cannot interleave their pending tails.
     */
    private final Object bufferLock = new Object();

    /**
     * Flipped once by init, so registration with the socket client happens only on the first call.
     */
    private AtomicBoolean initialized;
    private final Charset charset;
    /**
     * Last address given to connect; update reuses it to reconnect after a lost or failed
     * connection.
     */
    private InetSocketAddress address;

    /**
     * Wrapped init bytes keyed by message tag; a later init with the same tag replaces the earlier
     * one and a bye with that tag removes it. Read and written only under initMessagesLock.
     */
    private final Map<String, byte[]> initMessages;
    private final Object initMessagesLock = new Object();
    /**
     * Wrapped bytes of the latest VDC init, null until one is sent; also guarded by
     * initMessagesLock.
     */
    private byte[] initVdcMessage;

    public ExternalDeviceAPIClient(final ExternalDeviceAPIProtocol<String> protocol) {
        this(new TCPSocketClient(), protocol);
    }

    /**
     * Registers nothing yet; init runs on connect or start, so socket events before that do not
     * reach this client.
     */
    public ExternalDeviceAPIClient(final TCPSocketClient client,
                                   final ExternalDeviceAPIProtocol<String> protocol) {
        this.client = Objects.requireNonNull(client, "Client must not be null.");
        this.protocol = Objects.requireNonNull(protocol, "Protocol must not be null.");
        this.inboundMessageReceivers = Collections.synchronizedSet(new HashSet<>());
        this.buffer = ByteBuffer.allocate(1024);
        this.buffer.clear();

        this.initMessages = new HashMap<>();

        this.initialized = new AtomicBoolean(false);
        this.charset = StandardCharsets.UTF_8;
    }

    /**
     * getAndSet makes the check and the set one atomic step, so calling both connect and start, or
     * either one twice, adds this as observer and receiver only once.
     */
    void init() {
        if (!initialized.getAndSet(true)) {
            client.addObserver(this);
            client.addInboundReceiver(this);
        }
    }

    @Override
    public boolean addInboundMessageReceiver(final Receiver<InboundMessage> receiver) {
        return this.inboundMessageReceivers.add(Objects.requireNonNull(receiver, "Receiver must not be null."));
    }

    /**
     * Iterates over a copy of the receiver set, so a receiver may add or remove receivers during
     * dispatch; an exception from one receiver is logged and the rest still get the message.
     */
    private void notifyInboundMessageReceivers(final InboundMessage message) {
        Objects.requireNonNull(message, "Message must not be null.");

        for (final Receiver<InboundMessage> receiver : new HashSet<>(this.inboundMessageReceivers)) {
            try {
                receiver.receive(message);
            } catch (final Exception ex) {
                LOGGER.error("Inbound message receiver threw exception", ex);
            }
        }
    }

    public boolean removeInboundMessageReceiver(final Receiver<InboundMessage> receiver) {
        return this.inboundMessageReceivers.remove(Objects.requireNonNull(receiver, "Receiver must not be null."));
    }

    /**
     * Acts only on Message events from its own socket client; other observables or arguments are
     * ignored.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        if (o == this.client && arg instanceof TCPSocketClient.Message) {
            final TCPSocketClient.Message message = (TCPSocketClient.Message) arg;

            switch (message.getType()) {
                case CONNECTION_ESTABLISHED:
                    // Replays the VDC init, if one was sent, before the per-device inits under the
                    // same lock that send uses, so a concurrent send cannot change the stored set
                    // halfway.
                    synchronized (this.initMessagesLock) {
                        LOGGER.info("Sending stored init messages");

                        if (this.initVdcMessage != null) {
                            this.client.send(this.initVdcMessage);
                        }
                        this.client.send(new LinkedList<>(this.initMessages.values()));
                    }
                    break;
                case CONNECT_FAILED:
                case CONNECTION_LOST:
                    // Closes, waits one second on the notifying thread, then connects again to the
                    // stored address; any exception, including an interrupt during the wait, is
                    // logged and no further retry is started here.
                    try {
                        this.client.close();
                        Thread.sleep(1000);
                        this.client.connect(address);
                    } catch (final Exception ex) {
                        LOGGER.error("Reconnecting client threw exception", ex);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Joins a chunk with bytes left over from earlier chunks, emits one message per
     * newline-terminated line and keeps the unterminated tail. Example: pending "ab" and chunk
     * "c", newline, "de" give "abc", newline, "de"; "abc" is unwrapped and dispatched and "de" is
     * kept for the next chunk. Null or empty chunks leave the pending tail untouched.
     */
    @Override
    public void receive(final byte[] unit) {
        if (unit == null || unit.length == 0) {
            return;
        }

        synchronized (this.bufferLock) {
            byte[] bytes = null;

            // With nothing pending the chunk is used as is; otherwise flip switches the buffer to
            // reading and its pending bytes are copied in front of the chunk.
            if (this.buffer.position() == 0) {
                bytes = unit;
            } else {
                bytes = new byte[unit.length + this.buffer.position()];
                this.buffer.flip();
                this.buffer.get(bytes, 0, bytes.length - unit.length);
                System.arraycopy(unit, 0, bytes, bytes.length - unit.length, unit.length);
            }

            // Cleared before decoding, so a line that fails to decode cannot leave the pending
            // bytes to be read again in front of the next chunk.
            this.buffer.clear();

            int offset = 0;
            int position = 0;

            // offset marks the start of the current line and the newline byte is left out of the
            // decoded string; splitting on this byte matches UTF-8 because it never occurs inside
            // a multi-byte sequence.
            for (position = 0; position < bytes.length; position++) {
                if (bytes[position] == '\n') {
                    this.notifyInboundMessageReceivers(this.protocol.unwrap(new String(
                            Arrays.copyOfRange(bytes, offset, position), this.charset)));
                    offset = position + 1;
                }
            }

            // After the loop position equals bytes.length, so position - offset is the length of
            // the tail after the last newline. Example: with capacity 1024 and a 1500-byte tail, a
            // 1500-byte buffer replaces it and keeps that size for later chunks.
            if (bytes[bytes.length - 1] != '\n') {
                if (position - offset > this.buffer.capacity()) {
                    this.buffer = ByteBuffer.allocate(position - offset);
                }
                this.buffer.put(bytes, offset, position - offset);
            }
        }
    }

    /**
     * Records the address before connecting, so update has it for a reconnect if this connection
     * fails.
     */
    @Override
    public void connect(final InetSocketAddress address) throws IOException {
        Objects.requireNonNull(address, "Address must not be null.");

        init();
        this.address = address;
        this.client.connect(address);
    }

    public void disconnect() throws IOException {
        this.client.disconnect();
    }

    public boolean isConnectionEstablished() {
        return this.client.isConnectionEstablished();
    }

    public boolean isConnected() {
        return this.client.isConnected();
    }

    public boolean isReady() {
        return this.client.isReady();
    }

    public boolean isRunning() {
        return this.client.isRunning();
    }

    public void shutdown() {
        this.client.shutdown();
    }

    /**
     * Registers before the socket client starts, so its events reach update and receive.
     */
    @Override
    public void start() {
        init();
        this.client.start();
    }

    @Override
    public void send(final OutboundMessage message) {
        Objects.requireNonNull(message, "Message must not be null.");
        send(Collections.singletonList(message));
    }

    public void send(final OutboundMessage... messages) {
        Objects.requireNonNull(messages, "Messages must not be null.");
        send(Arrays.asList(messages));
    }

    /**
     * Wraps each message into UTF-8 bytes and sends the whole batch in one client call; init, bye
     * and VDC-init messages also update the stored state that update replays on connection.
     */
    public void send(final List<? extends OutboundMessage> messages) {
        Objects.requireNonNull(messages, "Messages must not be null.");

        final List<byte[]> wrappedMessages = new LinkedList<>();
        byte[] wrappedMessage;

        for (final OutboundMessage message : messages) {
            wrappedMessage = this.protocol.wrap(message).getBytes(this.charset);
            wrappedMessages.add(wrappedMessage);

            // The store changes per message in list order, so an init followed by a bye with the
            // same tag in one batch leaves no stored init for that tag.
            synchronized (this.initMessagesLock) {
                if (message instanceof InitMessage) {
                    this.initMessages.put(message.getTag(), wrappedMessage);
                } else if (message instanceof ByeMessage) {
                    this.initMessages.remove(message.getTag());
                } else if (message instanceof InitVDCMessage) {
                    this.initVdcMessage = wrappedMessage;
                }
            }
        }

        this.client.send(wrappedMessages);
    }

}
