package net.minecraft;

/** Stand-in for the game's PlayerEntityModel: the stand-in draws no geometry, so it keeps only whether the arms are thin (slim). */
public class class_591 {
    final boolean thinArms;

    public class_591(class_630 root, boolean thinArms) {
        this.thinArms = thinArms;
    }
}
