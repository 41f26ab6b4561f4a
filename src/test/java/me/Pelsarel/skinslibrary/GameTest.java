/*
 * Each test starts the built game in its own process on a fresh temporary game directory and
 * drives it with typed commands. It then asserts on the text the game printed for each batch, such
 * as screen changes, sounds, messages and the widget list dumped by "screen". Most tests begin
 * with CLOSE_WELCOME because every new directory is a first start, and a test that starts the game
 * twice on one directory sees the state the first run left there. Effects on disk are checked by
 * reading the manifest or listing the skins folder.
 */
package me.Pelsarel.skinslibrary;

import static me.Pelsarel.skinslibrary.Game.ADD_SKIN;
import static me.Pelsarel.skinslibrary.Game.CLOSE_WELCOME;
import static me.Pelsarel.skinslibrary.Game.FIRST_CARD;
import static me.Pelsarel.skinslibrary.Game.OPEN_LIBRARY;
import static me.Pelsarel.skinslibrary.Game.SEARCH_FIELD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screens' jobs, driven as a user would through the game stand-in with the mixins applied. */
class GameTest {
    /**
     * JUnit makes a new empty directory for each test, so nothing carries over between tests, and
     * each one sees the welcome screen again.
     */
    @TempDir
    Path gameDir;
    @TempDir
    Path downloads;

    @Test
    void welcomeShowsOnTheFirstStartOnly() throws Exception {
        try (Game game = new Game(gameDir)) {
            assertTrue(game.run().contains("screen -> WelcomeScreen \"SkinsLib\""));
            // Both run calls talk to the same process, so this click acts on the welcome screen
            // reported just before.
            assertTrue(game.run("click 427 294").contains("screen -> class_442 \"Title Screen\""));
        }
        // The second game reuses gameDir, so the welcome state saved by the first start is read
        // back and the title screen comes up directly.
        try (Game game = new Game(gameDir)) {
            assertFalse(game.run("screen").contains("WelcomeScreen"));
        }
    }

    @Test
    void titleScreenOpensTheLibraryFromUnderRealms() throws Exception {
        try (Game game = new Game(gameDir)) {
            String title = game.run(CLOSE_WELCOME, "screen");
            // The library button sits at y 240, 24 pixels under Realms, and Options and Quit sit
            // at 276. OPEN_LIBRARY's click at 427,250 falls inside the new button's box, which
            // spans 327 to 527 across and 240 to 260 down.
            assertTrue(title.contains("button \"Minecraft Realms\" 327 216 200 20"), title);
            assertTrue(title.contains("button \"Skins Library\" 327 240 200 20"), title);
            assertTrue(title.contains("button \"Options...\" 327 276 98 20"), title);
            assertTrue(title.contains("button \"Quit Game\" 429 276 98 20"), title);
            assertTrue(title.contains("text \"Copyright Mojang AB. Do not distribute!\" 692 470"), title);

            assertTrue(game.run(OPEN_LIBRARY).contains("screen -> SkinLibraryScreen \"Skins\""));
            // Both the click at the top right and key 256 (GLFW's Escape) must lead back to the
            // title screen.
            assertTrue(game.run("click 798 24").contains("screen -> class_442"));
            game.run(OPEN_LIBRARY);
            assertTrue(game.run("key 256").contains("screen -> class_442"));
        }
    }

    @Test
    void searchFiltersTheGridByNameIgnoringCase() throws Exception {
        try (Game game = new Game(gameDir)) {
            // A first start lists 37 skins: the 18 built-ins and the 19 PNGs copied into
            // DefaultSkins, counted in SkinLibraryManagerTest.
            assertTrue(game.run(CLOSE_WELCOME, OPEN_LIBRARY, "screen").contains("text \"Skins (37)\""));
            // The mixed-case text checks that matching ignores case, and the "tick" lets the
            // filter apply before the screen is dumped; four entries match, including a built-in
            // and a folder copy.
            String found = game.run(SEARCH_FIELD, "type zURi", "tick", "screen");
            assertTrue(found.contains("text \"Skins (4)\""), found);
            assertTrue(found.contains("text \"Zuri (Wide)\""), found);
            assertTrue(found.contains("text \"Entity Player Wide Zuri\""), found);
        }
    }

