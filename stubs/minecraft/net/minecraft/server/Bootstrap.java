// Stand-in for Minecraft's Bootstrap: registers the vanilla content by loading each content class once.
package net.minecraft.server;

public final class Bootstrap {
    // Blocks come before Items: Items creates a block item for every block then registered.
    private static final String[] CONTENT = {"sounds.SoundEvents", "core.particles.ParticleTypes", "world.effect.MobEffects",
        "world.entity.ai.attributes.Attributes", "world.item.alchemy.Potions", "core.component.DataComponents", "world.level.block.Blocks", "world.level.biome.Biomes",
        "world.item.Items", "world.entity.EntityType", "world.level.block.entity.BlockEntityType", "world.inventory.MenuType",
        "world.item.crafting.RecipeType", "world.item.crafting.RecipeSerializer", "world.damagesource.DamageTypes"};
    private static boolean isBootstrapped;

    public static synchronized void bootStrap() {
        if (!isBootstrapped) {
            isBootstrapped = true;
            // No registry is frozen afterwards, unlike Minecraft, whose bootstrap also freezes the
            // built-in registries.
            for (String name : CONTENT) {
                try {
                    Class.forName("net.minecraft." + name, true, Bootstrap.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    // A content class the stand-ins do not have registers nothing.
                }
            }
        }
    }
}
