package net.minecraft;

/** Stand-in for the game's EntityModelLayer: a layer name. */
public record class_5601(String name) {
}
