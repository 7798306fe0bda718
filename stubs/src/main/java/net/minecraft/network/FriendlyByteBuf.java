// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf wrapper adding var ints and block positions.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends WrappedByteBuf {

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.VAR_INT.encode(this, value);
        return this;
    }

    public int readVarInt() {
        return ByteBufCodecs.VAR_INT.decode(this);
    }

    /** Three var ints: x, y, z. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeVarInt(pos.getX()).writeVarInt(pos.getY()).writeVarInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readVarInt(), readVarInt(), readVarInt());
    }
}
