package com.lanvedor.retailservices.framework.queue;

/**
 * The interface that must be implemented by archive handlers for specific applications.
 * An archive handler will decide what to archive for that application. By default, the
 * entire object is archived. Note that the bytes contained in the content array will be written
 * directly to the archive file.
 */
public interface ArchiveHandler {
    /**
     * Gets the content to be written to the archive file.
     *
     * @param element the queue element
     * @return byte[] the byte array to be written to the archive file
     * @throws ArchivalException When an unrecoverable internal error occurs
     */
    public byte[] getArchivableContent(QueueElement element) throws ArchivalException;
}
