package io.github.quavotor.fieldworks.gametest;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Declares the project's game tests.
 *
 * <p>Every test is an instance of the mod's own test-instance type ({@code fieldworks:code}),
 * registered in {@link RegisterGameTestsEvent} against a registered environment and the shared
 * platform structure.
 */
public final class FieldworksGameTests {

    /** Set only on the run that executes the suite. */
    private static final String OWN_RUN = "fieldworks.gametest";

    /** The platform structure every test runs on. */
    private static final Identifier PLATFORM = id("gametest/platform");

    /** The test-instance types the suite's tests use. */
    private static final DeferredRegister<MapCodec<? extends GameTestInstance>> TEST_TYPES =
            DeferredRegister.create(Registries.TEST_INSTANCE_TYPE, "fieldworks");

    static {
        // The id "code" gives the instance type fieldworks:code that every test below uses.
        TEST_TYPES.register("code", () -> CodeGameTest.CODEC);
    }

    private FieldworksGameTests() {
    }

    /**
     * Call once on the mod bus: the deferred register and the test listener must be attached
     * before registries are built.
     */
    public static void register(IEventBus modBus) {
        TEST_TYPES.register(modBus);
        modBus.addListener(FieldworksGameTests::registerTests);
        // The test-only content is registered only on the gametest run.
        if (Boolean.getBoolean(OWN_RUN)) {
            TestTank.register(modBus);
            TestCrude.register(modBus);
        }
    }

    private static void registerTests(RegisterGameTestsEvent event) {
        // An AllOf over an empty list sets nothing up, so the tests run in the level as it is.
        var environment = event.registerEnvironment(id("default"),
                new TestEnvironmentDefinition.AllOf(List.of()));
        var tests = new Registrar(event, environment);
        // The gallery's tests get an environment of their own.
        var galleryEnvironment = event.registerEnvironment(id("gallery"),
                new TestEnvironmentDefinition.AllOf(List.of()));
        // The gallery tests use their own environment so that they are grouped apart from the
        // others, even though both environments set nothing up.
        GalleryTests.register(new Registrar(event, galleryEnvironment));
        LoadTests.register(tests);
        DataTests.register(tests);
        PatchDiscTests.register(tests);
        OilFieldTests.register(tests);
        HandMiningTests.register(tests);
        HarvesterTests.register(tests);
        HarvestRecipeTests.register(tests);
        HarvestableBlockTests.register(tests);
        HarvesterWellTests.register(tests);
        HarvesterPowerTests.register(tests);
        HeldRecipeTests.register(tests);
        DrillingMudTests.register(tests);
        DrillingFluidTests.register(tests);
        HarvesterMenuTests.register(tests);
        FlooredWellTests.register(tests);
        FlatWorldTests.register(tests);
        CreativeTabTests.register(tests);
        TarTests.register(tests);
        HarvesterCraftingTests.register(tests);
    }

    /**
     * Every id of this suite lives in the fieldworks namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("fieldworks", path);
    }

    /**
     * Registers a test: the body is defined under the test's id and a {@link CodeGameTest} is
     * registered with the environment and the shared platform.
     */
    record Registrar(RegisterGameTestsEvent event, Holder<TestEnvironmentDefinition<?>> environment) {

        /**
         * The body is stored under the same id as the registered test, so a name reused in two
         * calls would clash.
         */
        void test(String name, int maxTicks, Consumer<GameTestHelper> body) {
            Identifier id = FieldworksGameTests.id(name);
            CodeGameTest.define(id, body);
            // Each test has the given tick limit, zero setup ticks, is required, and is not
            // rotated.
            event.registerTest(id, new CodeGameTest(id,
                    new TestData(environment, PLATFORM, maxTicks, 0, true, Rotation.NONE)));
        }
    }
}
