package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.QueueException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.FileUtil;
import com.lanvedor.retailservices.framework.util.FormatHelper;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This is the default implementation of the QueuePersistenceMechanism interface. It uses the file system
 * as a storage mechanism and hence assumes that the bean used to store information in the queue is
 * serializable. The class also assumes that the queue name parameters in the config XML do not include any
 * invalid characters in them (for instance '\' under Windows). If duplicate queue names have an overlap in
 * the letter case such as "Qwer123" and "qwer123" these queue names will be considered as being the same as
 * they will have the same queue location and will perform queue operations on files in the same location.
 *
 *
 */
public class FilePersistenceImpl implements QueuePersistenceMechanism {

    /**
     * queueDirectory must be set before init() runs, either by init(String, ParamsMap) or by
     * setQueueDirectory. init() uses it without a null check.
     */
    private File queueDirectory = null;
    private File archiveDir = null;
    private File invalidArchiveDir = null;
    private String archiveFileExtension = null;
    private String queueName = null;
    private ArchiveHandler archiveHandler = null;

    /**
     * Default implementation of initialiation. Child classes will be able to implement the QueuePersistenceMechanism.init(String, ParamsMap)
     * and use this init() if desired. Or they may wish to do their own initialization by just implementing the QueuePersistenceMechanism.init(String, ParamsMap)
     * method in a different manner.
     */
    public void init() {
        // Defaults apply only to fields still null, so values from the config or the setters
        // always win. An empty extension names archive files by key alone.
        if (this.archiveHandler == null) {
            this.archiveHandler = new DefaultArchiver();
        }
        if (this.archiveFileExtension == null) {
            this.archiveFileExtension = "";
        }

        if (queueDirectory != null && archiveDir != null && invalidArchiveDir == null) {
            // The invalid archive location defaults to a directory next to the queueDirectory.
            // It'll get created in the next following if/then.
        }

        if (!queueDirectory.exists()) {
            queueDirectory.mkdirs();
        }

        // Default directories sit beside the queue directory. A queue at data/q1 archives to
        // data/archive and invalidates to data/invalid, and every queue under data shares them. A
        // configured archiveDir is not created here; archive() later creates its subdirectories.
        if (archiveDir == null) {
            // Default the archive location to the queue's parent directory/archive
            archiveDir = new File(queueDirectory.getParentFile(), "archive");

            if (!archiveDir.exists()) {
                archiveDir.mkdirs();
            }
        }
        if (invalidArchiveDir == null) {
            // Default the invalid archive location to the queue's parent directory/invalid
            invalidArchiveDir = new File(queueDirectory.getParentFile(), "invalid");

            if (!invalidArchiveDir.exists()) {
                invalidArchiveDir.mkdirs();
            }
        }
    }

    public void init(String queueName, ParamsMap config) throws ConfigurationException {
        this.queueName = queueName;
        queueDirectory = FileUtil.getDataFileLocation(config.get("queueLocation"));
        archiveDir = FileUtil.getDataFileLocation(config.get("archiveLocation"));
        invalidArchiveDir = FileUtil.getDataFileLocation(config.get("invalidArchiveLocation"));
        // May be null when the key is absent; init() then replaces it with "".
        archiveFileExtension = config.get("archiveFileExtension");
        FrameworkLogger.startupLog.info("Queue: " + queueName + ": archiveFileExtension set to: " + archiveFileExtension);
        String handlerClassname= config.get("archiveHandler");
        // The named class needs an accessible no-arg constructor. Without this param, init()
        // installs DefaultArchiver. A class that does not implement ArchiveHandler fails with a
        // ClassCastException, which is not wrapped.
        if (handlerClassname != null) {
            try {
                archiveHandler = (ArchiveHandler)Class.forName(handlerClassname).newInstance();
            } catch (InstantiationException e) {
                throw new ConfigurationException(queueName + ": Invalid configuration for param: 'archiveHandler'" + handlerClassname, e);
            } catch (IllegalAccessException e) {
                throw new ConfigurationException(queueName + ": Invalid configuration for param: 'archiveHandler'" + handlerClassname, e);
            } catch (ClassNotFoundException e) {
                throw new ConfigurationException(queueName + ": Invalid configuration for param: 'archiveHandler'" + handlerClassname, e);
            }
        }
        FrameworkLogger.startupLog.info("Queue: " + queueName + ": archiveHandlerClass set to: " + handlerClassname);

        // Runs last so that it only fills in what the config left null.
        init();
    }

    /**
     * This method gets the list of keys for objects that are contained in this queue.
     * File names are sorted with a case insensitive compare
     */
    public LinkedList getKeyList() throws QueueException {
        LinkedList keys = new LinkedList();

        // mkdir creates only the last level. The check below turns a failed or non-directory path
        // into a QueueException.
        if (!queueDirectory.exists()) {
            queueDirectory.mkdir();
        }

        if (!queueDirectory.exists() || !queueDirectory.isDirectory()) {
            throw new QueueException("Unable to use directory " + queueDirectory.getAbsolutePath());
        }

        String[] fileNames = queueDirectory.list(QueueFilter.instance);
        List keyList = new ArrayList();
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            // The key is the name without its last extension, so "order.1.que" gives the key
            // "order.1".
            keyList.add(fileName.substring(0, fileName.lastIndexOf(".")));
        }

        // Case-insensitive and stable: ["b2", "A1", "a3"] sorts to ["A1", "a3", "b2"].
        Collections.sort(keyList, String.CASE_INSENSITIVE_ORDER);
        keys.addAll(keyList);

        return keys;
    }

    /**
     * Reads an object with the specified key from the file corresponding to the key. If the file
     * is not found, this method throws a NoSuchElementException. If the file is written badly or is garbled etc, then
     * the method throws a BadElementException. Null is never returned!
     */
    public QueueElement read(String key) throws QueueReadException, NoSuchElementException, BadElementException {
        File file = new File(queueDirectory, key + ".que");
        InputStream inputStream = null;

        // Checking before opening separates a missing file (NoSuchElementException) from an
        // unreadable one (QueueReadException).
        if (!file.exists()) {
            throw new NoSuchElementException("No file found for key: " + key);
        }

        if (!file.canRead()) {
            throw new QueueReadException("Cannot read file: " + file.getAbsolutePath());
        }

        try {
            inputStream = new FileInputStream(file);
            ObjectInput input = new ObjectInputStream(inputStream);
            return (QueueElement)input.readObject();
        } catch (FileNotFoundException fnfe) {
            // Covers a file removed by another process between the exists check and the open.
            throw new NoSuchElementException("No file found for key: " + key, fnfe);

        } catch (StreamCorruptedException sce) {
            throw new BadElementException("Invalid content in queue file: " + file + ".", sce);

        } catch (InterruptedIOException iioe) {
            throw new QueueReadException("Invalid content in queue file: " + file, iioe);

        } catch (IOException ioe) {
            throw new BadElementException("Invalid content in queue file: " + file + ".", ioe);

        } catch (ClassNotFoundException cnfe) {
            throw new BadElementException("Invalid content in queue file: " + file + ".", cnfe);

        } catch (RuntimeException e) {
            throw new BadElementException("Unable to read object from queue file: " + file + ".", e);
        }

        finally {
            // Only the file stream is closed. That releases the file handle under the
            // ObjectInputStream.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Removes the file containing the object with the specified key from the queue. When the method
     * returns, the file does not exist in the queue. If the file is not found, a NoSuchElementException is thrown.
     */
    public void remove(String key) throws ElementRemovalException, NoSuchElementException {

        File file = new File(queueDirectory, key + ".que");

        if (!file.exists()) {
            throw new NoSuchElementException("No file found for key: " + key);
        }

        if (!file.delete()) {
            throw new ElementRemovalException("Unable to delete queue file " + file);
        }
    }

    public int purge() throws QueueException {
        // Deletes every entry in the directory, not only .que files. A subdirectory is removed
        // only if empty. All deletions are tried before throwing, so a failed purge can still
        // delete some files.
        File[] filesArray = queueDirectory.listFiles();
        int deleted = 0;

        for (int i = 0; i < filesArray.length; i++) {
            if (filesArray[i].delete()) {
                deleted++;
            }
        }

        if (deleted != filesArray.length) {
            throw new QueueException("Could not purge directory. There were " + filesArray.length + " in the queue. Files deteled: " + deleted);
        }

        return deleted;
    }

    /**
     * Writes the object to the queue file. If the underlying queue file exists, it is overwritten.
     */
    public void write(String key, QueueElement object) throws QueueStoreException {

        File file = new File(queueDirectory, key + ".que");

        // Serialize the element first, then write the bytes directly to the file
        OutputStream outputStream = null;

        try {
            // Serializing to memory first means a serialization failure throws before
            // FileOutputStream truncates an existing queue file.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutput output = new ObjectOutputStream(byteStream);
            output.writeObject(object);
            output.flush();

            // Opening truncates any existing file. A failure during the write can leave a partial
            // file.
            outputStream = new FileOutputStream(file);
            outputStream.write(byteStream.toByteArray());

        } catch (Exception e) {
            throw new QueueStoreException("Unable to write object for key: " + key + " to file: " + file, e);

        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Archives the element with the specified given key.
     * The archive file name is the same as the queue file name used by this implementation.
     */
    public void archive(String key) throws ArchivalException {
        archive(key, key);
    }

    /**
     * Archives the element with the specified given key and gives it the new name specified.
     * If an archive with the new key already exists an attempt is made to rename the existing archive,
     * and then store the current element as the archive with the new key given
     */
    public void archive(String key, String newKey) throws ArchivalException {
        File file = new File(queueDirectory, key + ".que");

        if (!file.exists()) {
            throw new ArchivalException("File: " + file.getAbsolutePath() + " not found");
        }

        // The element is read before anything is written. A bad element fails archival and stays
        // in the queue.
        QueueElement element = null;
        try {
            element = read(key);
        } catch (QueueReadException e) {
            throw new ArchivalException("Unable to archive object for key: " + key, e);
        } catch (NoSuchElementException e) {
            throw new ArchivalException("Unable to archive object for key: " + key, e);
        } catch (BadElementException e) {
            throw new ArchivalException("Unable to archive object for key: " + key, e);
        }

        // The handler runs before any directory is created, so a handler failure leaves the file
        // system unchanged.
        byte[] archivableContent = archiveHandler.getArchivableContent(element);

        File archiveTarget;
        File currentArchiveSubdir;
        try {
            // The subdirectory comes from the payload's store and register numbers plus today's
            // date, so the payload must be a RequestBean.
            currentArchiveSubdir = getArchiveSubdirectory(this.archiveDir, element);
        } catch (InvalidElementException e) {
            throw new ArchivalException("Unable to create the subdirectories for key: " + key, e);
        }
        if (!currentArchiveSubdir.exists()) {
            currentArchiveSubdir.mkdirs();
        }
        // The target is <archiveDir>/<store>/<register>/<yyyy-MM-dd>/<newKey><extension>. The
        // register level is left out when it is null.
        archiveTarget = new File(currentArchiveSubdir, newKey + this.archiveFileExtension);

        try {
            archiveFile(file, archiveTarget, archivableContent);
        } catch (ArchivalException ae) {
            // archiveFile opens with CREATE_NEW, so an existing target fails with
            // FileAlreadyExistsException as the cause. Only that case leads to a rollover; any
            // other failure is rethrown.
            if (!(ae.getCause() instanceof FileAlreadyExistsException)) {
                throw new ArchivalException("Could not archive file: " + file.getAbsolutePath() + " to: " + archiveTarget.getAbsolutePath() + ": " + ae.getMessage(), ae);
            }

            //rename existing archive file before writing over it
            if (!rolloverArchive(archiveTarget)) {
                throw new ArchivalException("Could not archive file: " + file.getAbsolutePath() + " to: " + archiveTarget.getAbsolutePath() + ". A file with that name already exists.");
            }

            FrameworkLogger.queueLog.warn("An archive file already existed at: " + archiveTarget.getAbsolutePath()
                    + ". We'll try to rename the existing archive and try to archive once more.", ae);
            // Any failure on this second attempt propagates from archiveFile as it is.
            archiveFile(file, archiveTarget, archivableContent);
            FrameworkLogger.queueLog.info("File: " + file.getAbsolutePath() + " archived to: " + archiveTarget.getAbsolutePath() + " after renaming pre-existing archive.");
        }

        // We were able to archive fine ... so now delete the queue element.
        if (!file.delete()) {
            throw new ArchivalException("Queue file: " + file.getAbsolutePath() + " was archived to: " + archiveTarget.getAbsolutePath() + ", but the queue file could not be deleted.");
        }
    }

    /**
     * Writes the archivableContent bytes to the archive file.
     */
    private void archiveFile(File source, File target, byte[] archivableContent) throws ArchivalException {
        OutputStream outputStream = null;
        try {
            // CREATE_NEW never overwrites an existing archive. The caller relies on this to detect
            // a name clash.
            outputStream = Files.newOutputStream(target.toPath(), StandardOpenOption.CREATE_NEW);
            BufferedOutputStream bufferedOutStream = new BufferedOutputStream(outputStream);
            bufferedOutStream.write(archivableContent);
            bufferedOutStream.flush();

        } catch (Exception e) {
            throw new ArchivalException("Could not archive file: " + source.getAbsolutePath() + " to: " + target.getAbsolutePath(), e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Renames this current archive file so the the new archive file can be written.
     */
    private boolean rolloverArchive(File archiveFile) {
        // Lists earlier rollovers of this archive, such as "k.arc.0" and "k.arc.3".
        String[] previousArchives = archiveFile.getParentFile().list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith(archiveFile.getName() + ".");
            }
        });

        // The new suffix is one above the highest numeric suffix. With ".0" and ".3" present, the
        // file becomes "k.arc.4"; with none present, it becomes "k.arc.0". Non-numeric suffixes
        // such as "k.arc.bak" are ignored.
        int index = 0;
        for (String previous : previousArchives) {
            try {
                index = Math.max(index, Integer.parseInt(previous.substring(previous.lastIndexOf('.') + 1)) + 1);
            } catch (RuntimeException ignored) {
            }
        }

        // Returns false if the rename fails. The caller then reports the clash instead of
        // retrying.
        return archiveFile.renameTo(new File(archiveFile.getAbsolutePath() + '.' + index));
    }

    /**
     * Renames the queue file from the *.que to *.que.invalid and moves it to the invalid archive directory
     */
    public void invalidate(String key) throws ArchivalException {
        File file = new File(queueDirectory, key + ".que");

        if (!file.exists()) {
            throw new ArchivalException("File: " + file.getAbsolutePath() + " not found");
        }

        if (!file.canRead()) {
            throw new ArchivalException("Could not read file: " + file.getAbsolutePath());
        }

        // The element must deserialize to find its subdirectory. clearBadElement moves a file
        // without reading it.
        QueueElement element = null;
        try {
            element = read(key);
        } catch (QueueReadException e) {
            throw new ArchivalException("Unable to archive object for key: " + key, e);
        } catch (NoSuchElementException e) {
            throw new ArchivalException("Unable to archive object for key: " + key, e);
        } catch (BadElementException e) {
            throw new ArchivalException("Unable to archive object for key: " + key, e);
        }

        File invalidArchiveSub;
        try {
            invalidArchiveSub = getArchiveSubdirectory(this.invalidArchiveDir, element);
        } catch (InvalidElementException e) {
            throw new ArchivalException("Unable to create the subdirectories for key: " + key, e);
        }
        if (!invalidArchiveSub.exists()) {
            invalidArchiveSub.mkdirs();
        }

        // Picks the first free name: "k.que.invalid", then "k.que.invalid.1", ".2" and so on.
        File archive = new File(invalidArchiveSub, key + ".que.invalid");
        if (archive.exists()) {
            int counter = 1;
            while (archive.exists()) {
                archive = new File(invalidArchiveSub, key + ".que.invalid." + (counter++));
            }
        }

        // File.renameTo can fail, for example across file systems. The file then stays in the
        // queue.
        if (!file.renameTo(archive)) {
            throw new ArchivalException("Could not move archive file: " + file.getAbsolutePath() + " to " + archive.getAbsolutePath());
        }
    }

    /**
     * Clears out the bad element from the queue by moving it to the bad directory for the day.
     */
    public void clearBadElement(String key) throws ArchivalException {
        File file = new File(queueDirectory, key + ".que");

        if (!file.exists()) {
            throw new ArchivalException("File: " + file.getAbsolutePath() + " not found");
        }

        if (!file.canRead()) {
            throw new ArchivalException("Could not read file: " + file.getAbsolutePath());
        }
        // Bad files go under a directory named only by date. The payload is never read, so there
        // is no store or register level.
        String yearMonthDay = getCurrentYYYYMMDD('-');
        File badElementDir = new File(this.invalidArchiveDir, yearMonthDay);
        if (!badElementDir.exists()) {
            badElementDir.mkdirs();
        }
        File badElementFile = new File(badElementDir, key + ".que.bad");
        if (!file.renameTo(badElementFile)) {
            throw new ArchivalException("Could not move bad file: " + file.getAbsolutePath() + " to archive directory.");
        }
    }

    /**
     * Uses the default time zone. Month and day are zero-padded, so a four-digit year gives a
     * 10-character value such as yyyy-MM-dd with '-'.
     */
    private static String getCurrentYYYYMMDD(char delim) {
        Calendar cal = Calendar.getInstance();
        int dom = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        StringBuffer yearMonthDay = new StringBuffer(10);
        yearMonthDay.append(cal.get(Calendar.YEAR)).append(delim)
                .append(month < 10 ? "0" : "").append(month).append(delim)
                .append(dom < 10 ? "0" : "").append(dom);
        return yearMonthDay.toString();
    }

    private static class QueueFilter implements FilenameFilter {
        static QueueFilter instance = new QueueFilter();

        public boolean accept(File dir, String name) {
            // The extension match ignores case, so "A1.QUE" is listed as key "A1".
            return name != null && name.toLowerCase().endsWith(".que");
        }
    }

    // Mutators ////////////////////////////////////////////////////////////////////////
    public void setQueueDirectory(File theQueueDirectory) {
        queueDirectory = theQueueDirectory;
    }

    public void setInvalidArchiveDir(File theInvalidArchiveDir) {
        invalidArchiveDir = theInvalidArchiveDir;
    }

    public void setArchiveFileExtension(String theArchiveFileExtension) {
        archiveFileExtension = theArchiveFileExtension;
    }

    public void setQueueName(String theQueueName) {
        queueName = theQueueName;
    }

    public void setArchiveHandler(ArchiveHandler theArchiveHandler) {
        this.archiveHandler = theArchiveHandler;
    }

    public void setArchiveDir(File archiveDir) {
        this.archiveDir = archiveDir;
    }

    /**
     * Builds the archive subdirectory for the element under the given base directory.
     *
     * @return Returns a File object that represents the archive subdir path.
     * @param baseDir the base archive directory
     * @param queueElement the element being archived
     */
    private File getArchiveSubdirectory(File baseDir, QueueElement queueElement) throws InvalidElementException {
        StringBuffer subdir = new StringBuffer();

        subdir.append(getArchiveSubdirectory(getRequestBeanFromQueueElement(queueElement)));
        subdir.append(File.separator).append(getCurrentYYYYMMDD('-'));

        return new File(baseDir, subdir.toString());
    }

    /**
     * Returns archivesubdirectory path.
     *
     * @return Returns archivesubdirectory path.
     */
    private String getArchiveSubdirectory(RequestBean archivableData) {
        StringBuffer subdir = new StringBuffer();

        // The leading separator still resolves under baseDir, because new File(parent, child)
        // appends the child to the parent.
        subdir.append(File.separator).append(FormatHelper.padBefore(archivableData.getStoreNumber(), 5, '0'));
        // Elements without a register number archive one level shallower, directly under the store
        // directory.
        if (archivableData.getRegisterNumber() != null) {
            subdir.append(File.separator).append(FormatHelper.padBefore(archivableData.getRegisterNumber(), 3, '0'));
        }

        return subdir.toString();
    }

    private RequestBean getRequestBeanFromQueueElement(QueueElement element) throws InvalidElementException {
        RequestBean requestBean = null;

        Object elementObject = element.getObject();
        if (elementObject instanceof RequestBean) {
            requestBean = (RequestBean)elementObject;
        } else {
            FrameworkLogger.queueLog.error("Queued object was a " + elementObject.getClass().getName() + "; it must be a valid RequestBean");
            throw new InvalidElementException("Element must be instance of RequestBean");
        }

        return requestBean;
    }

    /*
    * The default archive handler serializes the entire queue element
    * object into the archived file
    */
    private static class DefaultArchiver implements ArchiveHandler {

        public byte[] getArchivableContent(QueueElement element) throws ArchivalException {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            try {
                ObjectOutput output = new ObjectOutputStream(byteStream);
                // Serializes the whole QueueElement, the same object form that write stores in the
                // .que file.
                output.writeObject(element);
                output.flush();
            } catch (Exception e) {
                throw new ArchivalException("Unable to get archive content for element: " + element.getKey(), e);
            } finally {
                if (byteStream != null) {
                    try {
                        byteStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            return byteStream.toByteArray();
        }
    }
}
