package net.minecraft;

/** Stand-in for the game's ClientConnection: closing it makes the client leave the world. */
public class class_2535 {
    private final class_310 client;

    public class_2535(class_310 client) {
        this.client = client;
    }

    public void method_10747(class_2561 reason) {
        client.leaveWorld(reason.getString());
    }
}
