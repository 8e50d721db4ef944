// Stand-in for NeoForge's EffectCures: the built-in effect cures.
package net.neoforged.neoforge.common;

public final class EffectCures {
    public static final EffectCure MILK = new EffectCure("milk");
    public static final EffectCure PROTECTED_BY_TOTEM = new EffectCure("protected_by_totem");

    private EffectCures() {
    }
}
