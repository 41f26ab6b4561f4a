/*
 * The tests build a new client object on the temporary directory and then a SkinLibraryManager,
 * which makes each start() a fresh client start. Several starts in one test therefore act as
 * restarts that read what the previous one saved. Work that the manager hands to the client's task
 * queue only happens when runTasks is called, so start() and await() run that queue. Results are
 * checked on the manager, in skins.json and in the PNG counts of the folders.
 */
package me.Pelsarel.skinslibrary.client.skin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import me.Pelsarel.skinslibrary.Game;
import me.Pelsarel.skinslibrary.client.SkinslibraryClient;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_7920;
import net.minecraft.class_8685;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The manager as SkinslibraryClient creates and starts it, on a stand-in client with a temporary game directory. */
class SkinLibraryManagerTest {
    @TempDir
    Path gameDir;
    @TempDir
    Path downloads;
    /**
     * The client from the latest start(); await() runs its task queue, so start() must come first.
     */
    private class_310 client;

    private Path root() {
        return gameDir.resolve("config/skinslib");
    }

    private SkinLibraryManager start(String accessToken) {
        client = new class_310(gameDir.toFile(), new class_320(UUID.randomUUID(), accessToken), 854, 480);
        SkinLibraryManager manager = new SkinLibraryManager();
        manager.initialize();
        // Draining the queue once makes queued start-up work finish before the test reads the
        // manager.
        client.runTasks();
        return manager;
    }

    private SkinLibraryManager start() {
        return start(null);
    }

    /**
     * Polls for up to 1000 rounds of 10 ms, about ten seconds, running client tasks each round so
     * that callbacks posted to the client thread can fire. It returns null if nothing completed in
     * time.
     */
    private <T> T await(Consumer<Consumer<T>> call) throws InterruptedException {
        CompletableFuture<T> result = new CompletableFuture<>();
        call.accept(result::complete);
        for (int i = 0; i < 1000 && !result.isDone(); i++) {
            Thread.sleep(10);
            client.runTasks();
        }
        return result.getNow(null);
    }

    private SkinImportResult drop(SkinLibraryManager manager, Path file, String name) throws InterruptedException {
        return await(callback -> manager.importDroppedFile(file, name, callback));
    }

    private JsonObject manifest() throws Exception {
        return Game.manifest(gameDir);
    }

    private List<String> manifestIds(String sourceType) throws Exception {
        return manifest().getAsJsonArray("skins").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(entry -> sourceType.equals(entry.get("sourceType").getAsString()))
                .map(entry -> entry.get("id").getAsString()).toList();
    }

