package io.github.quavotor.fieldworks.harvester;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Everything a harvester's screens show about its state, sent as one packet.
 *
 * @param takesFuel            whether the machine has a fuel slot
 * @param takesEnergy          whether the machine takes FE
 * @param burnLeft             burn time left of the current fuel
 * @param burnTotal            the burn time the current fuel started with
 * @param burnPerOperation     the burn time one operation costs
 * @param energy               the FE stored
 * @param energyCapacity       the FE that can be stored
 * @param progress             ticks spent on the current operation
 * @param operationTicks       the current operation's length in ticks
 * @param idle                 why the machine is idle, or empty while it works
 * @param drillingFluid        the drilling fluid tank's fluid
 * @param drillingAmount       the drilling fluid tank's amount
 * @param product              the product tank's fluid
 * @param productAmount        the product tank's amount
 * @param tankCapacity         a tank's capacity: both tanks hold the same
 */
public record HarvesterStatus(
        boolean takesFuel, boolean takesEnergy, int burnLeft, int burnTotal, int burnPerOperation,
        int energy, int energyCapacity, int progress, int operationTicks, Optional<OperationChoice.IdleReason> idle,
        Fluid drillingFluid, int drillingAmount, Fluid product, int productAmount, int tankCapacity) {

    /** The idle reason travels as its ordinal. */
    private static final StreamCodec<ByteBuf, Optional<OperationChoice.IdleReason>> IDLE =
            ByteBufCodecs.optional(ByteBufCodecs.idMapper(ordinal -> OperationChoice.IdleReason.values()[ordinal],
                    Enum::ordinal));

    /** Fluids travel by their registry entry. */
    private static final StreamCodec<RegistryFriendlyByteBuf, Fluid> FLUID =
            ByteBufCodecs.registry(Registries.FLUID);

    /** The wire form, one writer and one reader for every field, in the same order. */
    public static final StreamCodec<RegistryFriendlyByteBuf, HarvesterStatus> STREAM_CODEC = StreamCodec.of(
            (buf, status) -> {
                // The writes here, the reads below and the record's components are in the same
                // order; a new field goes in at the same place in all three.
                buf.writeBoolean(status.takesFuel);
                buf.writeBoolean(status.takesEnergy);
                buf.writeVarInt(status.burnLeft);
                buf.writeVarInt(status.burnTotal);
                buf.writeVarInt(status.burnPerOperation);
                buf.writeVarInt(status.energy);
                buf.writeVarInt(status.energyCapacity);
                buf.writeVarInt(status.progress);
                buf.writeVarInt(status.operationTicks);
                // Encoded by ordinal, so both ends need the same IdleReason constants in the same
                // order.
                IDLE.encode(buf, status.idle);
                // A fluid is sent as its registry entry, so both ends need the same fluid
                // registry.
                FLUID.encode(buf, status.drillingFluid);
                buf.writeVarInt(status.drillingAmount);
                FLUID.encode(buf, status.product);
                buf.writeVarInt(status.productAmount);
                buf.writeVarInt(status.tankCapacity);
            },
            buf -> new HarvesterStatus(buf.readBoolean(), buf.readBoolean(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    IDLE.decode(buf),
                    FLUID.decode(buf), buf.readVarInt(), FLUID.decode(buf), buf.readVarInt(), buf.readVarInt()));

    /** An all-empty status, for before any has been received. */
    public static final HarvesterStatus BLANK = new HarvesterStatus(false, false,
            0, 0, 0, 0, 0, 0, 0, Optional.empty(), Fluids.EMPTY, 0, Fluids.EMPTY, 0, 0);

    /** The drilling fluid tank's stack, empty when it holds nothing. */
    public FluidStack drillingFluidStack() {
        // An amount of 0 or less gives the empty stack, whatever fluid the field names.
        return drillingAmount <= 0 ? FluidStack.EMPTY : new FluidStack(drillingFluid, drillingAmount);
    }

    /** The product tank's stack, empty when it holds nothing. */
    public FluidStack productStack() {
        return productAmount <= 0 ? FluidStack.EMPTY : new FluidStack(product, productAmount);
    }

    /** How far through its operation the machine is, from 0 to 1. */
    public float progressFraction() {
        // 3 ticks of 8 gives 0.375; a progress past the length still shows 1, and a length of 0
        // shows 0 instead of dividing by it.
        return operationTicks <= 0 ? 0 : Math.min(1, (float) progress / operationTicks);
    }

    /** How many operations the burn time left covers, as the fuel gauge is read. */
    public float burnOperations() {
        // Not clamped: 450 left at 200 per operation reads 2.25.
        return burnPerOperation <= 0 ? 0 : (float) burnLeft / burnPerOperation;
    }

    /** How much of the current fuel is left, from 0 to 1, as the fuel gauge is drawn. */
    public float burnFraction() {
        // A burnTotal of 0, before any fuel was lit, reads as empty; a burnLeft above the total
        // still draws as full.
        return burnTotal <= 0 ? 0 : Math.min(1, (float) burnLeft / burnTotal);
    }
}
