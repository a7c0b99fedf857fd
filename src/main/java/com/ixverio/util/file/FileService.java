/*
 * Contract for saving bytes to a file on external storage and reading them back.
 */
package com.ixverio.util.file;

public interface FileService {

    boolean saveFileToSDCard(String fileName, String pathName, byte[] content);

    byte[] readContentFromSdcard(String fileName, String pathName);

}
