// Stand-in for Minecraft's BlockBehaviour: a block's properties, of which it keeps the hardness.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    private final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public float defaultDestroyTime() {
        return properties.destroyTime;
    }

    public static class Properties {
        private float destroyTime;

        public static Properties of() {
            return new Properties();
        }

        /**
         * Copies hardness alone; Minecraft's copy also takes resistance, sound and other settings.
         */
        public static Properties copy(BlockBehaviour block) {
            return of().strength(block.properties.destroyTime);
        }

        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }
    }
}
