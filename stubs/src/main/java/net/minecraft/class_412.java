package net.minecraft;

/** Stand-in for the game's ConnectScreen: no real network, the client enters a world on the address at once. */
public class class_412 extends class_437 {
    private class_412() {
        super(class_2561.method_43470("Connecting"));
    }

    /** The last argument is the game's cookie storage, which the stand-in does not keep. */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, Object cookies) {
        client.joinWorld(address, info);
    }
}