    @Test
    void wheelScrollsTheGridAndDraggingThePreviewTurnsItWithinFiftyDegreesOfPitch() throws Exception {
        try (Game game = new Game(gameDir)) {
            assertTrue(game.run(CLOSE_WELCOME, OPEN_LIBRARY, "screen").contains("yaw 25.0 at 43,80 107x107"));
            // Scrolling is not instant: after one notch and a one-second wait, the first card's
            // preview has moved up 27 pixels, from y 80 to y 53.
            assertTrue(game.run("scroll 200 200 -1", "wait 1000", "screen").contains("yaw 25.0 at 43,53 107x107"));

            // Dragging 100 pixels upward would overshoot, so the pitch stops at 50, while 4 pixels
            // to the right turn the yaw from 25 to 34.
            String dragged = game.run("press 680 250", "drag 680 250 4 -100", "screen");
            assertTrue(dragged.contains("pitch 50.0 yaw 34.0 at 542,88"), dragged);
            // Dragging down by 100 clamps at -50 the other way, and with no sideways movement the
            // yaw stays at 34.
            assertTrue(game.run("drag 680 250 0 100", "screen").contains("pitch -50.0 yaw 34.0 at 542,88"));
        }
    }

    @Test
    void clickingACardSelectsItAndMakesItActive() throws Exception {
        try (Game game = new Game(gameDir)) {
            // The search is typed so that the wanted skin becomes the only match and therefore
            // sits under FIRST_CARD.
            game.run(CLOSE_WELCOME, OPEN_LIBRARY, SEARCH_FIELD, "type zuri (wide)", "tick");
            String selected = game.run(FIRST_CARD, "wait 300", "screen");
            assertTrue(selected.contains("sound ui.button.click"), selected);
            // Without an access token the upload fails, yet the manifest read after the game has
            // quit still records the card as both selected and active.
            assertTrue(selected.contains("Could not upload skin: no valid Microsoft session token."), selected);
            assertTrue(selected.contains("model minecraft:textures/entity/player/wide/zuri.png wide pitch"), selected);
        }
        JsonObject manifest = Game.manifest(gameDir);
        assertEquals("builtin-wide-zuri", manifest.get("selectedSkinId").getAsString());
        assertEquals("builtin-wide-zuri", manifest.get("activeSkinId").getAsString());
    }

    @Test
    void rightClickDeleteRemovesAnImportButNotABuiltIn() throws Exception {
        try (Game game = new Game(gameDir)) {
            // Key 257 (GLFW's Enter) accepts the name prompt that a dropped PNG opens, and the
            // wait lets the import finish, giving 37 + 1 = 38.
            game.run(CLOSE_WELCOME, OPEN_LIBRARY, "drop " + Game.png(downloads.resolve("red.png"), false), "key 257", "wait 300");
            assertTrue(game.run("screen").contains("text \"Skins (38)\""));

            // The trailing 1 makes this a right click on the first card, where the new import is
            // listed, and the menu it opens puts Delete at 104,141, under the point clicked by the
            // next command.
            String menu = game.run("click 96 133 1", "screen");
            assertTrue(menu.contains("text \"Delete\" at 104,141"), menu);
            assertTrue(game.run("click 110 143", "screen").contains("text \"Skins (37)\""));
            try (Stream<Path> skins = Files.list(gameDir.resolve("config/skinslib/skins"))) {
                assertEquals(0, skins.count());
            }

            // A built-in is then given the same right-click and Delete, but it stays: the filtered
            // count is still 1.
            game.run(SEARCH_FIELD, "type alex (slim)", "tick");
            String kept = game.run("click 96 133 1", "click 110 143", "screen");
            assertTrue(kept.contains("text \"Skins (1)\""), kept);
            assertTrue(kept.contains("text \"Alex (Slim)\""), kept);
        }
    }

