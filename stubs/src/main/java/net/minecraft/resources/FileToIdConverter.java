// Stand-in for Minecraft's FileToIdConverter: maps "ns:<dir>/<path>.json" files to "ns:<path>" ids and back.
package net.minecraft.resources;

public final class FileToIdConverter {
    private final String directory;
    private final String extension;

    private FileToIdConverter(String directory, String extension) {
        this.directory = directory;
        this.extension = extension;
    }

    public static FileToIdConverter json(String directory) {
        return new FileToIdConverter(directory, ".json");
    }

    public Identifier fileToId(Identifier file) {
        String path = file.getPath();
        return Identifier.fromNamespaceAndPath(file.getNamespace(),
                path.substring(directory.length() + 1, path.length() - extension.length()));
    }

    /** Stand-in only: the directory under data/<ns>/ the host lists. */
    public String directory() {
        return directory;
    }
}
