package io.github.quavotor.libworks.machine.jade;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.StreamServerDataProvider;
import snownee.jade.api.config.IPluginConfig;

/**
 * Sends a machine's status to Jade: on the server, the status of a looked-at block entity of class {@code B} is
 * encoded with its stream codec into the block's server data, under this report's uid; {@link Client} decodes it on
 * the client and hands it to whatever writes the tooltip lines.
 *
 * @param <B> the machine's block entity class
 * @param <S> the status
 */
public final class MachineReport<B, S> implements StreamServerDataProvider<BlockAccessor, S> {

    private final Identifier uid;
    private final Class<B> type;
    private final Function<B, S> status;
    private final StreamCodec<RegistryFriendlyByteBuf, S> codec;

    /**
     * @param uid    the id both sides use, so the client finds what the server wrote
     * @param type   the block entity class that reports
     * @param status reads the status off a block entity
     * @param codec  the status's wire form
     */
    public MachineReport(Identifier uid, Class<B> type, Function<B, S> status,
                         StreamCodec<RegistryFriendlyByteBuf, S> codec) {
        this.uid = uid;
        this.type = type;
        this.status = status;
        this.codec = codec;
    }

    @Override
    public Identifier getUid() {
        return uid;
    }

    /** The looked-at machine's status, or null when the block entity is not a {@code B}. */
    @Override
    public @Nullable S streamData(BlockAccessor accessor) {
        // Jade hands over any block entity assignable to the registered class, or none: check before the cast.
        return type.isInstance(accessor.getBlockEntity()) ? status.apply(type.cast(accessor.getBlockEntity())) : null;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, S> streamCodec() {
        return codec;
    }

    /**
     * The client half of a {@link MachineReport}: adds the tooltip lines for the status the server wrote.
     *
     * @param <S> the status
     */
    public static final class Client<S> implements IBlockComponentProvider {

        private final MachineReport<?, S> report;
        private final BiConsumer<S, ITooltip> lines;

        /**
         * @param report the server half, whose uid and codec read the data back
         * @param lines  writes the lines for a status
         */
        public Client(MachineReport<?, S> report, BiConsumer<S, ITooltip> lines) {
            this.report = report;
            this.lines = lines;
        }

        @Override
        public Identifier getUid() {
            return report.getUid();
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // No data when the server had nothing to send (another block entity, or an older server): no lines.
            report.decodeFromData(accessor).ifPresent(status -> lines.accept(status, tooltip));
        }
    }
}
