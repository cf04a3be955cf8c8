/*
 * Loads the mod's built classes with fossil:amber_ore at hardness 3 and tfc granite at 6.5, then
 * checks every block and item in the mod's namespace. A block whose path starts with fossil_ must
 * be exactly FossilBlock, and every other block exactly DropExperienceBlock. Each item must be a
 * BlockItem in the fossil block tab that wraps the block under its own id.
 */
package com.cylavel.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.Map;

import com.github.teamfossilsarcheology.fossil.block.custom_blocks.FossilBlock;
import com.github.teamfossilsarcheology.fossil.item.ModTabs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraftforge.fml.javafmlmod.StandInHost;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class CylaVelRegistrationTest {
    @Test
    void registersFossilAndAmberBlocksWithTheirItemsForEveryRock() throws Exception {
        StandInHost.load(Path.of("target/classes"), "fossil:amber_ore=3", "tfc:rock/raw/granite=6.5");

        int blocks = 0;
        for (Map.Entry<ResourceLocation, Block> entry : ForgeRegistries.BLOCKS.getEntries()) {
            if (entry.getKey().namespace().equals(CylaVel.MOD_ID)) {
                blocks++;
                // Comparing getClass with assertSame demands the exact class, so a subclass fails;
                // any path without the fossil_ prefix counts as an ore.
                Class<?> expected = entry.getKey().path().startsWith("fossil_") ? FossilBlock.class : DropExperienceBlock.class;
                assertSame(expected, entry.getValue().getClass(), entry.getKey().toString());
            }
        }
        int items = 0;
        for (Map.Entry<ResourceLocation, Item> entry : ForgeRegistries.ITEMS.getEntries()) {
            if (entry.getKey().namespace().equals(CylaVel.MOD_ID)) {
                items++;
                BlockItem item = assertInstanceOf(BlockItem.class, entry.getValue());
                assertSame(ForgeRegistries.BLOCKS.getValue(entry.getKey()), item.getBlock());
                assertSame(ModTabs.FA_BLOCK_TAB, item.getCreativeTab());
            }
        }
        // Item ids are unique and each maps to the block of the same id, so 40 items against 40
        // blocks means every block has exactly one item.
        assertEquals(40, blocks);
        assertEquals(40, items);
        // Granite takes the registered tfc rock's 6.5 for both kinds; diorite has no tfc entry, so
        // fossil blocks get stone's 1.5 and amber blocks the amber ore's 3.
        assertEquals(6.5f, hardness("fossil_granite"));
        assertEquals(6.5f, hardness("amber_granite"));
        assertEquals(1.5f, hardness("fossil_diorite"));
        assertEquals(3f, hardness("amber_diorite"));
    }

    /**
     * A name that was never registered gives null from getValue, so this throws
     * NullPointerException rather than failing an assertion.
     */
    private static float hardness(String name) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(CylaVel.MOD_ID, name)).defaultDestroyTime();
    }
}
