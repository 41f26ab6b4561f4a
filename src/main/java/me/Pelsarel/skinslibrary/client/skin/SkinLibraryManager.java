/*
 * Keeps a client-side library of player skins: entries are read from and written to a skins.json
 * manifest under config/skinslib in the client's field_1697 directory, merged with a fixed list of
 * vanilla skins and with PNGs found in the skins and default-skin folders, then turned into
 * registered textures. initialize must run first, because it sets every path field, seeds and
 * copies default PNGs, reads the manifest, adds missing entries and queues texture loading on the
 * client thread. Imports by file or username and uploads to the account run on CompletableFuture
 * worker threads and hand their results back through the client's execute method. The entry list
 * and the selected and active ids are guarded by the instance lock, while three maps cache texture
 * id, loaded texture and model per entry id.
 */
package me.Pelsarel.skinslibrary.client.skin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

@Environment(EnvType.CLIENT)
public class SkinLibraryManager {
    /**
     * Used both to parse skins.json and to write it back indented.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The base URL comes from the skinslib.servicesApi system property and is read once when the
     * class loads, so setting the property later has no effect.
     */
    private static final String PROFILE_SKIN_UPLOAD_ENDPOINT =
            System.getProperty("skinslib.servicesApi", "https://api.minecraftservices.com") + "/minecraft/profile/skins";
    /**
     * Nine names in a slim and a wide variant each. Each path serves as the texture path under
     * textures/, as the classpath resource for starter files and uploads, and as the input to
     * detectModelFromSource, which looks for "/slim/".
     */
    private static final BuiltInSkin[] BUILT_IN_SKINS = new BuiltInSkin[]{
            new BuiltInSkin("builtin-slim-alex", "Alex (Slim)", "entity/player/slim/alex"),
            new BuiltInSkin("builtin-slim-ari", "Ari (Slim)", "entity/player/slim/ari"),
            new BuiltInSkin("builtin-slim-efe", "Efe (Slim)", "entity/player/slim/efe"),
            new BuiltInSkin("builtin-slim-kai", "Kai (Slim)", "entity/player/slim/kai"),
            new BuiltInSkin("builtin-slim-makena", "Makena (Slim)", "entity/player/slim/makena"),
            new BuiltInSkin("builtin-slim-noor", "Noor (Slim)", "entity/player/slim/noor"),
            new BuiltInSkin("builtin-slim-steve", "Steve (Slim)", "entity/player/slim/steve"),
            new BuiltInSkin("builtin-slim-sunny", "Sunny (Slim)", "entity/player/slim/sunny"),
            new BuiltInSkin("builtin-slim-zuri", "Zuri (Slim)", "entity/player/slim/zuri"),
            new BuiltInSkin("builtin-wide-alex", "Alex (Wide)", "entity/player/wide/alex"),
            new BuiltInSkin("builtin-wide-ari", "Ari (Wide)", "entity/player/wide/ari"),
            new BuiltInSkin("builtin-wide-efe", "Efe (Wide)", "entity/player/wide/efe"),
            new BuiltInSkin("builtin-wide-kai", "Kai (Wide)", "entity/player/wide/kai"),
            new BuiltInSkin("builtin-wide-makena", "Makena (Wide)", "entity/player/wide/makena"),
            new BuiltInSkin("builtin-wide-noor", "Noor (Wide)", "entity/player/wide/noor"),
            new BuiltInSkin("builtin-wide-steve", "Steve (Wide)", "entity/player/wide/steve"),
            new BuiltInSkin("builtin-wide-sunny", "Sunny (Wide)", "entity/player/wide/sunny"),
            new BuiltInSkin("builtin-wide-zuri", "Zuri (Wide)", "entity/player/wide/zuri")
    };

    /**
     * Holds every known entry, including ones whose file has vanished; getEntries filters those
     * out. The list is re-sorted with entryComparator after additions, so getFirst is the newest
     * entry.
     */
    private final List<SkinLibraryEntry> entries = new ArrayList<>();
    /**
     * Entry id to texture id; an entry found here has already been through loadTexture, which
     * returns the cached id.
     */
    private final Map<String, class_2960> textures = new ConcurrentHashMap<>();
    /**
     * Only entries read from a PNG file get a value here; vanilla entries reuse game textures and
     * have nothing to close.
     */
    private final Map<String, class_1043> loadedTextures = new ConcurrentHashMap<>();
    /**
     * Model cache shared by loadTexture, resolveModel and deleteSkin.
     */
    private final Map<String, class_7920> modelTypes = new ConcurrentHashMap<>();
    /**
     * Newest addedAt first, ties broken by id. Vanilla entries get addedAt 1 to 18, so they fall
     * below anything with a real timestamp, with builtin-wide-zuri (18) ahead of builtin-slim-alex
     * (1).
     */
    private final Comparator<SkinLibraryEntry> entryComparator =
            Comparator.comparingLong(SkinLibraryEntry::addedAt).reversed().thenComparing(SkinLibraryEntry::id);

    /**
     * All six path fields stay null until initialize sets them.
     */
    private Path rootDirectory;
    private Path skinsDirectory;
    private Path defaultSkinsDirectory;
    private Path fallbackDefaultSkinsDirectory;
    private Path legacyDefaultSkinsDirectory;
    private Path manifestPath;
    /**
     * selectedSkinId is the entry getSelectedEntry returns; activeSkinId is the one
     * getActiveSkinTextures renders. Both are persisted in the manifest.
     */
    private String selectedSkinId;
    private String activeSkinId;
    /**
     * welcomePending lives only in memory; welcomeShown is what the manifest stores.
     */
    private boolean welcomePending;
    private boolean welcomeShown;

