/*
 * Outbound VDC init message describing the connector with a name, model name, icon name,
 * configuration URL and an always-visible flag. It is built through the type-only constructor of
 * OutboundMessage, with no tag argument. ExternalDeviceAPIClient keeps the wrapped bytes of the
 * latest one sent and resends them before the per-device inits whenever a connection is
 * established. Every string field may be null, and equality and hash code treat null as a value.
 */
package com.pellaro.communicator.vdp.transport.unit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class InitVDCMessage extends OutboundMessage {

    private static final long serialVersionUID = 1L;


    /**
     * Optional; the four-argument constructor leaves it null.
     */
    @Expose
    private final String name;

    @Expose
    @SerializedName("modelname")
    private final String modelName;

    @Expose
    @SerializedName("iconname")
    private final String iconName;

    @Expose
    @SerializedName("configurl")
    private final String configUrl;

    /**
     * Has no SerializedName, so its JSON key is the field name alwaysVisible.
     */
    @Expose
    private final boolean alwaysVisible;

    public InitVDCMessage(final String modelName,
                          final String iconName,
                          final String configUrl,
                          final boolean alwaysVisible) {
        this(null, modelName, iconName, configUrl, alwaysVisible);
    }

    public InitVDCMessage(final String name,
                          final String modelName,
                          final String iconName,
                          final String configUrl,
                          final boolean alwaysVisible) {
        // Unlike the device messages, no tag is passed to the superclass.
        super(MessageType.INIT_VDC);
        this.name = name;
        this.modelName = modelName;
        this.iconName = iconName;
        this.configUrl = configUrl;
        this.alwaysVisible = alwaysVisible;
    }

    /**
     * Gets the model name.
     *
     * @return The model name.
     */
    public String getModelName() {
        return this.modelName;
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the icon name.
     *
     * @return The icon name.
     */
    public String getIconName() {
        return this.iconName;
    }

    /**
     * Gets the configuration URL.
     *
     * @return The configuration URL.
     */
    public String getConfigUrl() {
        return this.configUrl;
    }

    /**
     * Gets the {@code alwaysVisible} flag.
     *
     * @return The {@code alwaysVisible} flag.
     */
    public boolean isAlwaysVisible() {
        return this.alwaysVisible;
    }

    /**
     * Objects.equals compares the strings null-safely because none of them is checked; two
     * messages with matching flags and all strings null are equal when the superclass comparison
     * agrees.
     */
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

        final InitVDCMessage that = (InitVDCMessage) o;

        return this.alwaysVisible == that.alwaysVisible &&
                Objects.equals(this.name, that.name) &&
                Objects.equals(this.modelName, that.modelName) &&
                Objects.equals(this.iconName, that.iconName) &&
                Objects.equals(this.configUrl, that.configUrl);
    }

    /**
     * Objects.hash folds the superclass hash and all five fields, accepting null strings.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.name, this.modelName,
                this.iconName, this.configUrl, this.alwaysVisible);
    }

}
