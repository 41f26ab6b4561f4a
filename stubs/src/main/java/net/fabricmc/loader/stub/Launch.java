package net.fabricmc.loader.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for Fabric Loader's client launch: reads every fabric.mod.json on the class path,
 * registers the mods' mixin configs with the real Mixin transformer, and loads the game stand-in
 * and the mods through a class loader that passes their classes through it. The game client calls
 * {@link #clientCreated()}, which runs the "main" then the "client" entrypoints. With
 * -Dfabric-api.datagen it runs the "main" and "fabric-datagen" entrypoints and the generator
 * instead (output folder from -Dfabric-api.datagen.output-dir), then ends.
 */
public final class Launch {
    private static final List<JsonObject> MODS = new ArrayList<>();
    private static GameClassLoader gameLoader;

    private Launch() {
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader parent = Launch.class.getClassLoader();
        Enumeration<URL> descriptors = parent.getResources("fabric.mod.json");
        while (descriptors.hasMoreElements()) {
            try (InputStream stream = descriptors.nextElement().openStream()) {
                // Every fabric.mod.json on the class path counts as a mod here, with no mods
                // folder, dependency check or schema version handling, unlike Fabric Loader.
                MODS.add(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }

        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        for (JsonObject mod : MODS) {
            System.out.println("Loading mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    // Only plain string config names are read; Fabric Loader also accepts objects
                    // with a config and an environment, and those fail in this stub.
                    Mixins.addConfiguration(config.getAsString());
                }
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandInMixinService.enterPhase(MixinEnvironment.Phase.INIT);
        StandInMixinService.enterPhase(MixinEnvironment.Phase.DEFAULT);
        gameLoader = new GameClassLoader(parent, StandInMixinService.createTransformer());
        Thread.currentThread().setContextClassLoader(gameLoader);

        if (System.getProperty("fabric-api.datagen") != null) {
            FabricDataGenerator generator = new FabricDataGenerator(Path.of(System.getProperty("fabric-api.datagen.output-dir", "generated")));
            entrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            entrypoints("fabric-datagen", DataGeneratorEntrypoint.class).forEach(entrypoint -> entrypoint.onInitializeDataGenerator(generator));
            generator.run();
            return;
        }
        Class.forName("net.minecraft.client.main.Main", true, gameLoader).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Called by the game client once it exists; nothing happens when the game was not started by this loader. */
    public static void clientCreated() {
        if (gameLoader == null) {
            return;
        }
        entrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        entrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    private static <T> List<T> entrypoints(String key, Class<T> type) {
        List<T> instances = new ArrayList<>();
        for (JsonObject mod : MODS) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    // Only a class name with a no-argument constructor works here; Fabric Loader
                    // also accepts objects with an adapter and a value, and Class::member
                    // references.
                    Class<?> entrypointClass = Class.forName(name.getAsString(), true, gameLoader);
                    instances.add(type.cast(entrypointClass.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name.getAsString(), e);
                }
            }
        }
        return instances;
    }

    /**
     * Loads the game and the mods itself, each class passed through the Mixin transformer; the
     * platform (JDK, Mixin, ASM, Gson, the loader and Fabric's API types) comes from the parent.
     */
    static final class GameClassLoader extends ClassLoader {
        private static final String[] PARENT_PACKAGES = {"java.", "javax.", "jdk.", "sun.", "com.sun.",
                "org.spongepowered.", "org.objectweb.asm.", "com.google.", "net.fabricmc."};

        static {
            registerAsParallelCapable();
        }

        private final IMixinTransformer transformer;

        GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
            super("game", parent);
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            for (String prefix : PARENT_PACKAGES) {
                if (name.startsWith(prefix)) {
                    return super.loadClass(name, resolve);
                }
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes = transformer.transformClassBytes(name, name, readClass(getParent(), name));
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) {
                    resolveClass(loaded);
                }
                return loaded;
            }
        }

        static byte[] readClass(ClassLoader source, String name) throws ClassNotFoundException {
            try (InputStream stream = source.getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (stream == null) {
                    throw new ClassNotFoundException(name);
                }
                return stream.readAllBytes();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
