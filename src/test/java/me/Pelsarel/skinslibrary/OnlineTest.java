/*
 * The game is launched against a local HTTP server that the mod reaches through three system
 * properties. The server serves the PNGs in the profiles folder as profiles and has one account,
 * Tester, with the token "secret". Tests pass the game an access token or leave it out, act
 * through the library, and then check the results through the game's output, the manifest, the
 * skins folder or further requests to the same server. A fresh server is started before each test
 * and stopped after it.
 */
package me.Pelsarel.skinslibrary;

import static me.Pelsarel.skinslibrary.Game.ADD_SKIN;
import static me.Pelsarel.skinslibrary.Game.CLOSE_WELCOME;
import static me.Pelsarel.skinslibrary.Game.FIRST_CARD;
import static me.Pelsarel.skinslibrary.Game.OPEN_LIBRARY;
import static me.Pelsarel.skinslibrary.Game.SEARCH_FIELD;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.services.MojangServices;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Add by username, upload, reconnect and the in-world jobs, with the web services stand-in on a free port. */
class OnlineTest {
    @TempDir
    Path gameDir;
    @TempDir
    Path profiles;
    @TempDir
    Path downloads;
    private MojangServices services;

    @BeforeEach
    void startServices() throws Exception {
        // Port 0 lets the system pick a free port, so game() must ask services.address() for it on
        // every launch.
        services = MojangServices.start(0, profiles, "Tester:secret");
    }

    @AfterEach
    void stopServices() {
        services.stop();
    }

    private Game game(String... gameArgs) throws Exception {
        String address = services.address();
        // All three endpoints point at the one local server, which routes requests by path.
        return new Game(gameDir, List.of("-Dskinslib.profileApi=" + address, "-Dskinslib.sessionServer=" + address,
                "-Dskinslib.servicesApi=" + address), gameArgs);
    }

    private String addByUsername(Game game, String name) throws Exception {
        // The two clicks focus the username field and press the add button on the Add Skin screen.
        // The half-second wait covers the lookup and the download before the screen is dumped.
        return game.run(ADD_SKIN, "click 427 191", "type " + name, "click 427 222", "wait 500", "screen");
    }

