package com.lanvedor.retailservices.framework.queue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * This is an archive handler that produces the serialized payload object of the
 * queue element as the content of the archival file.
 *
 */
public class ObjectArchiver implements ArchiveHandler {

    public byte[] getArchivableContent(QueueElement element) throws ArchivalException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        ObjectOutput output = null;

        try {
            //just encode the contents of the payload instead of the whole object hierarchy
            output = new ObjectOutputStream(byteStream);
            // Only the payload is serialized, not the QueueElement wrapper, so the archive holds
            // neither the element nor its key.
            output.writeObject(element.getObject());
            output.flush();
        } catch (Exception e) {
            throw new ArchivalException("Unable to get archive content for element: " + element.getKey(), e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        }

        // ByteArrayOutputStream still returns its bytes after the stream wrapping it is closed.
        return byteStream.toByteArray();
    }
}
