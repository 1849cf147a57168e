/*
 * Outbound confirmation of an action, carrying the action, an integer error code and an optional
 * error text along with the tag. The action is required at construction and again after Java
 * deserialization, while the error text may be null. Equality and hash code combine the superclass
 * comparison with these three fields.
 */
package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pellaro.communicator.vdp.domain.Action;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Objects;

public final class ConfirmActionMessage extends OutboundMessage {

    private static final long serialVersionUID = 1L;

    @Expose
    private final Action action;

    /**
     * Serialized under the JSON key errorcode; no sign or range is checked here.
     */
    @Expose
    @SerializedName("errorcode")
    private final int errorCode;

    @Expose
    @SerializedName("errortext")
    private final String errorText;

    /**
     * Leaves errorText null, for confirmations that need only a code.
     */
    public ConfirmActionMessage(final Action action,
                                final int errorCode,
                                final String tag) {
        this(action, errorCode, null, tag);
    }

    public ConfirmActionMessage(final Action action,
                                final int errorCode,
                                final String errorText,
                                final String tag) {
        super(MessageType.CONFIRM_ACTION, tag);
        this.action = Objects.requireNonNull(action, "Action must not be null.");
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    /**
     * Gets the {@code Action} that should
     * be confirmed.
     *
     * @return The {@code Action} that
     * should be confirmed.
     */
    public Action getAction() {
        return this.action;
    }

    /**
     * Gets the error code.
     *
     * @return The error code.
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Gets the error text.
     *
     * @return The error text.
     */
    public String getErrorText() {
        return this.errorText;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final ConfirmActionMessage that = (ConfirmActionMessage) o;

        if (this.errorCode != that.errorCode) {
            return false;
        }
        if (!this.action.equals(that.action)) {
            return false;
        }
        // errorText is compared null-safely as the only optional field; action is non-null through
        // the constructor and readObject checks.
        return this.errorText != null ? this.errorText.equals(that.errorText) : that.errorText == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.action.hashCode();
        result = 31 * result + this.errorCode;
        result = 31 * result + (this.errorText != null ? this.errorText.hashCode() : 0);
        return result;
    }

    /**
     * Rejects a serialized form whose action is null, so the non-null action that equals and
     * hashCode dereference also holds for deserialized instances.
     */
    private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        Objects.requireNonNull(this.action, "Action must not be null.");
    }

}
