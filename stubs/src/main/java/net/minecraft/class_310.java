package net.minecraft;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.loader.stub.Launch;

/**
 * Stand-in for the game's MinecraftClient: game directory, session, current screen, textures,
 * sounds, the task queue run on the client thread, and the world, player and server connection
 * while in a world. There is no real network: joining a server makes a world with the local player
 * and one other player.
 */
public class class_310 implements Executor {
    private static class_310 instance;

    public final File field_1697;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    private final class_320 session;
    private final int width;
    private final int height;
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_5599 entityModels = new class_5599();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_634 networkHandler;
    private class_642 serverEntry;
    private boolean running = true;

    /** Mods' entrypoints run here, once the game directory is known and before the first screen. */
    public class_310(File gameDirectory, class_320 session, int width, int height) {
        instance = this;
        this.field_1697 = gameDirectory;
        this.session = session;
        this.width = width;
        this.height = height;
        Launch.clientCreated();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_320 method_1548() {
        return session;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_5599 method_31974() {
        return entityModels;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    /** A null screen means the game itself while in a world, and the title screen otherwise. */
    public void method_1507(class_437 screen) {
        if (screen == null && field_1687 == null) {
            screen = new class_442();
        }
        field_1755 = screen;
        System.out.println("screen -> " + (screen == null ? "none (in game)" : describe(screen)));
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }

    public static String describe(class_437 screen) {
        return screen.getClass().getSimpleName() + " \"" + screen.method_25440().getString() + "\"";
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public void joinWorld(class_639 address, class_642 info) {
        field_1724 = new class_746(session.method_44717());
        field_1687 = new class_638(List.of(field_1724, new class_742(UUID.nameUUIDFromBytes(address.toString().getBytes()))));
        networkHandler = new class_634(new class_2535(this));
        serverEntry = info;
        System.out.println("connected to " + address);
        method_1507(null);
    }

    public void leaveWorld(String reason) {
        field_1724 = null;
        field_1687 = null;
        networkHandler = null;
        serverEntry = null;
        System.out.println("disconnected: " + reason);
        method_1507(new class_442());
    }

    public void scheduleStop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
