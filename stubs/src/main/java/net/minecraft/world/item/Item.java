// Stand-in for Minecraft's Item, with the arch$tab setter that Architectury adds to Item.Properties.
package net.minecraft.world.item;

public class Item {
    private final CreativeModeTab creativeTab;

    public Item(Properties properties) {
        this.creativeTab = properties.creativeTab;
    }

    public CreativeModeTab getCreativeTab() {
        return creativeTab;
    }

    public static class Properties {
        private CreativeModeTab creativeTab;

        public Properties arch$tab(CreativeModeTab tab) {
            this.creativeTab = tab;
            return this;
        }
    }
}