    public void initialize() {
        class_310 client = class_310.method_1551();
        rootDirectory = client.field_1697.toPath().resolve("config").resolve("skinslib");
        skinsDirectory = rootDirectory.resolve("skins");
        defaultSkinsDirectory = rootDirectory.resolve("DefaultSkins");
        fallbackDefaultSkinsDirectory = rootDirectory.resolve("Default_Skins");
        legacyDefaultSkinsDirectory = rootDirectory.resolve("Default_skins");
        manifestPath = rootDirectory.resolve("skins.json");

        // Folder creation failures are ignored; later scans find a missing folder and skip it.
        try {
            Files.createDirectories(skinsDirectory);
            Files.createDirectories(defaultSkinsDirectory);
            Files.createDirectories(fallbackDefaultSkinsDirectory);
            Files.createDirectories(legacyDefaultSkinsDirectory);
        } catch (IOException ignored) {
        }

        // Starter files are copied only when no default folder holds a PNG yet; the bundled copy
        // then adds files by name without replacing any.
        ensureStarterDefaultSkinFiles();
        copyBundledDefaultSkins();

        // loadManifest clears the list, so the three ensure steps must follow it or their
        // additions would be wiped.
        loadManifest();
        ensureBuiltInSkins();
        ensureSkinsDirectorySkins();
        ensureDefaultFolderSkins();
        // The active id falls back to the selected one, and the selected one to the newest entry,
        // so a fresh install ends with both set when any entry exists.
        if (activeSkinId == null && selectedSkinId != null) {
            activeSkinId = selectedSkinId;
        }
        if (selectedSkinId == null && !entries.isEmpty()) {
            selectedSkinId = entries.getFirst().id();
        }
        // Saving here persists newly found entries and the defaulted ids.
        saveManifest();
        // Textures are registered with the client, so loading is queued on the client thread
        // instead of running inline.
        client.execute(this::loadTexturesForAllEntries);
    }

    public synchronized Path getDefaultSkinsDirectory() {
        return defaultSkinsDirectory;
    }

    /**
     * Looks up only displayable entries. The callback always runs through the client's execute,
     * even for the not-found case, so callers can touch client state in it.
     */
    public void applySkinToMinecraftAccount(String skinId, Consumer<SkinApplyResult> callback) {
        SkinLibraryEntry entry;
        synchronized (this) {
            entry = getEntries().stream().filter(it -> it.id().equals(skinId)).findFirst().orElse(null);
        }

        if (entry == null) {
            class_310.method_1551().execute(() -> callback.accept(SkinApplyResult.error("Skin entry not found.")));
            return;
        }

        // The token is read on the calling thread; a missing session gives null, which
        // uploadSkinToMinecraftAccount turns into an error result.
        String accessToken = class_310.method_1551().method_1548() == null ? null :
                class_310.method_1551().method_1548().method_1674();

        // uploadSkinToMinecraftAccount catches its own exceptions, so the future completes with a
        // result and the callback fires.
        CompletableFuture.supplyAsync(() -> uploadSkinToMinecraftAccount(entry, accessToken))
                .thenAccept(result -> class_310.method_1551().execute(() -> callback.accept(result)));
    }

    /**
     * Sorts the backing list, then returns an unmodifiable snapshot of entries that are vanilla or
     * whose file exists; each call checks the file system once per entry.
     */
    public synchronized List<SkinLibraryEntry> getEntries() {
        resortEntries();
        return entries.stream()
                .filter(this::isDisplayableEntry)
                .toList();
    }

    /**
     * When no id is selected, or the selected entry is no longer displayable, the newest
     * displayable entry is chosen and its id stored in selectedSkinId without saving the manifest.
     */
    public synchronized SkinLibraryEntry getSelectedEntry() {
        List<SkinLibraryEntry> displayable = getEntries();
        if (displayable.isEmpty()) {
            return null;
        }

        if (selectedSkinId == null) {
            selectedSkinId = displayable.getFirst().id();
            return displayable.getFirst();
        }

        return displayable.stream().filter(entry -> entry.id().equals(selectedSkinId)).findFirst().orElseGet(() -> {
            selectedSkinId = displayable.getFirst().id();
            return displayable.getFirst();
        });
    }

    /**
     * Null ids and ids that are not displayable are ignored, so the stored selection always names
     * a visible entry when set here.
     */
    public synchronized void selectSkin(String skinId) {
        if (skinId == null) {
            return;
        }

        boolean exists = getEntries().stream().anyMatch(entry -> entry.id().equals(skinId));
        if (!exists) {
            return;
        }

        selectedSkinId = skinId;
        saveManifest();
    }

    /**
     * Same check as selectSkin; an unknown id leaves the active skin unchanged.
     */
    public synchronized void setActiveSkinId(String skinId) {
        if (skinId == null) {
            return;
        }

        boolean exists = getEntries().stream().anyMatch(entry -> entry.id().equals(skinId));
        if (exists) {
            activeSkinId = skinId;
            saveManifest();
        }
    }

    /**
     * Returns null until loadTexture has run for this id.
     */
    public synchronized class_2960 getTextureId(String skinId) {
        return textures.get(skinId);
    }

    /**
     * Loads the texture on demand when it is not cached; a load failure yields null instead of an
     * exception.
     */
    public synchronized class_8685 getSkinTextures(SkinLibraryEntry entry) {
        if (entry == null) {
            return null;
        }

        class_2960 texture = textures.get(entry.id());
        if (texture == null) {
            try {
                texture = loadTexture(entry);
            } catch (Exception ignored) {
                return null;
            }
        }

        // The same texture id is passed as both arguments of the class_10726 asset, and only the
        // asset and model are given to method_74884; the other two arguments are null.
        class_7920 model = resolveModel(entry);
        class_12079.class_10726 asset = new class_12079.class_10726(texture, texture);
        return class_8685.method_74884(asset, null, null, model);
    }

    /**
     * Returns null when no active id is set or the active entry is not displayable.
     */
    public synchronized class_8685 getActiveSkinTextures() {
        if (activeSkinId == null) {
            return null;
        }

        SkinLibraryEntry entry = getEntries().stream()
                .filter(it -> it.id().equals(activeSkinId))
                .findFirst()
                .orElse(null);
        return getSkinTextures(entry);
    }

