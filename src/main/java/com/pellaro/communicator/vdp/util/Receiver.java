package com.pellaro.communicator.vdp.util;

/**
 * The {@link Receiver} interface is used to forward data objects to other classes.
 *
 * @param <T> The expected value format.
 *
 * @see Emitter
 */
public interface Receiver<T> {

    /**
     * Receives a specific {@code value}. This method is invoked by other classes.
     *
     * @param value The received value. Could possibly be {@code null}.
     */
    void receive(T value);
}