    private JsonObject get(String path) throws Exception {
        try (InputStream stream = URI.create(services.address() + path).toURL().openStream()) {
            return JsonParser.parseString(new String(stream.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void addByUsernameDownloadsTheProfilesSkin() throws Exception {
        Path notch = Game.png(profiles.resolve("Notch.png"), false);
        try (Game game = game()) {
            game.run(CLOSE_WELCOME, OPEN_LIBRARY);
            String added = addByUsername(game, "notch");
            assertTrue(added.contains("screen -> SkinLibraryScreen"), added);
            assertTrue(added.contains("text \"Skins (38)\""), added);
            assertTrue(added.contains("text \"Notch\""), added);
            // No profile has this name, so the server answers 404 and the message stays on the Add
            // Skin screen.
            assertTrue(addByUsername(game, "ghost").contains("text \"Minecraft username not found.\""));
            Files.writeString(profiles.resolve("Broken.png"), "not a picture");
            // Escape leaves the Add Skin screen still open after the failure, so the helper's
            // ADD_SKIN click finds the library again.
            game.run("key 256");
            // Broken.png makes the name resolvable, but its bytes are not an image, so the import
            // fails when decoding them.
            assertTrue(addByUsername(game, "broken").contains("text \"Could not import from username: Bad PNG image\""));
        }
        JsonObject entry = Game.manifest(gameDir).getAsJsonArray("skins").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(skin -> skin.get("sourceType").getAsString().equals("username")).findFirst().orElseThrow();
        assertEquals("Notch", entry.get("displayName").getAsString());
        // The display name uses the server's spelling "Notch", while sourceValue keeps the text as
        // it was typed.
        assertEquals("notch", entry.get("sourceValue").getAsString());
        Path skins = gameDir.resolve("config/skinslib/skins");
        assertArrayEquals(Files.readAllBytes(notch), Files.readAllBytes(skins.resolve(entry.get("fileName").getAsString())));
        try (Stream<Path> files = Files.list(skins)) {
            // The folder holds exactly one file, so neither failed import left a partial copy
            // behind.
            assertEquals(List.of(entry.get("fileName").getAsString()), files.map(file -> file.getFileName().toString()).toList());
        }
    }

    @Test
    void selectingASkinUploadsItWithItsVariantAndNoReconnectOffAServer() throws Exception {
        Path slim = Game.png(downloads.resolve("slim.png"), true);
        // The token matches the server's Tester account, so this upload is accepted.
        try (Game game = game("--accessToken", "secret")) {
            game.run(CLOSE_WELCOME, OPEN_LIBRARY, "drop " + slim, "key 257", "wait 300");
            String uploaded = game.run(FIRST_CARD, "wait 500", "screen");
            assertTrue(uploaded.contains("Skin uploaded to your Minecraft account."), uploaded);
            // Without a joined server, a successful upload causes no disconnect.
            assertFalse(uploaded.contains("disconnected"), uploaded);
        }
        // The upload is checked from the server's side: the case-insensitive name lookup gives the
        // id, and the session profile's base64 textures property decodes to the SKIN entry.
        String id = get("/users/profiles/minecraft/tester").get("id").getAsString();
        JsonObject property = get("/session/minecraft/profile/" + id).getAsJsonArray("properties").get(0).getAsJsonObject();
        JsonObject skin = JsonParser.parseString(new String(Base64.getDecoder().decode(property.get("value").getAsString()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("textures").getAsJsonObject("SKIN");
        assertEquals("slim", skin.getAsJsonObject("metadata").get("model").getAsString());
        try (InputStream texture = URI.create(skin.get("url").getAsString()).toURL().openStream()) {
            assertArrayEquals(Files.readAllBytes(slim), texture.readAllBytes());
        }

        try (Game game = game("--accessToken", "wrong")) {
            // No CLOSE_WELCOME here, since the first game already marked the welcome as shown in
            // gameDir. The server's 401 body is passed through into the message.
            String refused = game.run(OPEN_LIBRARY, FIRST_CARD, "wait 500", "screen");
            assertTrue(refused.contains("Could not upload skin: HTTP 401: {\"errorMessage\":\"Invalid access token\"}"), refused);
        }
    }

    @Test
    void aSuccessfulUploadOnAServerReconnectsToItAboutASecondAndAHalfLater() throws Exception {
        try (Game game = game("--accessToken", "secret")) {
            // The click at 427,210 hits the Skins Library button, which
            // pauseMenuHasSkinsLibraryUnderDisconnect places at 325,200 with a size of 204x20.
            game.run(CLOSE_WELCOME, "join 127.0.0.1:25570", "pause", "click 427 210");
            String disconnected = game.run(FIRST_CARD, "wait 1000");
            assertTrue(disconnected.contains("disconnected: SkinsLib: reconnecting"), disconnected);
            // One second after the upload the game has disconnected but not yet reconnected, while
            // the next second brings the reconnect, bracketing the delay at between one and two
            // seconds.
            assertFalse(disconnected.contains("connected to"), disconnected);
            String reconnected = game.run("wait 1000");
            assertTrue(reconnected.contains("connected to 127.0.0.1:25570"), reconnected);
        }
    }

    @Test
    void theLocalPlayerWearsTheActiveSkinAndOthersKeepTheirs() throws Exception {
        Path slim = Game.png(downloads.resolve("slim.png"), true);
        try (Game game = game()) {
            String before = game.run(CLOSE_WELCOME, "join 127.0.0.1:25565", "skin");
            assertTrue(before.contains("local player " + Game.UUID + ": minecraft:textures/entity/player/wide/steve.png wide"), before);

            // The two Escapes close the library and the pause menu, returning to the world before
            // the skins are dumped.
            game.run("pause", "click 427 210", "drop " + slim, "key 257", "wait 300", FIRST_CARD, "wait 300", "key 256", "key 256");
            String imported = game.run("skin");
            Matcher local = Pattern.compile("local player " + Game.UUID + ": skinslib:dynamic/\\S+ slim").matcher(imported);
            assertTrue(local.find(), imported);
            // Some other player still prints the default wide Steve texture, so only the local
            // player's skin changed.
            assertTrue(imported.contains(": minecraft:textures/entity/player/wide/steve.png wide"), imported);

            // Selecting a built-in puts its game texture back on the local player in place of the
            // dynamic one.
            game.run("pause", "click 427 210", SEARCH_FIELD, "type zuri (wide)", "tick", FIRST_CARD, "wait 300", "key 256", "key 256");
            assertTrue(game.run("skin").contains("local player " + Game.UUID + ": minecraft:textures/entity/player/wide/zuri.png wide"));
        }
    }

    @Test
    void pauseMenuHasSkinsLibraryUnderDisconnect() throws Exception {
        try (Game game = game()) {
            String menu = game.run(CLOSE_WELCOME, "join 127.0.0.1:25565", "pause", "screen");
            assertTrue(menu.contains("button \"Disconnect\" 325 176 204 20"), menu);
            assertTrue(menu.contains("button \"Skins Library\" 325 200 204 20"), menu);
            assertTrue(game.run("click 427 210").contains("screen -> SkinLibraryScreen"));
            assertTrue(game.run("click 798 24").contains("screen -> class_433 \"Game Menu\""));
        }
    }
}
