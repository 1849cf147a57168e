package com.pellaro.communicator.vdp.net;

import com.pellaro.communicator.vdp.util.Receiver;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketAddress;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles TCP connection/communication tasks for a client over a non-blocking
 * I/O.
 *
 * <p>Observers get lifecycle Message events; inbound bytes go to the registered receivers.
 */
public final class TCPSocketClient extends Observable {
  private static final Logger LOGGER = LoggerFactory.getLogger(TCPSocketClient.class);
  /**
   * Sets both the size of each read buffer and SO_RCVBUF, so a single read gives at most 2048
   * bytes.
   */
  private static final int BUFFER_LENGTH = 2048; // matches SO_RCVBUF
  private final SelectorProvider selectorProvider;
  private final Set<Receiver<byte[]>> inboundReceivers;
  private final Deque<byte[]> outboundQueue;
  private final Object outboundQueueLock = new Object();
  private final Object stateLock = new Object();
  private SocketWorker worker;
  private Selector selector;
  private SocketChannel channel;

  public TCPSocketClient() {
    this(null);
  }

  /**
   * Constructs a client which uses the specified {@link SelectorProvider}.
   * Note that {@link SelectorProvider#openSelector()} and
   * {@link SelectorProvider#openSocketChannel()} are used later on. Providing
   * {@code null} will use {@link SelectorProvider#provider()}.
   *
   * @param selectorProvider provider for the selector and socket channel, or
   *        {@code null} for the system default
   */
  public TCPSocketClient(final SelectorProvider selectorProvider) {
    this.selectorProvider =
        (selectorProvider == null) ? SelectorProvider.provider()
            : selectorProvider;
    // Synchronized because receivers may be added or removed while the worker thread delivers
    // data.
    inboundReceivers = Collections.synchronizedSet(new HashSet<>());
    outboundQueue = new LinkedList<>();
  }

  public boolean addInboundReceiver(final Receiver<byte[]> receiver) {
    return inboundReceivers
        .add(Objects.requireNonNull(receiver, "Receiver must not be null."));
  }

  @Override
  public void notifyObservers(final Object arg) {
    // Locks on this so that setChanged and notification happen as one step; otherwise the changed
    // flag could be cleared by a call from another thread in between.
    synchronized (this) {
      setChanged();
      super.notifyObservers(arg);
    }
  }

  private void notifyInboundReceivers(final byte[] unit) {
    if (unit == null) {
      return;
    }
    // Walks over a copy so receivers can register or unregister during delivery without a
    // concurrent modification error.
    for (final Receiver<byte[]> receiver : new HashSet<>(inboundReceivers)) {
      try {
        // Each receiver gets its own copy, so changes made by one receiver are never seen by
        // another.
        receiver.receive(Arrays.copyOf(unit, unit.length));
      } catch (final Exception ex) {
        // A failing receiver is logged and skipped, so the rest still get the data and the worker
        // keeps running.
        LOGGER.error("Inbound receiver threw exception", ex);
      }
    }
  }

  public boolean removeInboundReceiver(final Receiver<byte[]> receiver) {
    return inboundReceivers
        .remove(Objects.requireNonNull(receiver, "Receiver must not be null."));
  }

  /**
   * Closes the channel and selector of the client.
   *
   * @throws IOException if an I/O error occurs
   * @see #isConnected()
   * @see #isRunning()
   */
  public void close() throws IOException {
    channel.close();
    channel = null;

    selector.close();
    selector = null;

    notifyObservers(new Message<byte[]>(
        Message.Type.CLOSED));
  }

  /**
   * Initiates a connection request for the specified {@code address}.
   *
   * <p>{@link java.nio.channels.SocketChannel#finishConnect()} is called
   * inside the worker thread.
   *
   * @param address the remote address to connect to
   * @throws IOException if an I/O error occurs
   * @see SocketChannel#connect(SocketAddress)
   */
  public void connect(final SocketAddress address) throws IOException {
    Objects.requireNonNull(address, "Address must not be null.");

    synchronized (stateLock) {
      // Blocks a second connect while the first is in progress or established.
      if (isConnected() || isConnectionEstablished()) {
        throw new IllegalStateException("Cannot connect - already connected.");
      }

      selector = selectorProvider.openSelector();
      channel = selectorProvider.openSocketChannel();
      channel.configureBlocking(false);
      channel.setOption(StandardSocketOptions.SO_RCVBUF, BUFFER_LENGTH);

      // Registers for connect only; read and write interest is added once the worker finishes the
      // connection.
      channel.register(selector, SelectionKey.OP_CONNECT);
      channel.connect(address);
      // Wakes a worker waiting for a selector.
      stateLock.notifyAll();

      // CONNECTED means the request was sent; CONNECTION_ESTABLISHED follows from the worker when
      // the handshake completes.
      notifyObservers(new Message<byte[]>(
          Message.Type.CONNECTED));
    }
  }

