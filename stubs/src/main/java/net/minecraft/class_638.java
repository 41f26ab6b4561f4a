package net.minecraft;

import java.util.List;

/** Stand-in for the game's ClientWorld: only the players in it. */
public class class_638 {
    public final List<class_742> players;

    public class_638(List<class_742> players) {
        this.players = players;
    }
}
