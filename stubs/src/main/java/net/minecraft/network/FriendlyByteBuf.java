// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf wrapper adding var ints, strings, positions and ids.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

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

    public FriendlyByteBuf writeUtf(String value) {
        ByteBufCodecs.STRING_UTF8.encode(this, value);
        return this;
    }

    public String readUtf() {
        return ByteBufCodecs.STRING_UTF8.decode(this);
    }

    /** Three var ints: x, y, z. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeVarInt(pos.getX()).writeVarInt(pos.getY()).writeVarInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readVarInt(), readVarInt(), readVarInt());
    }

    /** As its "namespace:path" string. */
    public FriendlyByteBuf writeIdentifier(Identifier id) {
        return writeUtf(id.toString());
    }

    public Identifier readIdentifier() {
        return Identifier.parse(readUtf());
    }
}
