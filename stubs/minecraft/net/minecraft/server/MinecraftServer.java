// Stand-in for Minecraft's MinecraftServer: levels by dimension, players, recipes, loot tables and data reloads.
package net.minecraft.server;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.*;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager(Level.builtInRegistryAccess());
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private int tickCount;

    /**
     * Only the overworld exists at first, and other levels appear only through createLevel;
     * Minecraft builds every configured dimension when the server starts.
     */
    public MinecraftServer() { createLevel(Level.OVERWORLD); }

    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public RegistryAccess registryAccess() { return Level.builtInRegistryAccess(); }
    public int getTickCount() { return tickCount; }

    /**
     * No ServerTickEvent is posted around the level ticks, unlike NeoForge's server tick.
     */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
    }

    /**
     * The reload runs on the caller's thread and finishes before it returns; Minecraft's reload is
     * asynchronous and returns a future.
     */
    public void reloadResources() {
        ResourceManager manager = ResourceManager.classpath("data");
        TagLoader.loadAll(manager);
        recipeManager.reload(manager);
        reloadableRegistries.reload(manager);
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(registryAccess()));
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(manager);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
    }
}