  /**
   * Disconnects from the remote peer and closes the {@link SocketChannel}.
   *
   * @throws IOException if an I/O error occurs
   */
  public void disconnect() throws IOException {
    synchronized (stateLock) {
      if (!isConnected() && !isConnectionEstablished()) {
        throw new IllegalStateException(
            "Must be connected to perform disconnect operation.");
      }

      channel.close();
      channel = null;
      selector.close();
      selector = null;

      notifyObservers(new Message<byte[]>(
          Message.Type.DISCONNECTED));
    }
  }

  /**
   * Determines whether or not the channel associated with the client is
   * connected.
   *
   * @return {@code true} if the channel is connected and
   *         {@link SocketChannel#finishConnect()} has been called
   */
  public boolean isConnectionEstablished() {
    synchronized (stateLock) {
      return (channel != null) && channel.isConnected();
    }
  }

  /**
   * Determines whether or not the channel associated with the client is
   * still in the process of connecting.
   *
   * @return {@code true} if {@link SocketChannel#connect(SocketAddress)} has
   *         been called — and use of the {@link SocketChannel#finishConnect()}
   *         method is required to complete the connection operation
   */
  public boolean isConnected() {
    synchronized (stateLock) {
      // True only between connect and finishConnect, not once the connection is fully open.
      return (channel != null) && channel.isConnectionPending();
    }
  }

  /**
   * Determines whether or not the client is running (i.e. the thread started)
   * and that the connection has been established.
   *
   * @return {@code true} if running and connected
   */
  public boolean isReady() {
    synchronized (stateLock) {
      return isRunning() && isConnectionEstablished();
    }
  }

  /**
   * Determines whether or not the worker thread is actively running.
   *
   * @return {@code true} if the worker thread is running.
   */
  public boolean isRunning() {
    synchronized (stateLock) {
      return (worker != null) && worker.isRunning();
    }
  }

  public void send(final byte[] message) {
    Objects.requireNonNull(message, "Message must not be null.");

    synchronized (stateLock) {
      // Messages are queued only while the worker runs, because nothing else drains the queue.
      if (!isRunning()) {
        throw new IllegalStateException(
            "Client must be started before sending is allowed.");
      }

      synchronized (outboundQueueLock) {
        outboundQueue.add(message);
      }
    }
  }

  public void send(final byte[]... messages) {
    Objects.requireNonNull(messages, "Messages must not be null.");

    final List<byte[]> messagesList = new LinkedList<>();
    // Copies into a list; null elements are not rejected here.
    for (final byte[] message : messages) {
      messagesList.add(message);
    }

    send(messagesList);
  }

  public void send(final List<byte[]> messages) {
    Objects.requireNonNull(messages, "Messages must not be null.");

    synchronized (stateLock) {
      if (!isRunning()) {
        throw new IllegalStateException(
            "Client must be started before sending is allowed.");
      }

      synchronized (outboundQueueLock) {
        outboundQueue.addAll(messages);
      }
    }
  }

  public void shutdown() {
    synchronized (stateLock) {
      if (!isRunning()) {
        throw new IllegalStateException(
            "Client not running. Cannot shutdown.");
      }

      // Only stops the loop flag; the worker exits after its current select returns, and the
      // channel stays open.
      worker.shutdown();
      worker = null;
      stateLock.notifyAll();

      notifyObservers(new Message<byte[]>(
          Message.Type.SHUTDOWN));
    }
  }

  public void start() {
    synchronized (stateLock) {
      if (isRunning()) {
        throw new IllegalStateException("Client already started.");
      }

      worker = new SocketWorker();
    }

    // STARTED is sent before the thread starts, so observers hear it before any event from the
    // worker.
    notifyObservers(new Message<byte[]>(Message.Type.STARTED));

    // The worker waits until connect has opened a selector, and again after disconnect or close.
    new Thread(worker).start();
  }

  public static class Message<T> {
    public enum Type {
      CLOSED, CONNECT_FAILED, CONNECTED, CONNECTION_LOST,
      CONNECTION_ESTABLISHED, DISCONNECTED, EXCEPTION, SHUTDOWN, STARTED
    }