    /**
     * Vanilla entries and both folder kinds are refused; other entries, such as file and username
     * imports, are removed.
     */
    public synchronized boolean deleteSkin(String skinId) {
        if (skinId == null) {
            return false;
        }

        SkinLibraryEntry entry = entries.stream()
                .filter(it -> it.id().equals(skinId))
                .findFirst()
                .orElse(null);

        if (entry == null
                || "builtin".equals(entry.sourceType())
                || "builtin-folder".equals(entry.sourceType())
                || "default-folder".equals(entry.sourceType())) {
            return false;
        }

        // The three caches are cleared together, then the loaded texture is closed and its id
        // passed to method_4615; failures there are ignored so the entry is still removed.
        class_2960 textureId = textures.remove(skinId);
        class_1043 loaded = loadedTextures.remove(skinId);
        modelTypes.remove(skinId);
        if (loaded != null) {
            loaded.close();
        }
        if (textureId != null) {
            try {
                class_310.method_1551().method_1531().method_4615(textureId);
            } catch (Exception ignored) {
            }
        }

        // The library copy is located by the entry's resolveIn on the skins folder; a delete
        // failure is ignored.
        Path toDelete = entry.resolveIn(skinsDirectory);
        if (toDelete != null && Files.exists(toDelete)) {
            try {
                Files.deleteIfExists(toDelete);
            } catch (Exception ignored) {
            }
        }

        entries.removeIf(it -> it.id().equals(skinId));
        if (skinId.equals(selectedSkinId)) {
            selectedSkinId = null;
        }
        if (skinId.equals(activeSkinId)) {
            activeSkinId = null;
        }

        // getSelectedEntry picks the newest remaining displayable entry when the deleted one was
        // selected. The active id takes that same entry only if it was cleared, so deleting active
        // X while Y is selected makes Y active.
        SkinLibraryEntry next = getSelectedEntry();
        if (next != null) {
            selectedSkinId = next.id();
            if (activeSkinId == null) {
                activeSkinId = next.id();
            }
        }

        saveManifest();
        return true;
    }

    /**
     * Rescans both folder kinds, loads textures for entries not yet cached and saves; entries
     * already in the texture map are skipped by loadTexture.
     */
    public synchronized void refreshDefaultFolderSkins() {
        ensureSkinsDirectorySkins();
        ensureDefaultFolderSkins();
        loadTexturesForAllEntries();
        saveManifest();
    }

    /**
     * The network work runs on a worker; the texture is loaded by finalizeResultOnClientThread
     * once the result is back on the client thread.
     */
    public void importByUsername(String username, Consumer<SkinImportResult> callback) {
        CompletableFuture.supplyAsync(() -> importByUsernameInternal(username))
                .thenAccept(result -> class_310.method_1551().execute(() -> callback.accept(finalizeResultOnClientThread(result))));
    }

    /**
     * The picker call blocks a worker thread while the dialog is open; a null path, from cancel or
     * any picker failure, becomes the "No file selected." error.
     */
    public void importFromFile(Consumer<SkinImportResult> callback) {
        CompletableFuture.supplyAsync(this::pickLocalFile)
                .thenCompose(path -> {
                    if (path == null) {
                        return CompletableFuture.completedFuture(SkinImportResult.error("No file selected."));
                    }
                    return CompletableFuture.supplyAsync(() -> importByFileInternal(path, null));
                })
                .thenAccept(result -> class_310.method_1551().execute(() -> callback.accept(finalizeResultOnClientThread(result))));
    }

    /**
     * Same flow as importFromFile with the path already known; a non-blank displayName replaces
     * the name built from the file name.
     */
    public void importDroppedFile(Path path, String displayName, Consumer<SkinImportResult> callback) {
        CompletableFuture.supplyAsync(() -> importByFileInternal(path, displayName))
                .thenAccept(result -> class_310.method_1551().execute(() -> callback.accept(finalizeResultOnClientThread(result))));
    }

    /**
     * The chooser runs on the Swing event thread, directly if already there or via invokeAndWait
     * otherwise. Cancel, interruption and chooser exceptions all give null.
     */
    private Path pickLocalFile() {
        AtomicReference<Path> selectedPath = new AtomicReference<>();
        AtomicReference<RuntimeException> error = new AtomicReference<>();

        Runnable chooserTask = () -> {
            try {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("Select skin PNG");
                chooser.setFileFilter(new FileNameExtensionFilter("PNG files", "png"));
                chooser.setMultiSelectionEnabled(false);
                int result = chooser.showOpenDialog(null);
                if (result == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
                    selectedPath.set(chooser.getSelectedFile().toPath());
                }
            } catch (Exception chooserError) {
                error.set(new RuntimeException(chooserError));
            }
        };

        try {
            if (SwingUtilities.isEventDispatchThread()) {
                chooserTask.run();
            } else {
                SwingUtilities.invokeAndWait(chooserTask);
            }
        } catch (Exception exception) {
            return null;
        }

        if (error.get() != null) {
            return null;
        }

        return selectedPath.get();
    }

