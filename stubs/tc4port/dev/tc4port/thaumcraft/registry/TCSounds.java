// Stand-in for tc4port's TCSounds.
package dev.tc4port.thaumcraft.registry;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;

public final class TCSounds {
    public static final Supplier<SoundEvent> ZAP = sound("zap");
    public static final Supplier<SoundEvent> WAND = sound("wand");
    public static final Supplier<SoundEvent> WAND_FAIL = sound("wandfail");
    public static final Supplier<SoundEvent> EVIL_PORTAL = sound("evilportal");
    public static final Supplier<SoundEvent> JACOBS = sound("jacobs");
    public static final Supplier<SoundEvent> CRAFTFAIL = sound("craftfail");

    static void init() {
    }

    private static Supplier<SoundEvent> sound(String path) {
        SoundEvent event = TCContent.register(BuiltInRegistries.SOUND_EVENT, path, SoundEvent.createVariableRangeEvent(TCContent.id(path)));
        return () -> event;
    }
}