    private Type type;
    private T payload;

    public Message(final Type type) {
      this(type, null);
    }

    public Message(final Type type, final T payload) {
      this.type = type;
      this.payload = payload;
    }

    public T getPayload() {
      return payload;
    }

    public Type getType() {
      return type;
    }
  }

  private class SocketWorker implements Runnable {
    private final AtomicBoolean running = new AtomicBoolean(true);

    public SocketWorker() {
    }

    public boolean isRunning() {
      return running.get();
    }

    @Override
    public void run() {
      while (running.get()) {
        try {
          // Waits while no selector is open, before connect or after disconnect or close, so the
          // loop does not fail on every pass; connect and shutdown wake it.
          synchronized (stateLock) {
            while (running.get() && selector == null) {
              stateLock.wait();
            }
            if (selector == null) {
              continue;
            }
          }
          // A timeout of 0 blocks until a key is ready or the selector is woken or closed.
          selector.select(0);

          final Iterator<SelectionKey> keys =
              selector.selectedKeys().iterator();

          while (keys.hasNext()) {
            final SelectionKey key = keys.next();
            // Removed by hand because the selector never clears its selected-key set itself; a
            // kept key would be handled again on the next pass.
            keys.remove();

            handleKey(key);
          }
        } catch (final ConnectException ex) {
          // Each failure is reported and the loop keeps going while running is set; closing the
          // selector during a select gives one CONNECTION_LOST or EXCEPTION, then the loop waits.
          notifyObservers(new Message<Exception>(Message.Type.CONNECT_FAILED, ex));
        } catch (final CancelledKeyException | ClosedSelectorException ex) {
          notifyObservers(new Message<Exception>(Message.Type.CONNECTION_LOST, ex));
        } catch (final Exception ex) {
          notifyObservers(new Message<Exception>(Message.Type.EXCEPTION, ex));
        }
      }
    }

    public void shutdown() {
      running.set(false);
    }

    private void handleKey(final SelectionKey key) throws IOException {
      // an I/O operation can close the selection key for various reasons.
      if (!key.isValid()) {
        return;
      }

      if (key.isConnectable()) {
        handleConnectable(key);
      }

      if (key.isReadable()) {
        handleReadable(key);
      }

      if (key.isWritable()) {
        handleWritable(key);
      }
    }

    private void handleConnectable(final SelectionKey key) throws IOException {
      final SocketChannel connectChannel = (SocketChannel) key.channel();
      if (connectChannel.isConnectionPending()) {
        // A false return means the connect is still in progress; the key stays on OP_CONNECT and
        // the check runs again on the next select.
        if (!connectChannel.finishConnect()) {
          return;
        }
      }

      connectChannel.configureBlocking(false);

      // only allow reads/writes after connection has been achieved
      key.interestOps(
          SelectionKey.OP_READ | SelectionKey.OP_WRITE);

      notifyObservers(new Message<byte[]>(
          Message.Type.CONNECTION_ESTABLISHED));
    }

    private void handleReadable(final SelectionKey key) throws IOException {
      final SocketChannel readChannel = (SocketChannel) key.channel();
      final ByteBuffer buffer = ByteBuffer.allocate(BUFFER_LENGTH);
      buffer.clear();

      final int length;
      try {
        // On a read error the channel is closed and the key cancelled before the error reaches the
        // run loop.
        length = readChannel.read(buffer);
      } catch (final IOException ex) {
        readChannel.close();
        key.cancel();
        throw ex;
      }

      // -1 means the peer closed the stream; the channel is closed without notifying receivers.
      if (length == -1) {
        readChannel.close();
        key.cancel();
        return;
      }
      buffer.flip();
      // Copies only the bytes read; a read of 0 bytes still sends an empty array to the receivers.
      final byte[] bytes = new byte[length];
      buffer.get(bytes, 0, length);

      notifyInboundReceivers(bytes);
    }

    private void handleWritable(final SelectionKey key) throws IOException {
      synchronized (outboundQueueLock) {
        if (outboundQueue.isEmpty()) {
          return;
        }

        final SocketChannel writeChannel = (SocketChannel) key.channel();
        // Sends one queued message per writable event. After a partial write the unsent tail goes
        // back to the head of the queue, to be sent on the next writable event.
        final ByteBuffer data = ByteBuffer.wrap(outboundQueue.poll());
        writeChannel.write(data);
        if (data.hasRemaining()) {
          outboundQueue.addFirst(Arrays.copyOfRange(data.array(), data.position(), data.limit()));
        }
      }
    }
  }
}
