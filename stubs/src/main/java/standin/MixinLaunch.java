// Stand-in host part: applies the mixin configs the mods' neoforge.mods.toml name, through the real Mixin library.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

/** The host's Mixin service (META-INF/services); {@link #apply()} defines each transformed target before it loads. */
public final class MixinLaunch extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.MixinLaunch");
    private static final ClassLoader LOADER = MixinLaunch.class.getClassLoader();
    private static final Pattern CONFIG = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");

    private @Nullable IMixinTransformerFactory factory;

    /** Once per JVM, before anything loads a target class. */
    static void apply() {
        MixinBootstrap.init();
        configs().forEach(Mixins::addConfiguration);
        Set<Config> configs = new LinkedHashSet<>(Mixins.getConfigs());
        MixinEnvironment environment = MixinEnvironment.getCurrentEnvironment();
        // Made only now: making it earlier would fix the environment before the DEFAULT phase begins.
        IMixinTransformer transformer = ((MixinLaunch) MixinService.getService()).factory.createTransformer();
        // Selecting the configs (any name does) prepares their mixins, which fills each config's targets.
        transformer.couldTransformClass(environment, MixinLaunch.class.getName());
        // Unlike a launcher that transforms each class as its loader reads it, every target of
        // every config is transformed and defined here up front, through a private lookup on a
        // class of the same package; a target that is already loaded fails with the
        // IllegalStateException below.
        for (Config config : configs) {
            for (String target : config.getConfig().getTargets()) {
                try {
                    byte[] bytes = transformer.transformClass(environment, target, bytes(target));
                    MethodHandles.privateLookupIn(neighbour(target, bytes), MethodHandles.lookup()).defineClass(bytes);
                } catch (IOException | ReflectiveOperationException | LinkageError e) {
                    throw new IllegalStateException("Couldn't apply " + config.getName() + " to " + target
                            + " (was it loaded before the host started?)", e);
                }
                LOGGER.info("Mixin config {} applied to {}", config.getName(), target);
            }
        }
    }

    /** The configs named by [[mixins]] tables in every META-INF/neoforge.mods.toml on the classpath. */
    private static Set<String> configs() {
        Set<String> configs = new LinkedHashSet<>();
        try {
            for (URL toml : Collections.list(LOADER.getResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = toml.openStream()) {
                    for (String table : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\[\\[")) {
                        Matcher config = CONFIG.matcher(table);
                        // The config names are found by a regular expression, not a TOML parser:
                        // only the first double-quoted config key of each [[mixins]] table is
                        // read, so other TOML forms of that key are not found.
                        if (table.startsWith("mixins]]") && config.find()) configs.add(config.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return configs;
    }

    private static byte[] bytes(String className) throws IOException {
        try (InputStream in = LOADER.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) throw new IOException("No class file for " + className);
            return in.readAllBytes();
        }
    }

    /**
     * A class of the target's package that the target names, so a lookup may define the target beside it; loading
     * it (not initialising) loads only its supertypes.
     */
    private static Class<?> neighbour(String target, byte[] bytes) throws ClassNotFoundException {
        String internal = target.replace('.', '/');
        String pkg = internal.substring(0, internal.lastIndexOf('/') + 1);
        Set<String> named = new LinkedHashSet<>();
        new ClassReader(bytes).accept(new ClassRemapper(new ClassNode(), new Remapper() {
            @Override
            public String map(String name) {
                if (name.startsWith(pkg) && name.indexOf('/', pkg.length()) < 0 && !name.startsWith(internal)) named.add(name);
                return name;
            }
        }), 0);
        if (named.isEmpty()) throw new ClassNotFoundException("No class beside " + target + " to define it with");
        return Class.forName(named.iterator().next().replace('/', '.'), false, LOADER);
    }

    @Override
    public String getName() {
        return "standin";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public MixinEnvironment.Phase getInitialPhase() {
        return MixinEnvironment.Phase.DEFAULT;
    }

    @Override
    public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory offered) factory = offered;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public @Nullable ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public @Nullable IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public @Nullable IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public @Nullable InputStream getResourceAsStream(String name) {
        return LOADER.getResourceAsStream(name);
    }

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, LOADER);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, LOADER);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, LOADER);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /** The class as its file on the classpath has it (no other transformers run here). */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        if (LOADER.getResource(name.replace('.', '/') + ".class") == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        new ClassReader(bytes(name)).accept(node, readerFlags);
        return node;
    }

    /** Mixin's global properties (its "blackboard"), kept in a map for the JVM. */
    public static final class Properties implements IGlobalPropertyService {
        private static final Map<String, Object> VALUES = new HashMap<>();

        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        public <T> T getProperty(IPropertyKey key) {
            return getProperty(key, null);
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            VALUES.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) VALUES.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = VALUES.get(((Key) key).name());
            return value == null ? defaultValue : value.toString();
        }
    }
}
