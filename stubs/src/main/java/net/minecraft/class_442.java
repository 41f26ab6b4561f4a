package net.minecraft;

/**
 * Stand-in for the game's TitleScreen: Singleplayer, Multiplayer and Minecraft Realms in a column,
 * Options... and Quit Game side by side below them, and the copyright text at the bottom right.
 * Only Quit Game does anything; the worlds and servers behind the others are not part of the stand-in.
 */
public class class_442 extends class_437 {
    private static final String COPYRIGHT = "Copyright Mojang AB. Do not distribute!";

    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 100;
        int y = field_22790 / 4 + 48;
        method_37063(button("menu.singleplayer", x, y, 200, b -> { }));
        method_37063(button("menu.multiplayer", x, y + 24, 200, b -> { }));
        method_37063(button("menu.online", x, y + 48, 200, b -> { }));
        method_37063(button("menu.options", x, y + 84, 98, b -> { }));
        method_37063(button("menu.quit", x + 102, y + 84, 98, b -> field_22787.scheduleStop()));
        int copyrightWidth = field_22793.method_1727(COPYRIGHT);
        method_37063(new class_7077(field_22789 - copyrightWidth - 2, field_22790 - 10, copyrightWidth, 10,
                class_2561.method_43470(COPYRIGHT), b -> { }));
    }

    private static class_4185 button(String key, int x, int y, int width, class_4185.class_4241 onPress) {
        return class_4185.method_46430(class_2561.method_43471(key), onPress).method_46434(x, y, width, 20).method_46431();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, class_2561.method_43470("MINECRAFT"), field_22789 / 2, 30, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
