/*
 * Loads the mod's built classes with only tfc granite at 6.5 beside minecraft:stone, so no
 * fossil:amber_ore block exists. It then checks that the mod registers nothing but fossil_ blocks,
 * each exactly FossilBlock, and that each has a BlockItem of the same id in the fossil block tab
 * that wraps that very block.
 */
package com.cylavel.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import com.github.teamfossilsarcheology.fossil.block.custom_blocks.FossilBlock;
import com.github.teamfossilsarcheology.fossil.item.ModTabs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.javafmlmod.StandInHost;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class CylaVelRegistrationTest {
    @Test
    void registersOnlyFossilBlocksWithTheirItemsForEveryRock() throws Exception {
        StandInHost.load(Path.of("target/classes"), "tfc:rock/raw/granite=6.5");

        int blocks = 0;
        for (Map.Entry<ResourceLocation, Block> entry : ForgeRegistries.BLOCKS.getEntries()) {
            if (entry.getKey().namespace().equals(CylaVel.MOD_ID)) {
                blocks++;
                // Any block outside the fossil_ prefix fails here, with its id as the message, so
                // no ore block may be registered without the amber ore.
                assertTrue(entry.getKey().path().startsWith("fossil_"), entry.getKey().toString());
                assertSame(FossilBlock.class, entry.getValue().getClass());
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
        // Item ids are unique and each wraps the block of its own id, so 20 of each pairs every
        // block with one item.
        assertEquals(20, blocks);
        assertEquals(20, items);
        // Granite copies the tfc rock's 6.5, while diorite, with no tfc entry, falls back to
        // stone's 1.5.
        assertEquals(6.5f, ForgeRegistries.BLOCKS.getValue(new ResourceLocation(CylaVel.MOD_ID, "fossil_granite")).defaultDestroyTime());
        assertEquals(1.5f, ForgeRegistries.BLOCKS.getValue(new ResourceLocation(CylaVel.MOD_ID, "fossil_diorite")).defaultDestroyTime());
    }
}
