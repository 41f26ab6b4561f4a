package net.minecraft;

/** Stand-in for the game's AssetInfo; class_10726 is a texture asset (id and texture path). */
public interface class_12079 {
    record class_10726(class_2960 comp_3626, class_2960 comp_3627) implements class_12079 {
    }
}
