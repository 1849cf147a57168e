/*
 * Exercises ExternalDeviceAPIClient with JsonProtocol against loopback server sockets that act as
 * the peer. Outbound messages must arrive as whole JSON lines in order, and inbound lines must
 * reach every registered receiver. Stored init messages are replayed to the next peer after a
 * reconnect, minus any device that sent bye. It also checks disconnect before connecting, after
 * shutdown and while running. Two tests feed receive directly, with no socket, to check that lines
 * split across reads are reassembled and that an undecodable line is skipped. Each networked test
 * ends with shutdown followed by disconnect and has a 30-second timeout.
 */
package com.pellaro.communicator.vdp.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pellaro.communicator.vdp.domain.OutputDevice;
import com.pellaro.communicator.vdp.domain.OutputType;
import com.pellaro.communicator.vdp.net.TCPSocketClient;
import com.pellaro.communicator.vdp.transport.protocol.JsonProtocol;
import com.pellaro.communicator.vdp.transport.unit.ByeMessage;
import com.pellaro.communicator.vdp.transport.unit.InboundMessage;
import com.pellaro.communicator.vdp.transport.unit.InitMessage;
import com.pellaro.communicator.vdp.transport.unit.InitVDCMessage;
import com.pellaro.communicator.vdp.transport.unit.SetConfigurationMessage;
import com.pellaro.communicator.vdp.transport.unit.SyncMessage;
import com.pellaro.communicator.vdp.util.Receiver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExternalDeviceAPIClientTest {

    /**
     * JUnit creates a new test instance for each method, so every test starts with a fresh client
     * and empty queues.
     */
    private final ExternalDeviceAPIClient client = new ExternalDeviceAPIClient(new JsonProtocol());
    private final BlockingQueue<InboundMessage> first = new LinkedBlockingQueue<>();
    private final BlockingQueue<InboundMessage> second = new LinkedBlockingQueue<>();

    private final InetAddress loopback = InetAddress.getLoopbackAddress();

    private static BufferedReader reader(final Socket socket) throws Exception {
        socket.setSoTimeout(5000);
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Accepts the client's next connection on the given port, once the last peer there is gone. */
    private Socket nextPeer(final int port) throws Exception {
        // SO_REUSEADDR is set before bind so the same port can be bound again while the previous
        // connection on it is still closing. The server socket closes once accept returns, but the
        // accepted socket stays open.
        try (ServerSocket peer = new ServerSocket()) {
            peer.setReuseAddress(true);
            peer.bind(new InetSocketAddress(loopback, port));
            peer.setSoTimeout(10000);
            return peer.accept();
        }
    }

    private static void assertNoMoreLines(final Socket socket, final BufferedReader in) throws Exception {
        // A read that times out after 500 ms shows that nothing more was sent within that window.
        socket.setSoTimeout(500);
        assertThrows(SocketTimeoutException.class, in::readLine);
    }

    private static byte[] bytes(final String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test(timeout = 30000)
    public void sendsToThePeerAndHandsInboundLinesToReceivers() throws Exception {
        try (ServerSocket peer = new ServerSocket(0, 1, loopback)) {
            client.addInboundMessageReceiver(first::add);
            client.connect(new InetSocketAddress(loopback, peer.getLocalPort()));
            client.start();
            try (Socket socket = peer.accept()) {
                // An 8,000,000-character tag makes the first line far longer than a single small
                // write. The check is that it still arrives whole and ahead of the short line;
                // comparing with equals inside assertTrue keeps the failure message from holding
                // the whole string.
                final String tag = "x".repeat(8_000_000);
                client.send(new ByeMessage(tag), new ByeMessage("d"));
                final BufferedReader in = reader(socket);
                assertTrue(("{\"message\":\"bye\",\"tag\":\"" + tag + "\"}").equals(in.readLine()));
                assertEquals("{\"message\":\"bye\",\"tag\":\"d\"}", in.readLine());

                // Two lines arrive in one write and must become two messages, in order.
                socket.getOutputStream().write(bytes("{\"message\":\"sync\",\"tag\":\"1\"}\n{\"message\":\"sync\",\"tag\":\"2\"}\n"));
                assertEquals(new SyncMessage("1"), first.poll(5, TimeUnit.SECONDS));
                assertEquals(new SyncMessage("2"), first.poll(5, TimeUnit.SECONDS));
                // Shutdown comes before disconnect; the later tests show disconnect throws
                // IllegalStateException once no connection is left.
                client.shutdown();
                client.disconnect();
            }
        }
    }

    @Test(timeout = 30000)
    public void replaysTheStoredInitsToTheNextPeer() throws Exception {
        // The port is kept so later peers can bind the same address the client reconnects to.
        final int port;
        try (ServerSocket peer = new ServerSocket(0, 1, loopback)) {
            port = peer.getLocalPort();
            client.connect(new InetSocketAddress(loopback, port));
            client.start();
            try (Socket socket = peer.accept()) {
                final BufferedReader in = reader(socket);
                // Inits for devices a and b followed by a bye for b: the replay checks below
                // expect only a, so the bye removes b's stored init.
                client.send(new InitMessage(new OutputDevice("a", OutputType.LIGHT)),
                        new InitMessage(new OutputDevice("b", OutputType.LIGHT)), new ByeMessage("b"));
                for (int i = 0; i < 3; i++) {
                    in.readLine();
                }
            }
        }
        try (Socket socket = nextPeer(port)) {
            final BufferedReader in = reader(socket);
            assertTrue(in.readLine().contains("\"uniqueid\":\"a\""));
            // No second line arrives, which confirms that b's init is not replayed.
            assertNoMoreLines(socket, in);
            // Two InitVDC messages are sent. The next peer receives only "new", and before the
            // device init, so the later one replaces the earlier one and is replayed first.
            client.send(new InitVDCMessage("old", null, null, false), new InitVDCMessage("new", null, null, false));
            in.readLine();
            in.readLine();
        }
        try (Socket socket = nextPeer(port)) {
            final BufferedReader in = reader(socket);
            assertTrue(in.readLine().contains("\"modelname\":\"new\""));
            assertTrue(in.readLine().contains("\"uniqueid\":\"a\""));
            assertNoMoreLines(socket, in);
            client.shutdown();
            client.disconnect();
        }
    }

    @Test(timeout = 30000)
    public void disconnectAfterShutdownClosesTheConnection() throws Exception {
        // This constructor takes the socket client directly, so the test can observe its events.
        final TCPSocketClient socketClient = new TCPSocketClient();
        final ExternalDeviceAPIClient connection = new ExternalDeviceAPIClient(socketClient, new JsonProtocol());
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());
        socketClient.addObserver((observable, message) -> events.add(((TCPSocketClient.Message<?>) message).getType()));
        // Disconnect before any connect throws IllegalStateException.
        assertThrows(IllegalStateException.class, connection::disconnect);

        try (ServerSocket peer = new ServerSocket(0, 1, loopback)) {
            connection.connect(new InetSocketAddress(loopback, peer.getLocalPort()));
            connection.start();
            try (Socket socket = peer.accept()) {
                socket.setSoTimeout(5000);
                // accept can return on the server side before the client marks its connection as
                // established, so the test waits for the flag.
                while (!connection.isConnectionEstablished()) {
                    Thread.sleep(10);
                }
                connection.shutdown();
                connection.disconnect();

                // Reading -1 means the client closed its end of the connection.
                assertEquals(-1, socket.getInputStream().read());
                assertTrue(events.contains(TCPSocketClient.Message.Type.DISCONNECTED));
                assertFalse(connection.isConnectionEstablished());
                assertFalse(connection.isRunning());
                // A second disconnect throws just as one before connecting did.
                assertThrows(IllegalStateException.class, connection::disconnect);
            }
        }
    }

    @Test(timeout = 30000)
    public void disconnectWhileRunningWaitsForTheNextConnect() throws Exception {
        final TCPSocketClient socketClient = new TCPSocketClient();
        final ExternalDeviceAPIClient connection = new ExternalDeviceAPIClient(socketClient, new JsonProtocol());
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());
        // A backlog of 2 because the client connects to this server twice.
        try (ServerSocket peer = new ServerSocket(0, 2, loopback)) {
            final InetSocketAddress address = new InetSocketAddress(loopback, peer.getLocalPort());
            // start comes before connect here, the reverse of the other tests, so the worker is
            // already running when the connection opens.
            connection.start();
            connection.connect(address);
            try (Socket socket = peer.accept()) {
                while (!connection.isConnectionEstablished()) {
                    Thread.sleep(10);
                }
                // The observer is added only after the connection is up, so only events from the
                // disconnect onward are counted.
                socketClient.addObserver((observable, message) -> events.add(((TCPSocketClient.Message<?>) message).getType()));
                connection.disconnect();
                // After half a second at most two events may have arrived, so the running worker
                // must stay quiet after disconnect rather than keep producing events.
                Thread.sleep(500);
                assertTrue("events after disconnect: " + events.size(), events.size() <= 2);
            }
            // A second connect to the same address; the worker, still running from the first
            // start, must send over the new connection.
            connection.connect(address);
            try (Socket socket = peer.accept()) {
                connection.send(new ByeMessage("d"));
                assertEquals("{\"message\":\"bye\",\"tag\":\"d\"}", reader(socket).readLine());
                connection.shutdown();
                connection.disconnect();
            }
        }
    }

    @Test
    public void deliversWholeLinesFromEveryReadToEveryReceiver() {
        // Two receivers stay registered, and a third is added and then removed; its queue must
        // stay empty.
        client.addInboundMessageReceiver(first::add);
        client.addInboundMessageReceiver(second::add);
        final BlockingQueue<InboundMessage> removed = new LinkedBlockingQueue<>();
        final Receiver<InboundMessage> receiver = removed::add;
        client.addInboundMessageReceiver(receiver);
        client.removeInboundMessageReceiver(receiver);

        final String configId = "eco".repeat(1000);
        // The input comes in three reads. The first holds two whole lines and the start of a
        // third, and the 3,000-character configId sits in the second. receive must keep each
        // incomplete tail until a later read brings its newline.
        client.receive(bytes("{\"message\":\"sync\",\"tag\":\"1\"}\n{\"message\":\"sync\",\"tag\":\"2\"}\n{\"message\":\"setConfig"));
        client.receive(bytes("uration\",\"configId\":\"" + configId));
        client.receive(bytes("\",\"tag\":\"3\"}\n"));

        // Both receivers get the same three messages in the same order.
        for (final BlockingQueue<InboundMessage> queue : Arrays.asList(first, second)) {
            assertEquals(new SyncMessage("1"), queue.poll());
            assertEquals(new SyncMessage("2"), queue.poll());
            assertEquals(new SetConfigurationMessage(configId, "3"), queue.poll());
            assertNull(queue.poll());
        }
        assertNull(removed.poll());
    }

    @Test
    public void skipsAnUndecodableLineAndDeliversLaterReads() {
        client.addInboundMessageReceiver(first::add);
        // The sync line is completed by the next read, which also carries a channel line of type
        // 99. The "before" message is still delivered even though that call throws, and the later
        // read decodes normally, so the failed line does not stay in the buffer.
        client.receive(bytes("{\"message\":\"sync\","));
        assertThrows(IllegalArgumentException.class, () -> client.receive(
                bytes("\"tag\":\"before\"}\n{\"message\":\"channel\",\"index\":0,\"type\":99,\"value\":1}\n")));
        client.receive(bytes("{\"message\":\"sync\",\"tag\":\"after\"}\n"));

        assertEquals(new SyncMessage("before"), first.poll());
        assertEquals(new SyncMessage("after"), first.poll());
        assertNull(first.poll());
    }
}
