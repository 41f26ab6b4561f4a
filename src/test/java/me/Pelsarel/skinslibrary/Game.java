package me.Pelsarel.skinslibrary;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The game stand-in started with the built mod through the stand-in loader, as the README does,
 * in its own JVM (headless), driven by commands on its standard input.
 */
public final class Game implements AutoCloseable {
    static final String UUID = "11111111-2222-3333-4444-555555555555";
    /** Clicks at the game's 854x480 GUI size. */
    static final String CLOSE_WELCOME = "key 256";
    static final String OPEN_LIBRARY = "click 427 250";
    static final String SEARCH_FIELD = "click 540 24";
    static final String ADD_SKIN = "click 690 24";
    static final String FIRST_CARD = "click 96 133";

    private final Process process;
    private final BufferedReader output;
    private final Writer input;

    Game(Path gameDir, List<String> jvmOptions, String... gameArgs) throws IOException {
        List<String> command = launch(jvmOptions);
        command.addAll(List.of("--gameDir", gameDir.toString(), "--username", "Tester", "--uuid", UUID, "--width", "854", "--height", "480"));
        command.addAll(List.of(gameArgs));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        input = process.outputWriter(StandardCharsets.UTF_8);
    }

    Game(Path gameDir, String... gameArgs) throws IOException {
        this(gameDir, List.of(), gameArgs);
    }

    static List<String> launch(List<String> jvmOptions) {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.awt.headless=true"));
        command.addAll(jvmOptions);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.stub.Launch"));
        return command;
    }

    /** Runs the commands and returns what the game printed meanwhile (the start-up output too, on the first call). */
    String run(String... commands) throws IOException {
        for (String command : commands) {
            input.write(command + "\n");
        }
        // An empty tick echoes once every command before it has finished.
        input.write("tick 0\n");
        input.flush();
        StringBuilder printed = new StringBuilder();
        for (String line; (line = output.readLine()) != null; ) {
            if (line.equals("> tick 0")) {
                return printed.toString();
            }
            printed.append(line).append('\n');
        }
        throw new AssertionError("The game stopped:\n" + printed);
    }

    @Override
    public void close() throws Exception {
        input.write("quit\n");
        input.flush();
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }

    /** A 64x64 skin; slim ones have the four arm pixels the mod checks transparent. */
    public static Path png(Path file, boolean slim) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                boolean arm = (x == 54 || x == 55) && (y == 20 || y == 36);
                image.setRGB(x, y, slim && arm ? 0 : 0xFF3366CC);
            }
        }
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    public static JsonObject manifest(Path gameDir) throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/skinslib/skins.json"))).getAsJsonObject();
    }
}
