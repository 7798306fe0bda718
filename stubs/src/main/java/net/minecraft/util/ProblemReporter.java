// Stand-in for Minecraft's ProblemReporter: only the discarding one is used, so it is never told anything.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
