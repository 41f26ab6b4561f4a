package net.minecraft;

/** Stand-in for the game's player skin model type: field_41122 slim, field_41123 wide. */
public enum class_7920 {
    field_41122,
    field_41123
}
