/*
 * Registers, through reflection, a fossil block, an amber block and a block item for each of them,
 * for every rock name, without linking to the Forge, Minecraft or fossil-mod classes at compile
 * time. The constructor creates deferred registers for blocks and items and queues a supplier per
 * entry. It then attaches both registers to the mod event bus, and the suppliers run when the
 * registers fire. Each block copies its properties from the TFC raw rock block of the same name,
 * and each item is a BlockItem placed in the fossil mod's block tab. Any missing class, field or
 * method ends as an IllegalStateException.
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
     * Each name yields the ids "fossil_<rock>" and "amber_<rock>" and the lookup path
     * "rock/raw/<rock>"; the twenty names give forty blocks and forty items.
     */
    private static final String[] ROCKS = {
        "granite", "diorite", "gabbro", "shale", "claystone", "limestone",
        "conglomerate", "dolomite", "chert", "chalk", "rhyolite", "basalt",
        "andesite", "dacite", "quartzite", "slate", "phyllite", "schist",
        "gneiss", "marble"
    };

    /**
     * Checked reflective failures are rewrapped unchecked, so mod construction stops with the
     * original cause attached.
     */
    public CylaVel() {
        try {
            registerRockVariants();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("CylaVel could not register its TFC fossil/amber blocks", exception);
        }
    }

    /**
     * The order matters: registries, registers and the entry method are resolved first, every
     * entry is queued, and only then are the registers attached to the event bus.
     */
    private static void registerRockVariants() throws ReflectiveOperationException {
        Class<?> registriesClass = Class.forName("net.minecraftforge.registries.ForgeRegistries");
        Object blockRegistry = staticField(registriesClass, "BLOCKS");
        Object itemRegistry = staticField(registriesClass, "ITEMS");

        Class<?> deferredRegisterClass = Class.forName("net.minecraftforge.registries.DeferredRegister");
        Object blocks = createDeferredRegister(deferredRegisterClass, blockRegistry);
        Object items = createDeferredRegister(deferredRegisterClass, itemRegistry);
        // Both registers are instances of the same class, so one lookup of register(String,
        // Supplier) serves blocks and items alike.
        Method registerEntry = findEntryRegistration(deferredRegisterClass);

        for (String rock : ROCKS) {
            String fossilId = "fossil_" + rock;

            // Create one fossil block and item per TFC rock variant.
            Supplier<Object> fossilBlock = () -> createFossilBlockUnchecked(rock, blockRegistry);
            // The returned registry handle is captured for the item supplier;
            // createBlockItemUnchecked casts it to Supplier and resolves the block only when the
            // item is built.
            Object fossil = registerEntry.invoke(blocks, fossilId, fossilBlock);
            // The cast gives the lambda a target type, which invoke's Object arguments alone
            // cannot supply.
            registerEntry.invoke(items, fossilId, (Supplier<Object>) () -> createBlockItemUnchecked(fossil));

            String amberId = "amber_" + rock;
            Supplier<Object> amberBlock = () -> createAmberBlockUnchecked(rock, blockRegistry);
            Object amber = registerEntry.invoke(blocks, amberId, amberBlock);
            registerEntry.invoke(items, amberId, (Supplier<Object>) () -> createBlockItemUnchecked(amber));
        }

        Object eventBus = modEventBus();
        attachDeferredRegister(deferredRegisterClass, blocks, eventBus);
        attachDeferredRegister(deferredRegisterClass, items, eventBus);
    }

    /**
     * Template order is tfc:rock/raw/<rock>, then minecraft:stone, then an exception; for "basalt"
     * the first lookup is tfc:rock/raw/basalt.
     */
    private static Object createFossilBlockUnchecked(String rock, Object blockRegistry) {
        try {
            Object template = registryValue(blockRegistry, "tfc", "rock/raw/" + rock);
            if (template == null) {
                template = registryValue(blockRegistry, "minecraft", "stone");
            }
            if (template == null) {
                throw new IllegalStateException("No block-properties template was available for " + rock);
            }

            Class<?> propertiesClass = Class.forName("net.minecraft.world.level.block.state.BlockBehaviour$Properties");
            Method copy = findPropertiesCopy(propertiesClass, template);
            // The copy factory is static, so it is invoked with a null receiver and returns a
            // fresh Properties built from the template.
            Object properties = copy.invoke(null, template);

            Class<?> fossilBlockClass = Class.forName("com.github.teamfossilsarcheology.fossil.block.custom_blocks.FossilBlock");
            // getConstructor needs a public constructor whose single parameter is exactly
            // Properties.
            Constructor<?> constructor = fossilBlockClass.getConstructor(propertiesClass);
            return constructor.newInstance(properties);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create the " + rock + " fossil block", exception);
        }
    }

    /**
     * Same steps as the fossil block, but the fallback template is fossil:amber_ore and the result
     * is a plain DropExperienceBlock.
     */
    private static Object createAmberBlockUnchecked(String rock, Object blockRegistry) {
        try {
            Object template = registryValue(blockRegistry, "tfc", "rock/raw/" + rock);
            if (template == null) {
                template = registryValue(blockRegistry, "fossil", "amber_ore");
            }
            if (template == null) {
                throw new IllegalStateException("No block-properties template was available for " + rock);
            }

            Class<?> propertiesClass = Class.forName("net.minecraft.world.level.block.state.BlockBehaviour$Properties");
            Method copy = findPropertiesCopy(propertiesClass, template);
            Object properties = copy.invoke(null, template);

            Class<?> dropExperienceBlockClass = Class.forName("net.minecraft.world.level.block.DropExperienceBlock");
            Constructor<?> constructor = dropExperienceBlockClass.getConstructor(propertiesClass);
            return constructor.newInstance(properties);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create the " + rock + " amber block", exception);
        }
    }

    /**
     * The argument is the handle returned by register, so get() resolves the block, and this may
     * only run once that block has been registered.
     */
    private static Object createBlockItemUnchecked(Object blockSupplier) {
        try {
            Object block = ((Supplier<?>) blockSupplier).get();
            Class<?> propertiesClass = Class.forName("net.minecraft.world.item.Item$Properties");
            Constructor<?> propertiesConstructor = propertiesClass.getConstructor();
            Object properties = propertiesConstructor.newInstance();
            attachFossilCreativeTab(properties);

            Class<?> blockItemClass = Class.forName("net.minecraft.world.item.BlockItem");
            for (Constructor<?> constructor : blockItemClass.getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                // The constructor is chosen by runtime instance checks rather than exact types;
                // the first public two-argument constructor that accepts this block and these
                // properties is used.
                if (parameters.length == 2 && parameters[0].isInstance(block) && parameters[1].isInstance(properties)) {
                    return constructor.newInstance(block, properties);
                }
            }
            throw new NoSuchMethodException("Compatible BlockItem constructor not found");
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create a TFC fossil/amber block item", exception);
        }
    }

    /**
     * Reads the FA_BLOCK_TAB field and calls the first public arch$tab method that accepts it. The
     * return value is discarded, so the tab only takes effect if the call changes this properties
     * object.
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
     * Matches a static create whose first parameter accepts the given registry and whose second is
     * a String. MOD_ID becomes the namespace of every entry, e.g. cylavel:fossil_granite.
     */
    private static Object createDeferredRegister(Class<?> deferredRegisterClass, Object registry) throws ReflectiveOperationException {
        for (Method method : deferredRegisterClass.getMethods()) {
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
     * Requiring a String first and a Supplier subtype second separates this overload from the
     * one-argument register that takes the event bus.
     */
    private static Method findEntryRegistration(Class<?> deferredRegisterClass) throws NoSuchMethodException {
        for (Method method : deferredRegisterClass.getMethods()) {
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
     * Calls the one-argument register that accepts the bus; the first match is invoked and the
     * loop ends.
     */
    private static void attachDeferredRegister(Class<?> deferredRegisterClass, Object register, Object eventBus) throws ReflectiveOperationException {
        for (Method method : deferredRegisterClass.getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getName().equals("register") && parameters.length == 1 && parameters[0].isInstance(eventBus)) {
                method.invoke(register, eventBus);
                return;
            }
        }
        throw new NoSuchMethodException("DeferredRegister event-bus registration method not found");
    }

    /**
     * Builds a ResourceLocation such as ("tfc", "rock/raw/shale") and returns whatever getValue
     * yields. A null result makes the callers fall back to their next template.
     */
    private static Object registryValue(Object registry, String namespace, String path) throws ReflectiveOperationException {
        Class<?> resourceLocationClass = Class.forName("net.minecraft.resources.ResourceLocation");
        Constructor<?> constructor = resourceLocationClass.getConstructor(String.class, String.class);
        Object id = constructor.newInstance(namespace, path);
        for (Method method : registry.getClass().getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getName().equals("getValue") && parameters.length == 1 && parameters[0].isInstance(id)) {
                return method.invoke(registry, id);
            }
        }
        throw new NoSuchMethodException("Forge registry lookup method not found");
    }

    /**
     * getDeclaredMethods is searched for a static method that returns Properties and takes one
     * argument accepting the template block, which is the shape of a copy factory; the first match
     * wins.
     */
    private static Method findPropertiesCopy(Class<?> propertiesClass, Object template) throws NoSuchMethodException {
        for (Method method : propertiesClass.getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers())
                && method.getReturnType() == propertiesClass
                && parameters.length == 1
                && parameters[0].isInstance(template)) {
                return method;
            }
        }
        throw new NoSuchMethodException("Block properties copy method not found");
    }

    /**
     * Gets the loading context through its static get(), then asks that context for the mod event
     * bus.
     */
    private static Object modEventBus() throws ReflectiveOperationException {
        Class<?> contextClass = Class.forName("net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext");
        Object context = contextClass.getMethod("get").invoke(null);
        return contextClass.getMethod("getModEventBus").invoke(context);
    }

    /**
     * getField finds only public fields, inherited ones included, and the null receiver reads the
     * static value.
     */
    private static Object staticField(Class<?> type, String name) throws ReflectiveOperationException {
        return type.getField(name).get(null);
    }
}
