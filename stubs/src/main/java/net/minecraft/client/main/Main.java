/*
 * Replaces the game's window and render loop with a text driver: the arguments become a session
 * and client, each input line becomes a mouse, key or tick call on the current screen, and each
 * render's text log is kept in lastFrame for the screen command to print.
 */
package net.minecraft.client.main;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_412;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7077;
import net.minecraft.class_742;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

/**
 * Stand-in for the game's client main: it plays the game window. Started with --gameDir,
 * --username, --uuid, --accessToken, --width and --height (GUI size), it creates the client, shows
 * the title screen and reads one command a line from standard input (see README), printing what
 * happens. Queued client tasks run between commands; a frame is drawn after each one.
 */
public final class Main {
    private final class_310 client;
    private List<String> lastFrame = new ArrayList<>();
    private int mouseX;
    private int mouseY;

    private Main(class_310 client) {
        this.client = client;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        String username = options.getOrDefault("username", "Player");
        UUID uuid = options.containsKey("uuid") ? UUID.fromString(options.get("uuid"))
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes());
        System.out.println("session " + username + " " + uuid + (options.containsKey("accessToken") ? "" : " (no access token)"));
        class_310 client = new class_310(new File(options.getOrDefault("gameDir", ".")),
                new class_320(uuid, options.get("accessToken")),
                Integer.parseInt(options.getOrDefault("width", "854")), Integer.parseInt(options.getOrDefault("height", "480")));
        Main game = new Main(client);
        client.runTasks();
        client.method_1507(new class_442());
        game.frame();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Input drives everything: queued tasks run and a frame is drawn only after a command,
        // where the game's client runs its own continuous loop of ticks and frames.
        while (client.isRunning() && (line = input.readLine()) != null) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                game.command(line.trim().split("\\s+"), line.trim());
            } catch (RuntimeException | IOException e) {
                System.out.println("error: " + e);
            }
            client.runTasks();
            game.frame();
        }
        System.out.println("game stopped");
        System.exit(0);
    }

    private void command(String[] words, String line) throws IOException, InterruptedException {
        class_437 screen = client.field_1755;
        switch (words[0]) {
            case "click" -> {
                press(words, screen);
                if (client.field_1755 == screen) {
                    screen.method_25406(click(words));
                }
            }
            case "press" -> press(words, screen);
            case "release" -> screen.method_25406(click(words));
            case "drag" -> screen.method_25403(click(words), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "scroll" -> screen.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
            case "type" -> line.substring(line.indexOf(' ') + 1).chars().forEach(c -> screen.charTyped((char) c));
            case "key" -> screen.method_25404(new class_11908(Integer.parseInt(words[1])));
            case "drop" -> screen.method_29638(Arrays.stream(words).skip(1).map(Path::of).toList());
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            case "wait" -> {
                // Ticks once per 50 ms of wall time, the game's rate of 20 ticks a second, so
                // "wait 1000" gives about 20 ticks.
                for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; ) {
                    Thread.sleep(50);
                    tick();
                }
            }
            case "screen" -> printScreen(screen);
            case "shot" -> {
                BufferedImage image = new BufferedImage(client.width() * 2, client.height() * 2, BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = image.createGraphics();
                graphics.scale(2, 2);
                render(graphics);
                ImageIO.write(image, "png", new File(words[1]));
                System.out.println("saved " + words[1]);
            }
            case "join" -> class_412.method_36877(new class_442(), client, class_639.method_2950(words[1]), new class_642(words[1]), false, null);
            case "pause" -> client.method_1507(new class_433());
            case "skin" -> {
                for (class_742 player : client.field_1687 == null ? List.<class_742>of() : client.field_1687.players) {
                    class_8685 skin = player.method_52814();
                    System.out.println((player == client.field_1724 ? "local" : "other") + " player " + player.method_5667() + ": "
                            + skin.comp_1626().comp_3627() + " " + (skin.comp_1629() == class_7920.field_41122 ? "slim" : "wide"));
                }
            }
            case "quit" -> client.scheduleStop();
            default -> System.out.println("unknown command: " + words[0]);
        }
    }

    private void press(String[] words, class_437 screen) {
        screen.method_25402(click(words), false);
    }

    private class_11909 click(String[] words) {
        mouseX = Integer.parseInt(words[1]);
        mouseY = Integer.parseInt(words[2]);
        int button = words.length > 3 && !words[0].equals("drag") ? Integer.parseInt(words[3]) : 0;
        return new class_11909(mouseX, mouseY, button);
    }

    private void tick() {
        client.runTasks();
        if (client.field_1755 != null) {
            client.field_1755.method_25393();
        }
        frame();
    }

    private void frame() {
        render(new BufferedImage(client.width(), client.height(), BufferedImage.TYPE_INT_ARGB).createGraphics());
    }

    private void render(Graphics2D graphics) {
        List<String> log = new ArrayList<>();
        graphics.setClip(0, 0, client.width(), client.height());
        class_332 context = new class_332(graphics, log);
        class_437 screen = client.field_1755;
        if (screen == null) {
            context.method_25294(0, 0, client.width(), client.height(), 0xFF5B8731);
            context.method_27535(null, class_2561.method_43470("In a world (stand-in)"), 4, 4, 0xFFFFFFFF);
        } else {
            screen.method_25420(context, mouseX, mouseY, 0f);
            screen.method_25394(context, mouseX, mouseY, 0f);
        }
        graphics.dispose();
        lastFrame = log;
    }

    private void printScreen(class_437 screen) {
        if (screen == null) {
            System.out.println("screen: none (in game)");
            return;
        }
        System.out.println("screen: " + class_310.describe(screen));
        for (class_364 element : screen.method_25396()) {
            class_339 child = (class_339) element;
            String kind = child instanceof class_342 ? "field" : child instanceof class_7077 ? "text" : "button";
            String label = child instanceof class_342 field ? field.method_1882() : child.method_25369().getString();
            System.out.println("  " + kind + " \"" + label + "\" " + child.method_46426() + " " + child.method_46427() + " "
                    + child.method_25368() + " " + child.method_25364() + (child.field_22763 ? " active" : " inactive")
                    + (child.field_22764 ? " visible" : " hidden") + (screen.getFocused() == child ? " focused" : ""));
        }
        lastFrame.forEach(line -> System.out.println("  " + line));
    }
}
