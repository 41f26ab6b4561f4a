package net.minecraft;

/** Stand-in for the game's ModelPart: the stand-in draws no geometry, so a part only names its layer. */
public record class_630(class_5601 layer) {
}
