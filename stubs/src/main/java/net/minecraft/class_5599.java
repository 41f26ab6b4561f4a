package net.minecraft;

/** Stand-in for the game's LoadedEntityModels. */
public class class_5599 {
    public class_630 method_32072(class_5601 layer) {
        return new class_630(layer);
    }
}
