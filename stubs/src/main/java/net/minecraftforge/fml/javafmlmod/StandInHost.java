// Stand-in for the game host: loads one mod, constructs its @Mod class and fires block, then item registration.
package net.minecraftforge.fml.javafmlmod;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class StandInHost {
    /**
     * Only the first [[mods]] entry's modId is taken, whereas Forge loads every mod listed in
     * mods.toml.
     */
    private static final Pattern MOD_ID = Pattern.compile("(?s)\\[\\[mods]].*?modId\\s*=\\s*\"([^\"]*)\"");

    private StandInHost() {
    }

    /** Usage: a mod jar or classes folder, then other mods' blocks as namespace:path=hardness. */
    public static void main(String[] args) throws Exception {
        String modId;
        try {
            modId = load(Path.of(args[0]), Arrays.copyOfRange(args, 1, args.length));
        } catch (RuntimeException exception) {
            System.err.println(exception.getMessage());
            System.exit(1);
            return;
        }
        for (Map.Entry<ResourceLocation, Block> entry : ForgeRegistries.BLOCKS.getEntries()) {
            if (entry.getKey().namespace().equals(modId)) {
                Block block = entry.getValue();
                System.out.println(entry.getKey() + " " + block.getClass().getSimpleName() + " hardness=" + block.defaultDestroyTime());
            }
        }
        for (Map.Entry<ResourceLocation, Item> entry : ForgeRegistries.ITEMS.getEntries()) {
            if (entry.getKey().namespace().equals(modId)) {
                Item item = entry.getValue();
                Object block = item instanceof BlockItem blockItem ? ForgeRegistries.BLOCKS.getKey(blockItem.getBlock()) : "-";
                System.out.println(entry.getKey() + " " + item.getClass().getSimpleName() + " block=" + block + " tab=" + item.getCreativeTab());
            }
        }
    }

    /**
     * Puts minecraft:stone (hardness 1.5) and the given blocks into the block registry, constructs the mod
     * and fires block, then item registration on its bus. Returns the mod id; the mod's exceptions pass on.
     */
    public static String load(Path mod, String... otherBlocks) throws Exception {
        for (String block : Stream.concat(Stream.of("minecraft:stone=1.5"), Arrays.stream(otherBlocks)).toList()) {
            int colon = block.indexOf(':');
            int equals = block.indexOf('=');
            ResourceLocation id = new ResourceLocation(block.substring(0, colon), block.substring(colon + 1, equals));
            ForgeRegistries.BLOCKS.register(id, new Block(BlockBehaviour.Properties.of().strength(Float.parseFloat(block.substring(equals + 1)))));
        }
        // The bus logs through log4j-api; its simple logger spares the warning that no log4j-core is present.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        IEventBus bus = BusBuilder.builder().setExceptionHandler((eventBus, event, listeners, index, throwable) -> { }).build();
        String modId;
        try (FileSystem jar = Files.isDirectory(mod) ? null : FileSystems.newFileSystem(mod)) {
            Path root = jar == null ? mod : jar.getPath("/");
            Matcher matcher = MOD_ID.matcher(Files.readString(root.resolve("META-INF/mods.toml")));
            if (!matcher.find()) {
                throw new IllegalStateException("No modId in the mods.toml of " + mod);
            }
            modId = matcher.group(1);
            construct(modId, root, new URLClassLoader(new URL[] {mod.toUri().toURL()}, StandInHost.class.getClassLoader()), bus);
        }
        // Fires RegisterEvent only for blocks, then items; Forge fires one for each of its many
        // registries.
        bus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        bus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        return modId;
    }

    private static void construct(String modId, Path root, ClassLoader loader, IEventBus bus) throws Exception {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, false, loader);
            Mod annotation = type.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId)) {
                FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext(bus);
                try {
                    type.getConstructor().newInstance();
                } catch (InvocationTargetException exception) {
                    // The mod's RuntimeException passes on unwrapped, whereas Forge wraps
                    // construction failures in its own mod-loading error.
                    throw exception.getCause() instanceof RuntimeException cause ? cause : exception;
                }
                return;
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root);
    }
}
