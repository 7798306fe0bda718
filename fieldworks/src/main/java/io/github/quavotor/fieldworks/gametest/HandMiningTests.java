/*
 * Registers six game tests that each break one ore block once as a fake survival player holding a
 * given tool. Each test then checks the block's remaining amount and how many drop items lie near
 * it. Five go through mine, which generates and places a patch disc at its own chunk and works on
 * the first ore block found. The sixth uses mineUnpatched, which sets an ore block straight into
 * the level. Each helper fails and returns at the first mismatch and calls succeed only after
 * every check passes.
 */
package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.ore.OreBlock;
import io.github.quavotor.fieldworks.ore.OreMining;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.fieldworks.ore.PatchDisc;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/** Hand mining of ore blocks: each break takes units from the block's amount, by tool. */
final class HandMiningTests {
    private HandMiningTests() {}

    static void register(FieldworksGameTests.Registrar tests) {
        // The last argument is the number of units one break should take: 1 where the tool is
        // strong enough for the ore, 0 otherwise. The chunk x values step by eight, so each
        // generated disc sits apart from the others.
        tests.test("a_stone_pickaxe_takes_one_unit_of_iron_per_break", 20, helper ->
                mine(helper, OreResource.IRON, new ChunkPos(100, 180), Items.STONE_PICKAXE, 1));
        tests.test("a_wooden_pickaxe_takes_nothing_from_iron", 20, helper ->
                mine(helper, OreResource.IRON, new ChunkPos(108, 180), Items.WOODEN_PICKAXE, 0));
        tests.test("a_bare_hand_takes_nothing_from_coal", 20, helper ->
                mine(helper, OreResource.COAL, new ChunkPos(116, 180), Items.AIR, 0));
        tests.test("a_stone_pickaxe_takes_nothing_from_uranium", 20, helper ->
                mine(helper, OreResource.URANIUM, new ChunkPos(124, 180), Items.STONE_PICKAXE, 0));
        tests.test("an_iron_pickaxe_takes_one_unit_of_uranium_per_break", 20, helper ->
                mine(helper, OreResource.URANIUM, new ChunkPos(132, 180), Items.IRON_PICKAXE, 1));
        // An ore block placed outside a patch holds the default amount of its kind.
        tests.test("an_ore_block_outside_a_patch_yields_its_default_amount", 20,
                helper -> mineUnpatched(helper, OreResource.IRON));
    }

    /**
     * One break of an unpatched ore block with an iron pickaxe costs exactly
     * one unit of its {@code default_amount} and pays out one item.
     */
    private static void mineUnpatched(GameTestHelper helper, OreResource resource) {
        ServerLevel level = helper.getLevel();
        // The level calls below take world coordinates, so the position relative to the test
        // structure is converted first.
        BlockPos pos = helper.absolutePos(new BlockPos(1, 2, 1));
        OreBlock ore = FieldworksRegistries.ore(resource).get();
        level.setBlockAndUpdate(pos, ore.defaultBlockState());
        // The expected start is the resource's corpus default, since a block placed outside any
        // patch has no disc amount to take from.
        int amount = resource.corpus().defaultAmount();

        // Survival mode makes destroyBlock go through a tool-dependent break with drops; the tool
        // is set in the main hand before the break.
        ServerPlayer player = FakePlayerFactory.getMinecraft(level);
        player.setGameMode(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        player.gameMode.destroyBlock(pos);

        // One unit down after the one break.
        int remaining = OreMining.remaining(level, pos, ore);
        // With a default of, say, 8, exactly 7 must remain after the single iron-pickaxe break.
        if (remaining != amount - 1) {
            helper.fail("an unpatched " + resource.key() + " block should hold " + amount
                    + " and left " + remaining + " after one break");
            return;
        }
        // And one unit was paid.
        Item drop = BuiltInRegistries.ITEM.getValue(Identifier.parse(resource.drop()));
        // Sums the counts of all item entities of the drop kind within two blocks of the ore, so
        // items split over several entities are added together and other items are ignored.
        int paid = level.getEntities(EntityType.ITEM, new AABB(pos).inflate(2), e -> true)
                .stream().map(ItemEntity::getItem).filter(stack -> stack.is(drop))
                .mapToInt(ItemStack::getCount).sum();
        if (paid != 1) {
            helper.fail("an unpatched " + resource.key() + " block paid " + paid + ", expected 1");
            return;
        }
        helper.succeed();
    }

    private static void mine(
            GameTestHelper helper, OreResource resource, ChunkPos chunk, Item tool, int units) {
        ServerLevel level = helper.getLevel();
        Holder<Structure> structure = PatchDiscTests.resolve(helper, resource);
        // Without a resolved structure nothing can be generated, so the test returns without
        // calling succeed.
        if (structure == null) {
            return;
        }
        StructureStart start = PatchDiscTests.generate(level, structure, chunk);
        // The pattern binding supplies source, whose disc gives the expected starting amount; a
        // missing disc or a different first piece fails.
        if (!start.isValid() || !(start.getPieces().getFirst() instanceof PatchDisc.Source source)) {
            helper.fail(resource.key() + " generated no disc at " + chunk);
            return;
        }
        BoundingBox box = start.getBoundingBox();
        // Loading and placement both use the start's bounding box, and oresIn then scans that same
        // box for the ore blocks that were written.
        PatchDiscTests.loadChunks(level, box);
        PatchDiscTests.place(level, structure.value(), start, chunk, box);
        List<BlockPos> ores = PatchDiscTests.oresIn(level, box);
        if (ores.isEmpty()) {
            helper.fail(resource.key() + "'s disc placed nothing");
            return;
        }

        BlockPos pos = ores.getFirst();
        OreBlock ore = (OreBlock) level.getBlockState(pos).getBlock();
        // The starting amount is taken from the disc's amountPerBlock, not read from the block
        // before the break.
        int amount = source.disc().amountPerBlock();

        // A survival-mode hand break with the given tool.
        ServerPlayer player = FakePlayerFactory.getMinecraft(level);
        player.setGameMode(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool));
        player.gameMode.destroyBlock(pos);

        // Still a block: amount is decremented, not depleted.
        if (!(level.getBlockState(pos).getBlock() instanceof OreBlock)) {
            helper.fail("a hand break removed the " + resource.key() + " block, leaving "
                    + level.getBlockState(pos));
            return;
        }
        int remaining = OreMining.remaining(level, pos, ore);
        // Example: from 5 units a wooden pickaxe (units 0) must leave 5, and a stone pickaxe on
        // iron (units 1) must leave 4.
        if (remaining != amount - units) {
            helper.fail(resource.key() + " held " + amount + " and a break with " + tool
                    + " left " + remaining);
            return;
        }
        // And the items dropped match the units taken.
        Item drop = BuiltInRegistries.ITEM.getValue(Identifier.parse(resource.drop()));
        int paid = level.getEntities(EntityType.ITEM, new AABB(pos).inflate(2), e -> true)
                .stream().map(ItemEntity::getItem).filter(stack -> stack.is(drop))
                .mapToInt(ItemStack::getCount).sum();
        // For a zero-unit case, any drop of the resource's item near the block fails the test.
        if (paid != units) {
            helper.fail("a break with " + tool + " paid " + paid + " " + resource.drop()
                    + ", expected " + units);
            return;
        }
        helper.succeed();
    }
}
