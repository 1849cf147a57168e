package com.pellaro.communicator.vdp.util.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * The {@link LowercaseEnumSerializer} is used to serialize any {@link Enum} as lowercase-string, unless its
 * serialized name differs from its constant name.
 */
public final class LowercaseEnumSerializer implements JsonSerializer<Enum<?>> {

    /**
     * {@inheritDoc}
     *
     * @param value   The {@link Enum} value. Must not be null.
     * @param type    The type.
     * @param context The {@link JsonSerializationContext}.
     * @return A json primitive containing the {@link Enum}-value as a lowercase-string, or its custom serialized
     * name if it differs from the constant name other than by case.
     */
    @Override
    public JsonElement serialize(Enum<?> value, Type type, JsonSerializationContext context) {
        Objects.requireNonNull(value, "Value must not be null.");
        // Default Gson output is the quoted name; the quotes are stripped below.
        final String json = new Gson().toJson(value);

        // Compared case-insensitively: a constant such as PUSH_NOTIFICATION with no custom name is
        // written as "push_notification".
        if (value.name().toLowerCase().equals(json.substring(1, json.length() - 1).toLowerCase())) {
            return new JsonPrimitive(value.name().toLowerCase());
        }
        // A custom serialized name that differs by more than case is kept exactly as given,
        // without lowercasing.
        return new JsonPrimitive(json.substring(1, json.length() - 1));
    }
}
