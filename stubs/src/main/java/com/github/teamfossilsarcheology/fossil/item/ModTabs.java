// Stand-in for the fossil mod's creative tabs.
package com.github.teamfossilsarcheology.fossil.item;

import net.minecraft.world.item.CreativeModeTab;

public final class ModTabs {
    public static final CreativeModeTab FA_BLOCK_TAB = new CreativeModeTab("fossil:fa_block_tab");

    private ModTabs() {
    }
}