    /**
     * Duplicates are found by the normalized absolute source path, compared without case. The PNG
     * is copied under a random UUID name, so the library copy keeps working if the source moves
     * and names never collide.
     */
    private SkinImportResult importByFileInternal(Path sourceFile, String overrideDisplayName) {
        if (!Files.exists(sourceFile)) {
            return SkinImportResult.error("Selected file does not exist.");
        }
        if (!sourceFile.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png")) {
            return SkinImportResult.error("Only PNG files are supported.");
        }

        String absolutePath = sourceFile.toAbsolutePath().normalize().toString();
        if (hasEntryWithSource("file", absolutePath)) {
            return SkinImportResult.error("This file is already in your library.");
        }

        String id = UUID.randomUUID().toString();
        String fileName = id + ".png";
        Path targetFile = skinsDirectory.resolve(fileName);

        try {
            // Decoding first means an unreadable file is never copied into the skins folder.
            validatePng(sourceFile);
            Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
            SkinLibraryEntry entry = new SkinLibraryEntry(
                    id,
                    overrideDisplayName != null && !overrideDisplayName.isBlank() ? overrideDisplayName.trim() : humanizeName(sourceFile.getFileName().toString()),
                    "file",
                    absolutePath,
                    fileName,
                    Instant.now().toEpochMilli()
            );
            // Only the manifest is updated here; the texture is created later on the client
            // thread.
            registerImportedEntry(entry);
            return SkinImportResult.success("Added skin " + entry.displayName(), entry, null);
        } catch (Exception exception) {
            return SkinImportResult.error("Could not import PNG: " + exception.getMessage());
        }
    }

