// Stand-in host: registers the vanilla content: initialises the vanilla classes whose static fields register themselves.
package standin;

import java.util.List;

public final class Bootstrap {
    // Fluids before blocks (liquid blocks), blocks before items (block items), fluid types, then potions.
    private static final List<String> VANILLA = List.of(
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.neoforged.neoforge.common.NeoForgeMod",
            "net.minecraft.world.item.alchemy.Potions");

    /** Once, from the host's mod loading. */
    static void bootStrap() {
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException missing) {
                throw new IllegalStateException("Missing vanilla class " + name, missing);
            }
        }
    }
}
