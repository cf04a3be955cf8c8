/*
 * Registers one fossil block and one matching block item for each rock name when the mod is
 * constructed. Every game, Forge and fossil-mod class is reached through reflection, so none of
 * them is linked at compile time. The constructor calls registerRockFossils, which builds two
 * deferred registers, queues a block supplier and an item supplier for each rock, and then
 * attaches both registers to the mod event bus. Each block supplier copies properties from a
 * template block, and each item supplier wraps its block in a BlockItem on the fossil block tab.
 * Each helper finds its target member by name and parameter shape and throws when nothing matches.
 */
package com.cylavel.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Supplier;

import net.minecraftforge.fml.common.Mod;

@Mod(CylaVel.MOD_ID)
public final class CylaVel {
    public static final String MOD_ID = "cylavel";
    /**
     * Each name yields one block and one item registered as "fossil_" plus the name, for example
     * fossil_granite, in array order.
     */
    private static final String[] ROCKS = {
        "granite", "diorite", "gabbro", "shale", "claystone", "limestone",
        "conglomerate", "dolomite", "chert", "chalk", "rhyolite", "basalt",
        "andesite", "dacite", "quartzite", "slate", "phyllite", "schist",
        "gneiss", "marble",
    };

    /**
     * Any reflective failure is rethrown as IllegalStateException, so mod construction stops
     * instead of carrying on without the fossils.
     */
    public CylaVel() {
        try {
            registerRockFossils();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("CylaVel could not register its TFC fossil blocks", exception);
        }
    }

    private static void registerRockFossils() throws ReflectiveOperationException {
        Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
        Object blockRegistry = staticField(forgeRegistries, "BLOCKS");
        Object itemRegistry = staticField(forgeRegistries, "ITEMS");
        Class<?> deferredRegister = Class.forName("net.minecraftforge.registries.DeferredRegister");
        // Both registers are created under MOD_ID, so their entries are registered under the
        // cylavel namespace.
        Object blocks = createDeferredRegister(deferredRegister, blockRegistry);
        Object items = createDeferredRegister(deferredRegister, itemRegistry);
        // One register(String, Supplier) method serves both registers, since both are instances of
        // the same DeferredRegister class.
        Method register = findEntryRegistration(deferredRegister);

        for (String rock : ROCKS) {
            String name = "fossil_" + rock;
            // Nothing is built here; the template lookup and block construction run only when this
            // supplier is invoked.
            Supplier<Object> blockSupplier = () -> createFossilBlockUnchecked(rock, blockRegistry);
            // The returned registry entry is kept so that the item supplier can resolve the real
            // block later.
            Object block = register.invoke(blocks, name, blockSupplier);
            // This captures the registry entry, not a block, so the block must already be
            // resolvable by the time this item supplier runs.
            Supplier<Object> itemSupplier = () -> createBlockItemUnchecked(block);
            register.invoke(items, name, itemSupplier);
        }

        // The registers are attached only after every rock has been queued in both of them.
        Object modEventBus = modEventBus();
        attachDeferredRegister(deferredRegister, blocks, modEventBus);
        attachDeferredRegister(deferredRegister, items, modEventBus);
    }

    /**
     * Supplier.get cannot throw checked exceptions, so reflective failures here are wrapped in
     * IllegalStateException.
     */
    private static Object createFossilBlockUnchecked(String rock, Object blockRegistry) {
        try {
            Object template = registryValue(blockRegistry, "tfc", "rock/raw/" + rock);
            // A null lookup means the tfc rock block is absent, so plain minecraft:stone is used
            // instead; for chalk, tfc:rock/raw/chalk is tried first.
            if (template == null) {
                template = registryValue(blockRegistry, "minecraft", "stone");
            }
            if (template == null) {
                throw new IllegalStateException("No block-properties template was available for " + rock);
            }
            Class<?> properties = Class.forName("net.minecraft.world.level.block.state.BlockBehaviour$Properties");
            // The copy factory is static, so it is invoked with a null receiver and the template
            // block as its only argument.
            Object blockProperties = findPropertiesCopy(properties, template).invoke(null, template);
            Class<?> fossilBlock = Class.forName("com.github.teamfossilsarcheology.fossil.block.custom_blocks.FossilBlock");
            // This needs a public FossilBlock constructor whose single parameter is exactly
            // Properties.
            return fossilBlock.getConstructor(properties).newInstance(blockProperties);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create the " + rock + " fossil block", exception);
        }
    }

