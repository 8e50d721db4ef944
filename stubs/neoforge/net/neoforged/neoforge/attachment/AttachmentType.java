// Stand-in for NeoForge's AttachmentType: how to create (and whether to save) one kind of attachment.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
    private final Function<IAttachmentHolder, T> factory;
    private final boolean serializable;

    private AttachmentType(Function<IAttachmentHolder, T> factory, boolean serializable) {
        this.factory = factory;
        this.serializable = serializable;
    }

    /**
     * This is the only way to get a builder, and that builder has nothing but build(); NeoForge
     * also offers AttachmentType.builder for types that are never saved.
     */
    public static <S extends INBTSerializable<T>, T extends Tag> Builder<S> serializable(Function<IAttachmentHolder, S> factory) {
        return new Builder<>(factory, true);
    }

    T create(IAttachmentHolder holder) {
        return factory.apply(holder);
    }

    boolean isSerializable() {
        return serializable;
    }

    public static final class Builder<T> {
        private final Function<IAttachmentHolder, T> factory;
        private final boolean serializable;

        private Builder(Function<IAttachmentHolder, T> factory, boolean serializable) {
            this.factory = factory;
            this.serializable = serializable;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(factory, serializable);
        }
    }
}