    /**
     * The name is trimmed and checked without case against earlier username imports, then resolved
     * in two requests: one for the profile id and name, one for the profile's texture properties.
     * Both base URLs can be changed through system properties.
     */
    private SkinImportResult importByUsernameInternal(String username) {
        String normalized = username == null ? "" : username.trim();
        if (normalized.isBlank()) {
            return SkinImportResult.error("Please enter a username.");
        }
        if (hasEntryWithSource("username", normalized)) {
            return SkinImportResult.error("This username is already in your library.");
        }

        try {
            JsonObject profile = fetchJson(System.getProperty("skinslib.profileApi", "https://api.mojang.com") + "/users/profiles/minecraft/" + normalized);
            // fetchJson returns null for any non-2xx status, so a lookup error reads as an unknown
            // name.
            if (profile == null || !profile.has("id")) {
                return SkinImportResult.error("Minecraft username not found.");
            }

            String profileId = profile.get("id").getAsString();
            // The display name uses the name from the response, while sourceValue keeps the
            // trimmed text typed by the user for duplicate checks.
            String displayName = profile.has("name") ? profile.get("name").getAsString() : normalized;

            JsonObject fullProfile = fetchJson(System.getProperty("skinslib.sessionServer", "https://sessionserver.mojang.com") + "/session/minecraft/profile/" + profileId);
            if (fullProfile == null || !fullProfile.has("properties")) {
                return SkinImportResult.error("Could not load profile textures.");
            }

            String skinUrl = extractSkinUrl(fullProfile.getAsJsonArray("properties"));
            if (skinUrl == null || skinUrl.isBlank()) {
                return SkinImportResult.error("No skin texture found for this user.");
            }

            String id = UUID.randomUUID().toString();
            String fileName = id + ".png";
            Path targetFile = skinsDirectory.resolve(fileName);
            // The download is decoded before it moves to its final path, so a file that fails to
            // parse never reaches the skins folder.
            Path downloadFile = Files.createTempFile("skinslib", ".png");
            try {
                downloadSkinPng(skinUrl, downloadFile);
                validatePng(downloadFile);
                Files.move(downloadFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                // After a successful move the temp file is gone and this does nothing; on failure
                // it removes the partial download.
                Files.deleteIfExists(downloadFile);
            }

            SkinLibraryEntry entry = new SkinLibraryEntry(
                    id,
                    displayName,
                    "username",
                    normalized,
                    fileName,
                    Instant.now().toEpochMilli()
            );
            registerImportedEntry(entry);
            return SkinImportResult.success("Added skin " + entry.displayName(), entry, null);
        } catch (Exception exception) {
            return SkinImportResult.error("Could not import from username: " + exception.getMessage());
        }
    }

    /**
     * Synchronized because it is called from worker threads while the client thread may be reading
     * the list.
     */
    private synchronized void registerImportedEntry(SkinLibraryEntry entry) {
        entries.add(entry);
        resortEntries();
        saveManifest();
    }

    /**
     * If the texture fails to load, the entry stays in the library and manifest but the caller
     * gets an error result.
     */
    private SkinImportResult finalizeResultOnClientThread(SkinImportResult result) {
        if (result.success() && result.entry() != null) {
            try {
                class_2960 texture = loadTexture(result.entry());
                return SkinImportResult.success(result.message(), result.entry(), texture);
            } catch (Exception exception) {
                return SkinImportResult.error("Skin imported, but texture loading failed: " + exception.getMessage());
            }
        }
        return result;
    }

    /**
     * Blank or null values never match. Comparison ignores case, so "Steve" matches a stored
     * "steve".
     */
    private synchronized boolean hasEntryWithSource(String sourceType, String sourceValue) {
        String normalized = sourceValue == null ? null : sourceValue.trim();
        if (normalized == null || normalized.isEmpty()) {
            return false;
        }

        return entries.stream().anyMatch(entry -> sourceType.equals(entry.sourceType())
                && normalized.equalsIgnoreCase(entry.sourceValue()));
    }

    /**
     * With no manifest, the welcome is marked pending and shown at once, so it appears on this
     * first run only. A manifest that cannot be parsed is copied to skins.json.broken and leaves
     * the list empty for the ensure steps to refill.
     */
    private synchronized void loadManifest() {
        // Clearing first keeps a repeated call from duplicating entries.
        entries.clear();
        if (!Files.exists(manifestPath)) {
            welcomePending = true;
            welcomeShown = true;
            saveManifest();
            return;
        }

        try (Reader reader = Files.newBufferedReader(manifestPath, StandardCharsets.UTF_8)) {
            ManifestData data = GSON.fromJson(reader, ManifestData.class);
            if (data != null && data.skins != null) {
                entries.addAll(data.skins);
                resortEntries();
            }
            // An empty file parses to null, giving null ids and a pending welcome.
            selectedSkinId = data == null ? null : data.selectedSkinId;
            activeSkinId = data == null ? null : data.activeSkinId;
            // welcomeShown is a Boolean so that a key absent from the JSON reads as null and
            // counts as not shown.
            welcomeShown = data != null && Boolean.TRUE.equals(data.welcomeShown);
            welcomePending = !welcomeShown;
            // The flag is stored as shown at once, so the welcome is pending for this session only
            // even if consumeWelcomeMessage is never called.
            if (welcomePending) {
                welcomeShown = true;
                saveManifest();
            }
        } catch (Exception exception) {
            // The unreadable manifest is kept beside the new one, so its entries are not lost when
            // initialize writes the manifest again.
            try {
                Files.copy(manifestPath, manifestPath.resolveSibling("skins.json.broken"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Matches existing entries by source type and path, not by id, and adds missing ones with
     * addedAt equal to array index plus one. It does not save; initialize saves afterwards.
     */
    private synchronized void ensureBuiltInSkins() {
        boolean changed = false;
        for (int i = 0; i < BUILT_IN_SKINS.length; i++) {
            BuiltInSkin builtIn = BUILT_IN_SKINS[i];
            boolean exists = entries.stream()
                    .anyMatch(entry -> "builtin".equals(entry.sourceType()) && builtIn.path().equals(entry.sourceValue()));
            if (!exists) {
                entries.add(new SkinLibraryEntry(
                        builtIn.id(),
                        builtIn.displayName(),
                        "builtin",
                        builtIn.path(),
                        null,
                        i + 1L
                ));
                changed = true;
            }
        }

        if (changed) {
            resortEntries();
        }
    }

    /**
     * Walks all three default folders recursively. Matching is by exact absolute path, so a file
     * already listed is skipped, and the modification time becomes addedAt, falling back to now.
     */
    private synchronized void ensureDefaultFolderSkins() {
        boolean changed = false;
        for (Path directory : getDefaultSkinDirectories()) {
            if (!Files.exists(directory)) {
                continue;
            }

            // An exception while walking abandons the rest of that folder, but earlier additions
            // stay and the next folder is still scanned.
            try (Stream<Path> stream = Files.walk(directory)) {
                List<Path> files = stream
                        .filter(Files::isRegularFile)
                        .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                        .toList();

                for (Path file : files) {
                    String sourceValue = file.toAbsolutePath().normalize().toString();
                    boolean exists = entries.stream()
                            .anyMatch(entry -> "default-folder".equals(entry.sourceType())
                                    && sourceValue.equals(entry.sourceValue()));
                    if (exists) {
                        continue;
                    }

                    // nameUUIDFromBytes gives the same UUID for the same path on every run, so the
                    // id stays stable across restarts without being stored elsewhere.
                    String id = "default-folder-" + UUID.nameUUIDFromBytes(sourceValue.getBytes(StandardCharsets.UTF_8));
                    String displayName = humanizeName(file.getFileName().toString());
                    long addedAt;
                    try {
                        addedAt = Files.getLastModifiedTime(file).toMillis();
                    } catch (Exception ignored) {
                        addedAt = Instant.now().toEpochMilli();
                    }

                    entries.add(new SkinLibraryEntry(
                            id,
                            displayName,
                            "default-folder",
                            sourceValue,
                            null,
                            addedAt
                    ));
                    changed = true;
                }
            } catch (Exception ignored) {
            }
        }

        if (changed) {
            resortEntries();
        }
    }

    /**
     * Adopts PNGs placed in the skins folder by hand. A file is skipped when any entry has its
     * absolute path as sourceValue or its name as fileName, which is how the UUID-named copies
     * from imports are recognized.
     */
    private synchronized void ensureSkinsDirectorySkins() {
        boolean changed = false;
        try (Stream<Path> stream = Files.walk(skinsDirectory)) {
            List<Path> files = stream
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                    .toList();

            for (Path file : files) {
                Path absolute = file.toAbsolutePath().normalize();
                String fileName = file.getFileName().toString();
                String pathKey = absolute.toString();
                boolean exists = entries.stream().anyMatch(entry ->
                        pathKey.equals(entry.sourceValue()) || fileName.equals(entry.fileName()));
                if (exists) {
                    continue;
                }

                // The "builtin-folder:" prefix makes this id differ from a default-folder id built
                // from the same path.
                String idSeed = "builtin-folder:" + pathKey;
                String id = "builtin-folder-" + UUID.nameUUIDFromBytes(idSeed.getBytes(StandardCharsets.UTF_8));
                String displayName = humanizeName(fileName);
                long addedAt;
                try {
                    addedAt = Files.getLastModifiedTime(file).toMillis();
                } catch (Exception ignored) {
                    addedAt = Instant.now().toEpochMilli();
                }

                entries.add(new SkinLibraryEntry(
                        id,
                        displayName,
                        "builtin-folder",
                        pathKey,
                        fileName,
                        addedAt
                ));
                changed = true;
            }
        } catch (Exception ignored) {
        }

        if (changed) {
            resortEntries();
        }
    }

    /**
     * Writes a snapshot of entries, ids and welcome flag over skins.json; IO errors are ignored,
     * so the file can lag behind memory.
     */
    private synchronized void saveManifest() {
        try {
            Files.createDirectories(rootDirectory);
            ManifestData data = new ManifestData();
            data.skins = new ArrayList<>(entries);
            data.selectedSkinId = selectedSkinId;
            data.activeSkinId = activeSkinId;
            data.welcomeShown = welcomeShown;
            try (Writer writer = Files.newBufferedWriter(manifestPath, StandardCharsets.UTF_8)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Not synchronized itself, but getEntries and loadTexture each take the lock; one failing
     * entry does not stop the others.
     */
    private void loadTexturesForAllEntries() {
        for (SkinLibraryEntry entry : getEntries()) {
            try {
                loadTexture(entry);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the cached id when present. Vanilla entries only get an id built from
     * textures/<path>.png and a model from their path, with no file read.
     */
    private synchronized class_2960 loadTexture(SkinLibraryEntry entry) throws IOException {
        if (textures.containsKey(entry.id())) {
            return textures.get(entry.id());
        }

        if ("builtin".equals(entry.sourceType())) {
            class_2960 vanillaTexture = class_2960.method_60656("textures/" + entry.sourceValue() + ".png");
            textures.put(entry.id(), vanillaTexture);
            modelTypes.put(entry.id(), detectModelFromSource(entry));
            return vanillaTexture;
        }

        Path file = resolveFileForDetection(entry);
        if (file == null || !Files.exists(file)) {
            // The message can include "null" when the entry has no resolvable file.
            throw new IOException("Missing skin file: " + file);
        }

        class_1011 image;
        try (InputStream stream = Files.newInputStream(file)) {
            image = class_1011.method_4309(stream);
        }

        // The model is detected from the same decoded image before class_1043 takes it, so the
        // file is read once.
        class_7920 model = detectModelFromImage(image);
        modelTypes.put(entry.id(), model);

        class_1043 texture = new class_1043(() -> "skinslib-" + entry.id(), image);
        // The id is skinslib:dynamic/<entry id>, registered through method_4616 on the client's
        // method_1531 object.
        class_2960 textureId = class_2960.method_60655("skinslib", "dynamic/" + entry.id());
        class_310.method_1551().method_1531().method_4616(textureId, texture);
        textures.put(entry.id(), textureId);
        loadedTextures.put(entry.id(), texture);
        return textureId;
    }

    /**
     * A null entry gets field_41123, which the code treats as the classic model elsewhere.
     */
    private class_7920 resolveModel(SkinLibraryEntry entry) {
        if (entry == null) {
            return class_7920.field_41123;
        }
        class_7920 cached = modelTypes.get(entry.id());
        if (cached != null) {
            return cached;
        }

        class_7920 detected = detectModelForEntry(entry);
        modelTypes.put(entry.id(), detected);
        return detected;
    }

    /**
     * Reads the file only to detect the model and closes the image afterwards, since nothing keeps
     * it; any read or decode failure falls back to field_41123.
     */
    private class_7920 detectModelForEntry(SkinLibraryEntry entry) {
        if (entry == null) {
            return class_7920.field_41123;
        }

        if ("builtin".equals(entry.sourceType())) {
            return detectModelFromSource(entry);
        }

        Path file = resolveFileForDetection(entry);
        if (file != null && Files.exists(file)) {
            try (InputStream stream = Files.newInputStream(file)) {
                class_1011 image = class_1011.method_4309(stream);
                if (image != null) {
                    try {
                        return detectModelFromImage(image);
                    } finally {
                        image.close();
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return class_7920.field_41123;
    }

    /**
     * Folder entries store an absolute path in sourceValue; imported entries resolve through
     * resolveIn on the skins folder.
     */
    private Path resolveFileForDetection(SkinLibraryEntry entry) {
        if ("default-folder".equals(entry.sourceType()) || "builtin-folder".equals(entry.sourceType())) {
            return entry.sourceValue() == null ? null : Path.of(entry.sourceValue());
        }
        return entry.resolveIn(skinsDirectory);
    }

    /**
     * "entity/player/slim/ari" contains "/slim/" and gives field_41122; "entity/player/wide/ari"
     * gives field_41123.
     */
    private class_7920 detectModelFromSource(SkinLibraryEntry entry) {
        if (entry == null || entry.sourceValue() == null) {
            return class_7920.field_41123;
        }
        return entry.sourceValue().contains("/slim/") ? class_7920.field_41122 : class_7920.field_41123;
    }

    /**
     * Only images exactly 64 wide and at least 48 tall are examined; a 64x32 image is classic. All
     * four pixels must be nearly transparent for slim, so one opaque pixel makes it classic.
     */
    private class_7920 detectModelFromImage(class_1011 image) {
        if (image == null) {
            return class_7920.field_41123;
        }

        int width = image.method_4307();
        int height = image.method_4323();
        if (width != 64 || height < 48) {
            return class_7920.field_41123;
        }

        boolean slim = isTransparent(image, 54, 20)
                && isTransparent(image, 55, 20)
                && isTransparent(image, 54, 36)
                && isTransparent(image, 55, 36);
        return slim ? class_7920.field_41122 : class_7920.field_41123;
    }

    /**
     * Pixels outside the image count as opaque. The top byte of the method_61940 value is read as
     * alpha; 9 counts as transparent, 10 does not.
     */
    private boolean isTransparent(class_1011 image, int x, int y) {
        if (x < 0 || y < 0 || x >= image.method_4307() || y >= image.method_4323()) {
            return false;
        }

        int color = image.method_61940(x, y);
        int alpha = (color >>> 24) & 0xFF;
        return alpha < 10;
    }

    /**
     * Any decode exception propagates to the caller, and a null image is turned into an
     * IOException.
     */
    private void validatePng(Path file) throws IOException {
        try (InputStream stream = Files.newInputStream(file)) {
            class_1011 image = class_1011.method_4309(stream);
            if (image == null) {
                throw new IOException("Invalid PNG file.");
            }
            image.close();
        }
    }

    /**
     * Non-2xx statuses and JSON that is not an object both give null; an unparseable body throws
     * from the parser.
     */
    private JsonObject fetchJson(String endpoint) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) URI.create(endpoint).toURL().openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("User-Agent", "SkinsLib/1.0");

        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            return null;
        }

        try (InputStream stream = connection.getInputStream();
             Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        }
    }

    /**
     * Looks for the property named textures, Base64-decodes its value into JSON and returns
     * textures.SKIN.url from the first property that has one. Invalid Base64 or JSON throws, and
     * the username import reports the message.
     */
    private String extractSkinUrl(JsonArray properties) {
        for (JsonElement element : properties) {
            if (!element.isJsonObject()) {
                continue;
            }

            JsonObject property = element.getAsJsonObject();
            if (!property.has("name") || !"textures".equals(property.get("name").getAsString())
                    || !property.has("value")) {
                continue;
            }

            String decoded = new String(Base64.getDecoder().decode(property.get("value").getAsString()), StandardCharsets.UTF_8);
            JsonObject payload = JsonParser.parseString(decoded).getAsJsonObject();
            if (!payload.has("textures")) {
                continue;
            }

            JsonObject textures = payload.getAsJsonObject("textures");
            if (!textures.has("SKIN")) {
                continue;
            }

            JsonObject skin = textures.getAsJsonObject("SKIN");
            if (skin.has("url")) {
                return skin.get("url").getAsString();
            }
        }

        return null;
    }

    /**
     * No explicit status check: getInputStream throws IOException on 4xx and 5xx responses, and a
     * body that is not a PNG fails the validatePng that follows.
     */
    private void downloadSkinPng(String sourceUrl, Path targetFile) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) URI.create(sourceUrl).toURL().openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(20000);
        connection.setRequestProperty("User-Agent", "SkinsLib/1.0");

        try (InputStream stream = connection.getInputStream()) {
            Files.copy(stream, targetFile, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Null paths and paths equal to one already listed are left out, so the same folder is never
     * scanned twice under one spelling.
     */
    private List<Path> getDefaultSkinDirectories() {
        List<Path> directories = new ArrayList<>();
        if (defaultSkinsDirectory != null) {
            directories.add(defaultSkinsDirectory);
        }
        if (fallbackDefaultSkinsDirectory != null && !fallbackDefaultSkinsDirectory.equals(defaultSkinsDirectory)) {
            directories.add(fallbackDefaultSkinsDirectory);
        }
        if (legacyDefaultSkinsDirectory != null
                && !legacyDefaultSkinsDirectory.equals(defaultSkinsDirectory)
                && !legacyDefaultSkinsDirectory.equals(fallbackDefaultSkinsDirectory)) {
            directories.add(legacyDefaultSkinsDirectory);
        }
        return directories;
    }

    /**
     * For each vanilla skin, copies its classpath texture into DefaultSkins with slashes turned
     * into underscores, so "entity/player/slim/alex" becomes entity_player_slim_alex.png. Missing
     * resources and existing targets are skipped.
     */
    private void ensureStarterDefaultSkinFiles() {
        try {
            if (hasAnyDefaultSkinPng()) {
                return;
            }

            Files.createDirectories(defaultSkinsDirectory);
            for (BuiltInSkin builtIn : BUILT_IN_SKINS) {
                String resourcePath = "/assets/minecraft/textures/" + builtIn.path() + ".png";
                String fileName = builtIn.path().replace('/', '_') + ".png";
                Path target = defaultSkinsDirectory.resolve(fileName);
                if (Files.exists(target)) {
                    continue;
                }

                try (InputStream stream = SkinLibraryManager.class.getResourceAsStream(resourcePath)) {
                    if (stream == null) {
                        continue;
                    }
                    Files.copy(stream, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Not synchronized; every caller already holds the lock.
     */
    private void resortEntries() {
        entries.sort(entryComparator);
    }

    /**
     * Copies each PNG under the /defaultskins resource into DefaultSkins, keeping any file with
     * the same name that is already there. Inside a jar a zip file system is opened, or the one
     * already open for that jar is reused.
     */
    private void copyBundledDefaultSkins() {
        try {
            URL root = SkinLibraryManager.class.getResource("/defaultskins");
            if (root == null) {
                return;
            }

            URI uri = root.toURI();
            Path base;
            FileSystem fs = null;
            boolean createdFs = false;
            try {
                if ("jar".equalsIgnoreCase(uri.getScheme())) {
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                        createdFs = true;
                    } catch (FileSystemAlreadyExistsException ignored) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    base = fs.getPath("/defaultskins");
                } else {
                    base = Path.of(uri);
                }

                Files.createDirectories(defaultSkinsDirectory);

                // When the base folder is absent the walk starts at the file system root, and the
                // "defaultskins/" filter keeps only files under such a folder.
                Path walkRoot = Files.exists(base) ? base : base.getFileSystem().getPath("/");
                try (Stream<Path> stream = Files.walk(walkRoot)) {
                    List<Path> files = stream
                            .filter(Files::isRegularFile)
                            .filter(p -> p.toString().replace('\\', '/').contains("defaultskins/"))
                            .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                            .toList();

                    for (Path filePath : files) {
                        String fileName = filePath.getFileName().toString();
                        Path target = defaultSkinsDirectory.resolve(fileName);
                        if (Files.exists(target)) {
                            continue;
                        }
                        Files.copy(filePath, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } finally {
                // Only close a jar file system opened here, not one shared with other code
                if (createdFs && fs != null) {
                    try {
                        fs.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A folder whose walk throws counts as empty, and the next one is checked.
     */
    private boolean hasAnyDefaultSkinPng() {
        for (Path directory : getDefaultSkinDirectories()) {
            if (directory == null || !Files.exists(directory)) {
                continue;
            }
            try (Stream<Path> stream = Files.walk(directory)) {
                boolean found = stream
                        .filter(Files::isRegularFile)
                        .anyMatch(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"));
                if (found) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Runs on a worker thread and reports every failure as an error result instead of throwing.
     */
    private SkinApplyResult uploadSkinToMinecraftAccount(SkinLibraryEntry entry, String accessToken) {
        if (entry == null) {
            return SkinApplyResult.error("No skin selected.");
        }

        // A blank token, or one equal to "FabricMC", is treated as having no session.
        if (accessToken == null || accessToken.isBlank() || "FabricMC".equals(accessToken)) {
            return SkinApplyResult.error(
                    "Could not upload skin: no valid Microsoft session token. Use the normal Minecraft launcher login.");
        }

        try {
            Path uploadFile = resolveFileForAccountUpload(entry);
            if (uploadFile == null || !Files.exists(uploadFile)) {
                return SkinApplyResult.error("Could not upload skin: skin file is missing.");
            }

            // The file is decoded before upload, so an unreadable PNG never reaches the service.
            validatePng(uploadFile);
            class_7920 model = resolveModel(entry);
            // Only field_41122 maps to "slim"; every other model is sent as "classic".
            String variant = model == class_7920.field_41122 ? "slim" : "classic";

            uploadMultipartSkin(uploadFile, variant, accessToken);
            return SkinApplyResult.success("Skin uploaded to your Minecraft account. Reconnecting now makes it visible to others.");
        } catch (Exception exception) {
            return SkinApplyResult.error("Could not upload skin: " + exception.getMessage());
        }
    }

    /**
     * Vanilla skins are copied from the classpath into a temp file, marked for deletion when the
     * JVM exits, because the upload needs a path.
     */
    private Path resolveFileForAccountUpload(SkinLibraryEntry entry) throws IOException {
        if ("builtin".equals(entry.sourceType())) {
            String resourcePath = "/assets/minecraft/textures/" + entry.sourceValue() + ".png";
            try (InputStream stream = SkinLibraryManager.class.getResourceAsStream(resourcePath)) {
                if (stream == null) {
                    throw new IOException("Missing built-in skin resource: " + resourcePath);
                }

                Path temp = Files.createTempFile("skinslib-upload-", ".png");
                Files.copy(stream, temp, StandardCopyOption.REPLACE_EXISTING);
                temp.toFile().deleteOnExit();
                return temp;
            }
        }

        if ("default-folder".equals(entry.sourceType()) || "builtin-folder".equals(entry.sourceType())) {
            return Path.of(entry.sourceValue());
        }

        return entry.resolveIn(skinsDirectory);
    }

    /**
     * Builds the multipart/form-data body by hand: a variant field, then the file part with PNG
     * bytes, then the closing boundary, each line ending in CRLF. The random boundary keeps it
     * from appearing in the image bytes by chance.
     */
    private void uploadMultipartSkin(Path skinPng, String variant, String accessToken) throws IOException {
        String boundary = "----SkinsLibBoundary" + UUID.randomUUID();
        HttpURLConnection connection = (HttpURLConnection) URI.create(PROFILE_SKIN_UPLOAD_ENDPOINT).toURL().openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "SkinsLib/1.0");

        String lineBreak = "\r\n";
        // The whole file is read into memory before the request body is opened.
        byte[] fileBytes = Files.readAllBytes(skinPng);
        String fileName = skinPng.getFileName().toString();

        try (OutputStream output = connection.getOutputStream()) {
            writeUtf8(output, "--" + boundary + lineBreak);
            writeUtf8(output, "Content-Disposition: form-data; name=\"variant\"" + lineBreak + lineBreak);
            writeUtf8(output, variant + lineBreak);

            writeUtf8(output, "--" + boundary + lineBreak);
            writeUtf8(output, "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + lineBreak);
            writeUtf8(output, "Content-Type: image/png" + lineBreak + lineBreak);
            output.write(fileBytes);
            writeUtf8(output, lineBreak);
            writeUtf8(output, "--" + boundary + "--" + lineBreak);
        }

        // The status is read after the body stream is closed; a non-2xx status becomes an
        // IOException carrying the response text when there is any.
        int status = connection.getResponseCode();
        if (status >= 200 && status < 300) {
            return;
        }

        String errorBody = readHttpBody(connection);
        throw new IOException("HTTP " + status + (errorBody.isBlank() ? "" : ": " + errorBody));
    }

    private void writeUtf8(OutputStream output, String value) throws IOException {
        output.write(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Prefers the error stream, falling back to the normal stream; any failure yields an empty
     * string so the caller's message still forms.
     */
    private String readHttpBody(HttpURLConnection connection) {
        try (InputStream stream = connection.getErrorStream() != null ? connection.getErrorStream() : connection.getInputStream()) {
            if (stream == null) {
                return "";
            }
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Removes the last extension, turns underscores and hyphens into spaces and capitalizes each
     * word. "my_cool-SKIN.png" becomes "My Cool Skin"; ".png" leaves nothing and becomes "Skin".
     */
    private String humanizeName(String fileName) {
        String withoutExt = fileName.replaceFirst("\\.[^.]+$", "");
        String cleaned = withoutExt.replace('_', ' ').replace('-', ' ').trim();
        if (cleaned.isEmpty()) {
            return "Skin";
        }

        String[] words = cleaned.split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word.isEmpty()) {
                continue;
            }
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                builder.append(word.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return builder.toString();
    }

    /**
     * The JSON shape of skins.json, used by Gson for both reading and writing.
     */
    @Environment(EnvType.CLIENT)
    private static class ManifestData {
        List<SkinLibraryEntry> skins = new ArrayList<>();
        String selectedSkinId;
        String activeSkinId;
        Boolean welcomeShown;
    }

    @Environment(EnvType.CLIENT)
    private record BuiltInSkin(String id, String displayName, String path) {
    }

    /**
     * Returns true once per pending welcome and then false until the next load that finds the
     * welcome unseen.
     */
    public boolean consumeWelcomeMessage() {
        if (!welcomePending) {
            return false;
        }

        welcomePending = false;
        return true;
    }

    /**
     * Vanilla entries are always shown; folder entries need their stored absolute path to exist,
     * others their copy in the skins folder.
     */
    private boolean isDisplayableEntry(SkinLibraryEntry entry) {
        if (entry == null) {
            return false;
        }

        if ("builtin".equals(entry.sourceType())) {
            return true;
        }

        Path file;
        if ("default-folder".equals(entry.sourceType()) || "builtin-folder".equals(entry.sourceType())) {
            file = Path.of(entry.sourceValue());
        } else {
            file = entry.resolveIn(skinsDirectory);
        }

        return file != null && Files.exists(file);
    }

}
