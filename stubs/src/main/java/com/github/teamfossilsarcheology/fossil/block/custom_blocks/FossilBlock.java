// Stand-in for the fossil mod's FossilBlock.
package com.github.teamfossilsarcheology.fossil.block.custom_blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FossilBlock extends Block {
    public FossilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
