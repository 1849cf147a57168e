/*
 * Represents a button as an immutable value of eight optional fields, any of which may be null.
 * Gson serializes it with several fields renamed: buttontype, group, localbutton and hardwarename.
 * A Builder collects the values, and the private constructor copies them field by field without
 * checks. toBuilder goes through newBuilder and decorate to produce a builder filled with every
 * field, so a changed copy can be made without touching the original. equals and hashCode cover
 * all eight fields.
 */
package com.pellaro.communicator.vdp.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

// TODO: is the primary group necessary?
public final class Button implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final class Builder {

        private String id;
        /**
         * This numeric button ID is separate from the string id, and the deprecated int
         * constructor does not set it.
         */
        private Integer buttonId;
        private ButtonType type;
        private ButtonElement element;
        private Integer combinables;
        private DeviceGroup primaryGroup;
        private Boolean local;
        private String hardwareName;

        public Builder() {
        }

        @Deprecated
        public Builder(int buttonId) {
            // Fills only the string id from the number, so 5 becomes "5"; buttonId itself stays
            // null.
            this.id = String.valueOf(buttonId);
        }

        public Button build() {
            return new Button(this);
        }

        public Builder setButtonId(Integer buttonId) {
            this.buttonId = buttonId;
            return this;
        }

        public Builder setCombinables(Integer combinables) {
            this.combinables = combinables;
            return this;
        }

        public Builder setElement(ButtonElement element) {
            this.element = element;
            return this;
        }

        public Builder setHardwareName(String hardwareName) {
            this.hardwareName = hardwareName;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLocal(Boolean local) {
            this.local = local;
            return this;
        }

        public Builder setPrimaryGroup(DeviceGroup primaryGroup) {
            this.primaryGroup = primaryGroup;
            return this;
        }

        public Builder setType(ButtonType type) {
            this.type = type;
            return this;
        }
    }

    @Expose
    private final String id;
    @Expose
    private final Integer buttonId;
    @Expose
    @SerializedName("buttontype")
    private final ButtonType type;
    @Expose
    private final ButtonElement element;
    @Expose
    private final Integer combinables;
    @Expose
    @SerializedName("group")
    private final DeviceGroup primaryGroup;
    @Expose
    @SerializedName("localbutton")
    private final Boolean local;
    @Expose
    @SerializedName("hardwarename")
    private final String hardwareName;

    /**
     * Prefer {@link Builder}.
     *
     * @param buttonId ID of the button
     * @deprecated prefer using the builder
     */
    @Deprecated
    public Button(final int buttonId) {
        // Same as new Builder(buttonId).build(): the result has id set to the decimal string and
        // every other field null.
        this(new Builder(buttonId));
    }

    /**
     * No field is validated, so a Button built from an empty builder has all eight fields null.
     */
    private Button(Builder builder) {
        Objects.requireNonNull(builder, "Builder must not be null.");
        id = builder.id;
        buttonId = builder.buttonId;
        type = builder.type;
        element = builder.element;
        combinables = builder.combinables;
        primaryGroup = builder.primaryGroup;
        local = builder.local;
        hardwareName = builder.hardwareName;
    }

    public Integer getButtonId() {
        return buttonId;
    }

    public String getId() {
        return id;
    }

    public ButtonType getType() {
        return type;
    }

    public ButtonElement getElement() {
        return element;
    }

    public Integer getCombinables() {
        return combinables;
    }

    public String getHardwareName() {
        return hardwareName;
    }

    /**
     * Returns the raw flag, which may be null; isLocal below gives a plain boolean instead.
     */
    public Boolean getLocal() {
        return local;
    }

    public DeviceGroup getPrimaryGroup() {
        return primaryGroup;
    }

    public boolean isLocal() {
        // Null counts as not local, so an unset flag and false both give false here.
        return local != null && local;
    }

    protected Builder decorate(Builder builder) {
        Objects.requireNonNull(builder, "Builder must not be null.");
        // Copies every field into the given builder; any field added to the class must be added
        // here too, or toBuilder will drop it.
        return builder.setId(id)
                .setButtonId(buttonId)
                .setType(type)
                .setElement(element)
                .setCombinables(combinables)
                .setPrimaryGroup(primaryGroup)
                .setLocal(local)
                .setHardwareName(hardwareName);
    }

    protected Builder newBuilder() {
        return new Builder();
    }

    public Builder toBuilder() {
        return decorate(newBuilder());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Button button = (Button) o;

        if (id != null ? !id.equals(button.id) : button.id != null) return false;
        if (buttonId != null ? !buttonId.equals(button.buttonId) : button.buttonId != null) return false;
        // Both enum fields are compared by reference, which also treats two nulls as equal.
        if (type != button.type) return false;
        if (element != button.element) return false;
        if (combinables != null ? !combinables.equals(button.combinables) : button.combinables != null) return false;
        // primaryGroup is also compared with !=, which checks the reference rather than calling
        // equals.
        if (primaryGroup != button.primaryGroup) return false;
        if (local != null ? !local.equals(button.local) : button.local != null) return false;
        return hardwareName != null ? hardwareName.equals(button.hardwareName) : button.hardwareName == null;

    }

    @Override
    public int hashCode() {
        // Combines the same eight fields as equals using the usual multiply-by-31 scheme, so equal
        // buttons get equal hash codes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (buttonId != null ? buttonId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (element != null ? element.hashCode() : 0);
        result = 31 * result + (combinables != null ? combinables.hashCode() : 0);
        result = 31 * result + (primaryGroup != null ? primaryGroup.hashCode() : 0);
        result = 31 * result + (local != null ? local.hashCode() : 0);
        result = 31 * result + (hardwareName != null ? hardwareName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Builds the text by reflection over all fields, so new fields show up here without any
        // change.
        return ToStringBuilder.reflectionToString(this);
    }
}
