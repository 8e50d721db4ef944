// Stand-in for NeoForge's EffectCure: a named way of curing mob effects (milk, totem...).
package net.neoforged.neoforge.common;

public record EffectCure(String name) {
}
