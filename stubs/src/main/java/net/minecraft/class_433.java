package net.minecraft;

/** Stand-in for the game's GameMenuScreen (the pause menu): Back to Game, Options... and Disconnect. */
public class class_433 extends class_437 {
    public class_433() {
        super(class_2561.method_43471("menu.game"));
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 102;
        int y = field_22790 / 4 + 8;
        method_37063(button("menu.returnToGame", x, y, b -> field_22787.method_1507(null)));
        // Does nothing here; in the game it opens the options screen.
        method_37063(button("menu.options", x, y + 24, b -> { }));
        method_37063(button("menu.disconnect", x, y + 48, b -> field_22787.leaveWorld("Disconnect")));
    }

    private static class_4185 button(String key, int x, int y, class_4185.class_4241 onPress) {
        return class_4185.method_46430(class_2561.method_43471(key), onPress).method_46434(x, y, 204, 20).method_46431();
    }
}
