// Stand-in host: the own terrain, plain deterministic columns from smooth value noise (overworld and nether).
package standin.worldgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;

/** A dimension's terrain: the blocks of one column, index 0 at {@link #minY}. */
public enum Terrain {
    /** Bedrock at minY, stone, 3 dirt, grass (some under short grass) or sand under water, water up to the sea level. */
    OVERWORLD(-64, 384) {
        @Override
        public void fill(RandomState randomState, int x, int z, BlockState[] column) {
            int surface = surface(randomState, x, z);
            column[0] = Blocks.BEDROCK.defaultBlockState();
            for (int y = minY + 1; y <= Math.max(surface, SEA_LEVEL); y++) {
                column[y - minY] = (y < surface - 3 ? Blocks.STONE : y < surface ? Blocks.DIRT
                        : y == surface ? surface < SEA_LEVEL ? Blocks.SAND : Blocks.GRASS_BLOCK
                        : Blocks.WATER).defaultBlockState();
            }
            // Short grass on about a quarter of the grass, so ore has cover to clear.
            if (surface >= SEA_LEVEL && (x * 0x9E3779B1 ^ z * 0x85EBCA77) >>> 30 == 0) {
                column[surface + 1 - minY] = Blocks.SHORT_GRASS.defaultBlockState();
            }
        }
    },
    /**
     * Bedrock floor and roof (y 0 and 127), netherrack up to a noisy floor (about y 22..62) and down from a noisy
     * ceiling (about y 92..116), a lava sea up to y 31 over low floors, air between.
     */
    NETHER(0, 128) {
        @Override
        public void fill(RandomState randomState, int x, int z, BlockState[] column) {
            int floor = 42 + (int) Math.floor(20 * randomState.noise("nether_floor").noise(x / 64.0, 0, z / 64.0));
            int ceiling = 104 + (int) Math.floor(12 * randomState.noise("nether_ceiling").noise(x / 48.0, 0, z / 48.0));
            for (int y = 0; y < 128; y++) {
                column[y] = (y == 0 || y == 127 ? Blocks.BEDROCK : y <= floor || y >= ceiling ? Blocks.NETHERRACK
                        : y <= LAVA_LEVEL ? Blocks.LAVA : Blocks.AIR).defaultBlockState();
            }
        }
    };

    public static final int SEA_LEVEL = 63;
    static final int LAVA_LEVEL = 31;

    final int minY;
    final int genDepth;

    Terrain(int minY, int genDepth) {
        this.minY = minY;
        this.genDepth = genDepth;
    }

    public int minY() {
        return minY;
    }

    public int genDepth() {
        return genDepth;
    }

    public abstract void fill(RandomState randomState, int x, int z, BlockState[] column);

    /** The overworld's top solid block: about y 45..87, gentle enough for patches (under 1 block per block). */
    public static int surface(RandomState randomState, int x, int z) {
        return 66 + (int) Math.floor(16 * randomState.noise("surface").noise(x / 160.0, 0, z / 160.0)
                + 5 * randomState.noise("surface_detail").noise(x / 40.0, 0, z / 40.0));
    }
}
