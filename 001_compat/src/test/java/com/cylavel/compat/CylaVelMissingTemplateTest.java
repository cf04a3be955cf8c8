/*
 * Loads the mod with only minecraft:stone in the block registry and expects an
 * IllegalStateException naming granite, thrown after fossil_granite is registered but before
 * amber_granite.
 */
package com.cylavel.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.javafmlmod.StandInHost;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class CylaVelMissingTemplateTest {
    @Test
    void amberWithoutTfcRockOrAmberOreStopsRegistration() {
        IllegalStateException exception = assertThrows(IllegalStateException.class, () -> StandInHost.load(Path.of("target/classes")));

        assertEquals("No block-properties template was available for granite", exception.getMessage());
        // Hardness 1.5 matches minecraft:stone, the only block load put in; the failure leaves
        // this earlier entry in the static registry.
        assertEquals(1.5f, ForgeRegistries.BLOCKS.getValue(new ResourceLocation(CylaVel.MOD_ID, "fossil_granite")).defaultDestroyTime());
        assertNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(CylaVel.MOD_ID, "amber_granite")));
    }
}
