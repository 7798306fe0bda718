// Stand-in for NeoForge's IAttachmentHolder: reads and writes attachments of a holder.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public interface IAttachmentHolder {
    /** The attached value; a default is made and attached when there is none. */
    <T> T getData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }
}
