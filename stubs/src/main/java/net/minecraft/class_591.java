package net.minecraft;

/** Stand-in for the game's PlayerEntityModel: a root part and whether the arms are thin (slim). */
public class class_591 {
    final class_630 root;
    final boolean thinArms;

    public class_591(class_630 root, boolean thinArms) {
        this.root = root;
        this.thinArms = thinArms;
    }
}
