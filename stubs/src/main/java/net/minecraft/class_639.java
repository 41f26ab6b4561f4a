package net.minecraft;

/** Stand-in for the game's ServerAddress: host and port, 25565 when no port is given. */
public record class_639(String host, int port) {
    public static class_639 method_2950(String address) {
        int colon = address.lastIndexOf(':');
        if (colon < 0) {
            return new class_639(address, 25565);
        }
        return new class_639(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
