// Stand-in host: finds classes by a class annotation in the class bytes of the mods on the classpath, as loaders do.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Scans once, like the host's {@code @Mod} scan: every class file of each classpath root (directory or jar) that
 * holds a {@code META-INF/neoforge.mods.toml}. Class annotations are read with ASM, without loading the classes.
 */
public final class ClassScan {
    private static final ClassLoader LOADER = ClassScan.class.getClassLoader();
    /** Annotation descriptor → names of the classes carrying it, in name order. */
    private static Map<String, List<String>> found;

    /** Each class annotated with {@code annotation}, loaded and initialised, in name order. */
    public static synchronized List<Class<?>> classes(Class<? extends Annotation> annotation) {
        if (found == null) found = scan();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : found.getOrDefault(Type.getDescriptor(annotation), List.of())) {
            try {
                classes.add(Class.forName(name, true, LOADER));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    /** An instance of each class annotated with {@code annotation}, made with its public no-arg constructor. */
    public static <T> List<T> instances(Class<? extends Annotation> annotation, Class<T> type) {
        List<T> made = new ArrayList<>();
        for (Class<?> annotated : classes(annotation)) {
            try {
                made.add(type.cast(annotated.getConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct " + annotated.getName(), e);
            }
        }
        return made;
    }

    private static Map<String, List<String>> scan() {
        Map<String, List<String>> byAnnotation = new TreeMap<>();
        for (Path toml : paths("META-INF/neoforge.mods.toml")) {
            for (Path file : files(toml.getParent().getParent())) {
                if (!file.toString().endsWith(".class")) continue;
                try {
                    read(Files.readAllBytes(file), byAnnotation);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        byAnnotation.values().forEach(Collections::sort);
        return byAnnotation;
    }

    /** Each classpath entry's copy of {@code name} (a directory or a file); a jar is opened as a file system. */
    static List<Path> paths(String name) {
        List<Path> paths = new ArrayList<>();
        try {
            for (URL url : Collections.list(LOADER.getResources(name))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException open) {
                        // Already open: Path.of finds it.
                    }
                }
                paths.add(Path.of(uri));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return paths;
    }

    /** The regular files below {@code dir}. */
    static List<Path> files(Path dir) {
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(Files::isRegularFile).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void read(byte[] bytes, Map<String, List<String>> byAnnotation) {
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                byAnnotation.computeIfAbsent(descriptor, _ -> new ArrayList<>()).add(name);
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