    private static Object createBlockItemUnchecked(Object blockEntry) {
        try {
            // blockEntry is the object returned by DeferredRegister.register; it must implement
            // Supplier, or the cast fails.
            Object block = ((Supplier<?>) blockEntry).get();
            Class<?> itemProperties = Class.forName("net.minecraft.world.item.Item$Properties");
            Object properties = itemProperties.getConstructor().newInstance();
            attachFossilCreativeTab(properties);
            Class<?> blockItem = Class.forName("net.minecraft.world.item.BlockItem");
            // The constructor is chosen by checking the actual block and properties objects with
            // isInstance, and the first compatible two-argument constructor is used.
            for (Constructor<?> constructor : blockItem.getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                if (parameters.length == 2 && parameters[0].isInstance(block) && parameters[1].isInstance(properties)) {
                    return constructor.newInstance(block, properties);
                }
            }
            throw new NoSuchMethodException("Compatible BlockItem constructor not found");
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create a TFC fossil block item", exception);
        }
    }

    /**
     * The first public arch$tab method whose single parameter accepts the FA_BLOCK_TAB value is
     * called on the item properties; if none exists, item creation fails.
     */
    private static void attachFossilCreativeTab(Object properties) throws ReflectiveOperationException {
        Class<?> modTabs = Class.forName("com.github.teamfossilsarcheology.fossil.item.ModTabs");
        Object fossilTab = staticField(modTabs, "FA_BLOCK_TAB");
        for (Method method : properties.getClass().getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getName().equals("arch$tab") && parameters.length == 1 && parameters[0].isInstance(fossilTab)) {
                method.invoke(properties, fossilTab);
                return;
            }
        }
        throw new NoSuchMethodException("Architectury creative-tab attachment method not found");
    }

    /**
     * The static create overload is chosen by testing the actual registry object against its first
     * parameter, and the mod id is passed as its String argument.
     */
    private static Object createDeferredRegister(Class<?> deferredRegister, Object registry) throws ReflectiveOperationException {
        for (Method method : deferredRegister.getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers())
                && method.getName().equals("create")
                && parameters.length == 2
                && parameters[0].isInstance(registry)
                && parameters[1] == String.class) {
                return method.invoke(null, registry, MOD_ID);
            }
        }
        throw new NoSuchMethodException("Compatible DeferredRegister.create method not found");
    }

    /**
     * The first method found is returned, which is any register method taking a String and a
     * Supplier or a subtype of Supplier.
     */
    private static Method findEntryRegistration(Class<?> deferredRegister) throws NoSuchMethodException {
        for (Method method : deferredRegister.getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getName().equals("register")
                && parameters.length == 2
                && parameters[0] == String.class
                && Supplier.class.isAssignableFrom(parameters[1])) {
                return method;
            }
        }
        throw new NoSuchMethodException("DeferredRegister entry registration method not found");
    }

    /**
     * This overload is told apart from the entry register method by having exactly one parameter
     * that accepts the event bus object.
     */
    private static void attachDeferredRegister(Class<?> deferredRegister, Object register, Object eventBus)
        throws ReflectiveOperationException {
        for (Method method : deferredRegister.getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getName().equals("register")
                && parameters.length == 1
                && parameters[0].isInstance(eventBus)) {
                method.invoke(register, eventBus);
                return;
            }
        }
        throw new NoSuchMethodException("DeferredRegister event-bus registration method not found");
    }

    /**
     * A ResourceLocation is built from namespace and path, for example ("tfc", "rock/raw/basalt"),
     * and passed to the registry's first single-argument getValue method that accepts it.
     */
    private static Object registryValue(Object registry, String namespace, String path) throws ReflectiveOperationException {
        Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");
        Object id = resourceLocation.getConstructor(String.class, String.class).newInstance(namespace, path);
        for (Method method : registry.getClass().getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getName().equals("getValue")
                && parameters.length == 1
                && parameters[0].isInstance(id)) {
                return method.invoke(registry, id);
            }
        }
        throw new NoSuchMethodException("Forge registry lookup method not found");
    }

    // The copy factory is matched by signature, not by name.
    private static Method findPropertiesCopy(Class<?> properties, Object template) throws NoSuchMethodException {
        // Only methods declared on Properties itself are searched; inherited methods are not
        // considered.
        for (Method method : properties.getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers())
                && method.getReturnType() == properties
                && parameters.length == 1
                && parameters[0].isInstance(template)) {
                return method;
            }
        }
        throw new NoSuchMethodException("Block properties copy method not found");
    }

    /**
     * Gets the static loading context through get and returns its mod event bus; both calls are
     * made reflectively.
     */
    private static Object modEventBus() throws ReflectiveOperationException {
        Class<?> loadingContext = Class.forName("net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext");
        Object context = loadingContext.getMethod("get").invoke(null);
        return loadingContext.getMethod("getModEventBus").invoke(context);
    }

    /**
     * Only public fields are found, and they are read as static with a null receiver; a missing
     * field throws NoSuchFieldException.
     */
    private static Object staticField(Class<?> owner, String name) throws ReflectiveOperationException {
        return owner.getField(name).get(null);
    }
}