    private static long pngCount(Path folder) throws Exception {
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(file -> file.toString().endsWith(".png")).count();
        }
    }

    @Test
    void firstStartMakesFoldersStarterSkinsAndManifest() throws Exception {
        // This test starts through SkinslibraryClient.onInitializeClient instead of start(), to
        // check the entry point's own setup.
        client = new class_310(gameDir.toFile(), new class_320(UUID.randomUUID(), null), 854, 480);
        new SkinslibraryClient().onInitializeClient();
        SkinLibraryManager manager = SkinslibraryClient.SKIN_LIBRARY_MANAGER;

        // Four differently spelled default folders are all created.
        for (String folder : List.of("skins", "DefaultSkins", "Default_Skins", "Default_skins")) {
            assertTrue(Files.isDirectory(root().resolve(folder)), folder);
        }
        assertTrue(Files.exists(root().resolve("DefaultSkins/entity_player_wide_steve.png")));
        assertTrue(Files.exists(root().resolve("DefaultSkins/placeholder.png")));
        // The 19 PNGs include placeholder.png, and with the 18 built-ins they make the 37 entries.
        assertEquals(19, pngCount(root().resolve("DefaultSkins")));
        assertEquals(18, manifestIds("builtin").size());
        List<String> folderIds = manifestIds("default-folder");
        assertEquals(19, folderIds.size());
        assertEquals(37, manager.getEntries().size());
        assertTrue(manager.consumeWelcomeMessage());
        // The welcome is offered only once per start that needs it: the second call in the same
        // start gives false.
        assertFalse(manager.consumeWelcomeMessage());

        // A folder entry's texture id is still null right after start-up and appears only after
        // the client queue runs once more.
        assertNull(manager.getTextureId(folderIds.getFirst()));
        client.runTasks();
        assertEquals(class_2960.method_60655("skinslib", "dynamic/" + folderIds.getFirst()), manager.getTextureId(folderIds.getFirst()));
    }

    @Test
    void welcomeIsOfferedOnceAgainForAManifestWithoutWelcomeShown() throws Exception {
        // The first start records the welcome as shown, so a second start on the same directory
        // offers nothing.
        assertTrue(start().consumeWelcomeMessage());
        assertFalse(start().consumeWelcomeMessage());

        JsonObject manifest = manifest();
        manifest.remove("welcomeShown");
        Files.writeString(root().resolve("skins.json"), manifest.toString());
        // Once the welcomeShown key is removed, the next start offers the welcome again and writes
        // true back.
        assertTrue(start().consumeWelcomeMessage());
        assertTrue(manifest().get("welcomeShown").getAsBoolean());
        assertFalse(start().consumeWelcomeMessage());
    }

    @Test
    void starterSkinsAreSkippedWhenADefaultFolderHoldsAPng() throws Exception {
        Files.createDirectories(root().resolve("Default_skins"));
        // A PNG already in one of the default folders stops starter skins from being copied.
        Game.png(root().resolve("Default_skins/mine.png"), false);

        SkinLibraryManager manager = start();

        assertEquals(1, pngCount(root().resolve("DefaultSkins")));
        // The two folder entries counted are mine.png and the single PNG left in DefaultSkins, and
        // "mine" is shown as "Mine".
        assertEquals(2, manifestIds("default-folder").size());
        assertTrue(manager.getEntries().stream().anyMatch(entry -> entry.displayName().equals("Mine")));
    }

    @Test
    void restartKeepsImportSelectionAndActiveSkinAndHidesEntriesWhoseFileIsGone() throws Exception {
        SkinLibraryManager first = start();
        SkinLibraryEntry imported = drop(first, Game.png(downloads.resolve("red.png"), true), "Red").entry();
        first.selectSkin(imported.id());
        first.setActiveSkinId(imported.id());

        SkinLibraryManager second = start();
        assertEquals(imported, second.getSelectedEntry());
        // After the restart the import is still selected and is listed before the built-ins and
        // folder skins.
        assertEquals(imported, second.getEntries().getFirst());
        assertEquals(class_2960.method_60655("skinslib", "dynamic/" + imported.id()), second.getActiveSkinTextures().comp_1626().comp_3627());

        // When the imported file is removed before the next start, the entry is hidden and no
        // active textures are given. The manifest still lists it under "file".
        Files.delete(root().resolve("skins").resolve(imported.fileName()));
        SkinLibraryManager third = start();
        assertTrue(third.getEntries().stream().noneMatch(entry -> entry.id().equals(imported.id())));
        assertNull(third.getActiveSkinTextures());
        assertEquals(List.of(imported.id()), manifestIds("file"));
    }

    @Test
    void droppedFilesAreCopiedOnceAndOnlyWhenTheyArePngs() throws Exception {
        SkinLibraryManager manager = start();
        Path source = Game.png(downloads.resolve("my_cool-skin.png"), false);

        // The path goes up and back into the same folder, so it names the same file as source.
        Path dotted = downloads.resolve("../" + downloads.getFileName() + "/my_cool-skin.png");
        // Surrounding spaces in the typed name are trimmed, and the copy is named after the new
        // entry's id.
        SkinImportResult added = drop(manager, dotted, "  Custom  ");
        assertTrue(added.success(), added.message());
        assertEquals("Custom", added.entry().displayName());
        assertEquals(added.entry().id() + ".png", added.entry().fileName());
        assertArrayEquals(Files.readAllBytes(source), Files.readAllBytes(root().resolve("skins").resolve(added.entry().fileName())));
        assertEquals(class_2960.method_60655("skinslib", "dynamic/" + added.entry().id()), added.textureId());

        assertEquals("This file is already in your library.", drop(manager, source, "Again").message());
        // The duplicate check catches both the plain path and the dotted one, so it compares the
        // file itself and not the path text.
        assertEquals("This file is already in your library.", drop(manager, dotted, "Again").message());
        assertEquals("Only PNG files are supported.", drop(manager, Files.writeString(downloads.resolve("notes.txt"), "hi"), null).message());
        SkinImportResult broken = drop(manager, Files.writeString(downloads.resolve("broken.png"), "not a picture"), null);
        assertFalse(broken.success());
        assertTrue(broken.message().startsWith("Could not import PNG: "), broken.message());
        // Only the first drop was copied: the duplicates, the text file and the broken PNG added
        // nothing.
        assertEquals(1, pngCount(root().resolve("skins")));

        // A blank name falls back to the file name, so other_skin.png becomes "Other Skin".
        assertEquals("Other Skin", drop(manager, Game.png(downloads.resolve("other_skin.png"), false), " ").entry().displayName());
    }

    @Test
    void deleteRefusesBuiltInAndFolderEntriesAndRemovesImportsWithTheirFile() throws Exception {
        SkinLibraryManager manager = start();
        // Built-in and default-folder entries cannot be deleted and give false.
        assertFalse(manager.deleteSkin("builtin-wide-steve"));
        assertFalse(manager.deleteSkin(manifestIds("default-folder").getFirst()));

        SkinLibraryEntry imported = drop(manager, Game.png(downloads.resolve("red.png"), true), "Red").entry();
        manager.selectSkin(imported.id());
        manager.setActiveSkinId(imported.id());
        assertTrue(manager.deleteSkin(imported.id()));

        assertFalse(Files.exists(root().resolve("skins").resolve(imported.fileName())));
        // Deleting the import also removes its file and its texture id.
        assertNull(manager.getTextureId(imported.id()));
        assertTrue(manifestIds("file").isEmpty());
        SkinLibraryEntry next = manager.getEntries().getFirst();
        // The deleted skin was both selected and active, so both move to the entry now listed
        // first.
        assertEquals(next.id(), manifest().get("selectedSkinId").getAsString());
        assertEquals(next.id(), manifest().get("activeSkinId").getAsString());
    }

    @Test
    void activeSkinModelComesFromTheArmPixelsOrTheBuiltInPath() throws Exception {
        SkinLibraryManager manager = start();
        // A fresh start has no active skin, so no textures are given.
        assertNull(manager.getActiveSkinTextures());

        SkinLibraryEntry slim = drop(manager, Game.png(downloads.resolve("slim.png"), true), "Slim").entry();
        SkinLibraryEntry wide = drop(manager, Game.png(downloads.resolve("wide.png"), false), "Wide").entry();
        manager.setActiveSkinId(slim.id());
        // The model of an imported skin is read from its arm pixels: the slim PNG, with those
        // pixels transparent, gives field_41122, and the filled one gives field_41123.
        assertEquals(class_7920.field_41122, manager.getActiveSkinTextures().comp_1629());
        manager.setActiveSkinId(wide.id());
        assertEquals(class_7920.field_41123, manager.getActiveSkinTextures().comp_1629());

        manager.setActiveSkinId("builtin-slim-alex");
        class_8685 alex = manager.getActiveSkinTextures();
        assertEquals(class_7920.field_41122, alex.comp_1629());
        // A built-in takes its model and texture from its path under slim or wide.
        assertEquals(class_2960.method_60656("textures/entity/player/slim/alex.png"), alex.comp_1626().comp_3627());
    }

    @Test
    void uploadIsRefusedWithoutAnEntryOrAValidToken() throws Exception {
        // Each of these tokens is refused the same way, and the message is given before any
        // request.
        for (String token : Arrays.asList(null, " ", "FabricMC")) {
            SkinLibraryManager manager = start(token);
            SkinApplyResult refused = await(callback -> manager.applySkinToMinecraftAccount("builtin-wide-steve", callback));
            assertFalse(refused.success());
            assertEquals("Could not upload skin: no valid Microsoft session token. Use the normal Minecraft launcher login.", refused.message());
        }
        SkinLibraryManager manager = start("token");
        // With a usable token, an id not in the library is reported as missing.
        SkinApplyResult missing = await(callback -> manager.applySkinToMinecraftAccount("no-such-skin", callback));
        assertEquals("Skin entry not found.", missing.message());
    }
}
