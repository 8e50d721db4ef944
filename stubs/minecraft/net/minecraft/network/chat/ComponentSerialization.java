// Stand-in for Minecraft's ComponentSerialization: components as JSON (text, or translation key and plain arguments).
package net.minecraft.network.chat;

import com.google.gson.*;
import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.ofJson(ComponentSerialization::fromJson, ComponentSerialization::toJson);
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, c) -> buf.writeUtf(toJson(c).toString()), buf -> fromJson(JsonParser.parseString(buf.readUtf())));

    /**
     * Style and siblings are not kept: sibling text folds into text and arguments become strings;
     * Minecraft's codec keeps them and sends components as NBT, not JSON.
     */
    private static JsonElement toJson(Component c) {
        JsonObject o = new JsonObject();
        if (c instanceof MutableComponent m && m.getKey() != null) {
            JsonArray with = new JsonArray();
            for (Object arg : m.getArgs()) {
                with.add(arg instanceof Component comp ? comp.getString() : String.valueOf(arg));
            }
            o.addProperty("translate", m.getKey());
            o.add("with", with);
        } else {
            o.addProperty("text", c.getString());
        }
        return o;
    }

    private static Component fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        if (!o.has("translate")) {
            return Component.literal(o.get("text").getAsString());
        }
        JsonArray with = o.getAsJsonArray("with");
        Object[] args = new Object[with.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = with.get(i).getAsString();
        }
        return Component.translatable(o.get("translate").getAsString(), args);
    }
}
