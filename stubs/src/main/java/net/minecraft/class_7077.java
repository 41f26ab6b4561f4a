package net.minecraft;

/** Stand-in for the game's PressableTextWidget: a button drawn as plain text (the title screen's copyright line). */
public class class_7077 extends class_4185 {
    public class_7077(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message, onPress);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27535(null, method_25369(), method_46426(), method_46427(), 0xFFFFFFFF);
    }
}