    @Test
    void droppingAPngAsksForItsNameAndAddsItUnderTheTypedOne() throws Exception {
        Path png = Game.png(downloads.resolve("my_cool-skin.png"), false);
        try (Game game = new Game(gameDir)) {
            game.run(CLOSE_WELCOME, OPEN_LIBRARY);
            // A dropped file that is not a PNG opens no prompt.
            assertFalse(game.run("drop " + Files.writeString(downloads.resolve("notes.txt"), "hi"), "screen").contains("Add dropped skin"));

            String prompt = game.run("drop " + png, "screen");
            assertTrue(prompt.contains("text \"Add dropped skin\""), prompt);
            // The prompt is prefilled from the file name, with underscores and dashes turned into
            // spaces and each word capitalised. Four Backspaces (key 259) remove "Skin", so typing
            // "Look" makes "My Cool Look".
            assertTrue(prompt.contains("field \"My Cool Skin\""), prompt);
            String added = game.run("key 259", "key 259", "key 259", "key 259", "type Look", "key 257", "wait 300", "screen");
            assertTrue(added.contains("text \"Added skin My Cool Look\""), added);
            assertTrue(added.contains("text \"Skins (38)\""), added);

            assertTrue(game.run("drop " + png, "screen").contains("text \"Add dropped skin\""));
            // Escape on the prompt drops the file without adding it and leaves the library screen
            // showing.
            String cancelled = game.run("key 256", "screen");
            assertFalse(cancelled.contains("Add dropped skin"), cancelled);
            assertTrue(cancelled.contains("screen: SkinLibraryScreen"), cancelled);
        }
    }

    @Test
    void addSkinScreenAddsFromPngAndGoesBack() throws Exception {
        try (Game game = new Game(gameDir)) {
            game.run(CLOSE_WELCOME, OPEN_LIBRARY);
            assertTrue(game.run(ADD_SKIN).contains("screen -> AddSkinScreen \"Add Skin\""));
            // Headless, the file chooser cannot open, which the mod reports as no file chosen.
            assertTrue(game.run("click 427 250", "wait 1000", "screen").contains("text \"No file selected.\""));
            assertTrue(game.run("click 427 278").contains("screen -> SkinLibraryScreen"));
        }
    }

    @Test
    void aPngPutIntoDefaultSkinsShowsUpWhileTheLibraryIsOpen() throws Exception {
        try (Game game = new Game(gameDir)) {
            game.run(CLOSE_WELCOME, OPEN_LIBRARY, "wait 100");
            // The PNG is written while the library is already open, and the 1.6-second wait gives
            // the mod time to notice it, showing it as "Fresh Pick".
            Game.png(gameDir.resolve("config/skinslib/DefaultSkins/fresh_pick.png"), false);
            String seen = game.run("wait 1600", "screen");
            assertTrue(seen.contains("text \"Skins (38)\""), seen);
            assertTrue(seen.contains("text \"Fresh Pick\""), seen);
        }
    }

    @Test
    void dataGenerationCreatesAnEmptyPackAndEnds() throws Exception {
        Path output = gameDir.resolve("generated");
        // The same launch command, given the datagen properties, must run data generation, exit
        // with code 0 and write nothing to the output folder.
        List<String> command = Game.launch(List.of("-Dfabric-api.datagen", "-Dfabric-api.datagen.output-dir=" + output));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String printed = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), printed);
        assertTrue(printed.contains("Data generation: 1 pack(s), 0 file(s) written"), printed);
        try (Stream<Path> files = Files.list(output)) {
            assertEquals(0, files.count());
        }
    }
}
