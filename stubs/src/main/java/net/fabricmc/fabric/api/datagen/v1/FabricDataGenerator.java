package net.fabricmc.fabric.api.datagen.v1;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Fabric API's data generator. Packs hold providers; no provider type is part of the
 * stand-in because the mod adds none, so a run creates the output folder and writes nothing.
 */
public final class FabricDataGenerator {
    private final Path outputDirectory;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(Path outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    public void run() throws IOException {
        Files.createDirectories(outputDirectory);
        System.out.println("Data generation: " + packs.size() + " pack(s), 0 file(s) written to " + outputDirectory);
    }

    public static final class Pack {
    }
}
