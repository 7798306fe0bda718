// Stand-in for Minecraft's ProblemReporter: told of values that failed to save or load (stand-in: as plain text).
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {
    };

    void report(String problem);
}
