// Stand-in for Minecraft's CreativeModeTab, known by its name.
package net.minecraft.world.item;

public class CreativeModeTab {
    private final String name;

    public CreativeModeTab(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
