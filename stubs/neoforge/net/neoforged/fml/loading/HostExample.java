// Stand-in for the NeoForge loader: starts the game with the mods found on the class path, as FML does for this mod.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class HostExample {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    @Nullable
    private static HostExample instance;

    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final List<ModContainer> mods = new ArrayList<>();
    private final List<Class<?>> subscribers = new ArrayList<>();
    private final List<ResourceKey<Level>> dimensions = new ArrayList<>();
    private Dist dist;
    private MinecraftServer server;
    @Nullable
    private Minecraft minecraft;

    private HostExample() {
    }

    // The game is global state, so it starts once per JVM; a later call with client=true adds the client.
    public static synchronized HostExample start(boolean client) {
        if (instance == null) {
            // The event bus logs through log4j-api, which has no backend here.
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
            instance = new HostExample();
            instance.load(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        }
        if (client && instance.minecraft == null) {
            instance.startClient();
        }
        if (instance.server == null) {
            instance.startServer();
        }
        return instance;
    }

    private void load(Dist side) {
        dist = side;
        Bootstrap.bootStrap();
        dev.tc4port.thaumcraft.registry.TCContent.bootstrap();
        NeoForgeRegistries.ATTACHMENT_TYPES.key();
        try {
            for (Path root : modRoots()) {
                for (Class<?> type : classesIn(root)) {
                    if (type.isAnnotationPresent(Mod.class)) {
                        construct(type);
                    } else if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                        subscribers.add(type);
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mods", e);
        }
        subscribe(side, null);
        List<ResourceLocation> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.keySet());
        registries.sort(Comparator.comparingInt(id -> id.equals(Registries.BLOCK.location()) ? 0 : id.equals(Registries.ITEM.location()) ? 1 : 2));
        for (ResourceLocation id : registries) {
            modBus.post(new RegisterEvent(BuiltInRegistries.REGISTRY.get(id)));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // Setup ends with this event, and FMLConstructModEvent, InterModEnqueueEvent,
        // InterModProcessEvent and FMLLoadCompleteEvent are never posted, though NeoForge's loader
        // posts all of them.
        modBus.post(new FMLCommonSetupEvent());
    }

    private void construct(Class<?> type) throws ReflectiveOperationException {
        ModContainer container = new ModContainer(type.getAnnotation(Mod.class).value());
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer) is used, so any
            // other mod constructor ends the load with NoSuchMethodException; NeoForge's loader
            // also accepts constructors with fewer arguments or other injected ones such as Dist.
            type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            throw e;
        }
        mods.add(container);
    }

    // Registers the subscribers for a side, leaving out those already registered for the side `done`.
    private void subscribe(Dist side, @Nullable Dist done) {
        for (Class<?> type : subscribers) {
            EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
            List<Dist> sides = List.of(annotation.value());
            boolean known = annotation.modid().isEmpty() || mods.stream().anyMatch(m -> m.getModId().equals(annotation.modid()));
            if (known && sides.contains(side) && (done == null || !sides.contains(done))) {
                (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
    }

    private void startClient() {
        if (dist == Dist.DEDICATED_SERVER) {
            // A run that began as a dedicated server gains the client-only subscribers and a
            // client here, which the real loader never does, since it fixes one side per run.
            subscribe(Dist.CLIENT, Dist.DEDICATED_SERVER);
        }
        minecraft = new Minecraft();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterGuiLayersEvent());
        modBus.post(new RegisterColorHandlersEvent.Block());
        modBus.post(new RegisterColorHandlersEvent.Item());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new FMLClientSetupEvent());
        if (server != null) {
            attachClient();
        }
    }

    private void startServer() {
        server = new MinecraftServer();
        dimensions.add(Level.OVERWORLD);
        ResourceManager.classpath("data").listResources("dimension", id -> id.getPath().endsWith(".json")).keySet().forEach(id ->
                dimensions.add(ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                        id.getPath().substring("dimension/".length(), id.getPath().length() - ".json".length())))));
        dimensions.forEach(server::createLevel);
        server.reloadResources();
        if (minecraft != null) {
            attachClient();
        }
    }

    private void attachClient() {
        minecraft.singleplayerServer = server;
        minecraft.level = new ClientLevel(server.overworld());
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel overworld() {
        return server.overworld();
    }

    @Nullable
    public ServerLevel level(ResourceKey<Level> dimension) {
        return server.getLevel(dimension);
    }

    // The first player to log in while a client runs is the client's own player.
    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        server.getPlayerList().placeNewPlayer(player);
        if (minecraft != null && PacketDistributor.connected == null) {
            PacketDistributor.connected = player;
            minecraft.player = new LocalPlayer(minecraft.level, player);
            minecraft.level.addFreshEntity(minecraft.player);
        }
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().remove(player);
        if (player == PacketDistributor.connected) {
            PacketDistributor.connected = null;
            minecraft.player.discard();
            minecraft.player = null;
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            if (minecraft != null) {
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            }
            // The server ticks on this thread, between the client's Pre and Post events, whereas
            // in the game an integrated server ticks on its own thread and has no such order with
            // the client.
            server.tickServer();
            if (minecraft != null) {
                minecraft.tick();
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
        }
    }

    // Class path roots holding a mods.toml, libraries' jars before the mod's own folder.
    private static List<Path> modRoots() throws IOException {
        List<Path> roots = new ArrayList<>();
        for (URL url : Collections.list(HostExample.class.getClassLoader().getResources(MODS_TOML))) {
            String s = url.toString();
            roots.add(s.startsWith("jar:") ? Path.of(URI.create(s.substring(4, s.indexOf("!/"))))
                    : Path.of(URI.create(s.substring(0, s.length() - MODS_TOML.length()))));
        }
        roots.sort(Comparator.comparing(Files::isDirectory));
        return roots;
    }

    private static List<Class<?>> classesIn(Path root) throws IOException {
        List<String> names;
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).toList();
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                names = jar.stream().map(e -> e.getName()).toList();
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.endsWith("-info.class")) {
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, HostExample.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // A class whose optional dependency is absent is skipped, as FML's scan would never load it.
                }
            }
        }
        return classes;
    }

    public static void main(String[] args) {
        HostExample host = start(Arrays.asList(args).contains("--client"));
        String[] names = {"blocks", "items", "block entity types", "entity types", "menus", "recipe serializers", "attachment types"};
        Registry<?>[] registries = {BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.MENU, BuiltInRegistries.RECIPE_SERIALIZER, NeoForgeRegistries.ATTACHMENT_TYPES};
        for (ModContainer mod : host.mods) {
            String ns = mod.getModId();
            System.out.println("Mod " + ns + (host.minecraft != null ? " (client)" : " (server)"));
            for (int i = 0; i < names.length; i++) {
                print(names[i], ids(registries[i].keySet().stream(), ns));
            }
            print("entity types with attributes", ids(BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                    .filter(id -> DefaultAttributes.hasSupplier(BuiltInRegistries.ENTITY_TYPE.get(id))), ns));
            print("payloads", ids(PayloadRegistrar.PAYLOADS.keySet().stream(), ns));
            for (ModConfig config : mod.getConfigs()) {
                print("config " + config.getFileName(), config.getSpec().getValues().values().stream().map(v -> v.getPath() + "=" + v.get()).toList());
            }
            print("recipes", ids(host.server.getRecipeManager().getRecipes().stream().map(r -> r.id()), ns));
            print("focus actions", ids(dev.tc4port.thaumcraft.api.focus.action.FocusActionApi.registered().stream(), ns));
        }
        print("dimensions", host.dimensions.stream().map(k -> k.location().toString()).toList());
        host.tick(20);
        System.out.println("Ticked 20 times; overworld game time " + host.overworld().getGameTime());
    }

    private static List<String> ids(Stream<ResourceLocation> ids, String ns) {
        return ids.filter(id -> id.getNamespace().equals(ns)).map(ResourceLocation::getPath).sorted().toList();
    }

    private static void print(String what, Collection<String> ids) {
        System.out.println("  " + what + " (" + ids.size() + "): " + String.join(", ", ids));
    }
}
