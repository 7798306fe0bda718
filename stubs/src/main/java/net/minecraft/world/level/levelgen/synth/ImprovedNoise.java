// Stand-in for Minecraft's ImprovedNoise: an own smooth value noise (random lattice values, quintic fade), in [-1, 1].
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

public final class ImprovedNoise {
    private final int[] permutation = new int[512];
    private final double[] values = new double[256];
    private final double xo;
    private final double yo;
    private final double zo;

    public ImprovedNoise(RandomSource random) {
        xo = random.nextDouble() * 256;
        yo = random.nextDouble() * 256;
        zo = random.nextDouble() * 256;
        for (int i = 0; i < 256; i++) {
            permutation[i] = i;
            values[i] = random.nextDouble() * 2 - 1;
        }
        for (int i = 0; i < 256; i++) {
            int j = i + random.nextInt(256 - i);
            int swap = permutation[i];
            permutation[i] = permutation[j];
            permutation[j] = swap;
            permutation[i + 256] = permutation[i];
        }
    }

    public double noise(double x, double y, double z) {
        x += xo;
        y += yo;
        z += zo;
        int xi = (int) Math.floor(x);
        int yi = (int) Math.floor(y);
        int zi = (int) Math.floor(z);
        double u = fade(x - xi);
        double v = fade(y - yi);
        double w = fade(z - zi);
        xi &= 255;
        yi &= 255;
        zi &= 255;
        double x00 = lerp(u, value(xi, yi, zi), value(xi + 1, yi, zi));
        double x10 = lerp(u, value(xi, yi + 1, zi), value(xi + 1, yi + 1, zi));
        double x01 = lerp(u, value(xi, yi, zi + 1), value(xi + 1, yi, zi + 1));
        double x11 = lerp(u, value(xi, yi + 1, zi + 1), value(xi + 1, yi + 1, zi + 1));
        return lerp(w, lerp(v, x00, x10), lerp(v, x01, x11));
    }

    private double value(int x, int y, int z) {
        // Each lattice corner holds a random value. Minecraft's ImprovedNoise uses gradient
        // vectors instead, so its noise is zero at lattice points and this stub's is not.
        return values[permutation[permutation[permutation[x] + y] + z]];
    }

    private static double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }
}
