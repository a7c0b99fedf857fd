/*
 * Reads and writes whole byte files under the external storage root, at the path
 * <root>/pathName/fileName. Writing and reading first check that storage is mounted, and they
 * report failure through their return value instead of throwing. isExistFile lists the directory
 * without that check.
 */
package com.ixverio.util.file;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager implements FileService{

    /**
     * 将二进制流写入SD卡的指定目录下
     * @param fileName   文件名称
     * @param pathName   文件存放的路径名称
     * @param content    需要写入的流内容
     * @return boolean   是否保存成功
     */
    @Override
    public boolean saveFileToSDCard(String fileName, String pathName, byte[] content){
        // Stays false unless both the write and the flush finish, and also when storage is not
        // mounted.
        boolean isOK = false;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        FileOutputStream fos = null;
        File directory = Environment.getExternalStorageDirectory();
        Log.i("FileService", "--->"+directory.getAbsolutePath());
        if (sdCardExist) {
        	// For example, pathName "docs/img" and fileName "a.png" give <root>/docs/img/a.png;
        	// missing directories are created first.
        	File destDir = new File(directory.getAbsolutePath()+"/"+pathName);
        	if(!destDir.exists()){
        		destDir.mkdirs();
        	}
            try {
                fos =  new FileOutputStream(destDir+"/"+fileName);
                fos.write(content);
                fos.flush();
                isOK = true;
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    if (fos != null) {
                        // Closing in finally releases the file even when the write throws.
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isOK;
    }

    @Override
    public byte[] readContentFromSdcard(String fileName, String pathName){
        File directory = Environment.getExternalStorageDirectory();
        File file = null;
        FileInputStream fis = null;
        // The file is read in chunks of up to 1024 bytes into an in-memory buffer, so the whole
        // file ends up in memory.
        byte[] bs = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            file = new File(directory.getAbsolutePath()+"/"+pathName+"/"+fileName);
            if (file.exists()) {
                try {
                    fis = new FileInputStream(file);
                    int len = 0;
                    while((len = fis.read(bs))!=-1){
                        baos.write(bs, 0, len);
                        baos.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // Returns an empty array when storage is not mounted or the file is absent, and returns
        // the bytes read so far if reading fails partway.
        return baos.toByteArray();
    }
    
    public boolean isExistFile(String fileName, String pathName){
    	boolean isExist = false;
        File directory = Environment.getExternalStorageDirectory();
        // Creates the directory when it is missing, so this check has that side effect even when
        // it returns false.
        File destDir = new File(directory.getAbsolutePath()+"/"+pathName+"/");
        if(!destDir.exists()){
        	destDir.mkdirs();
        }
        File[] files = destDir.listFiles();
        if(null != files){
	        for (int i=0; i<files.length;i++) {
        		String f_name = files[i].getName();
        		// Matches exact names only, and a subdirectory with that name also counts as
        		// existing.
        		if(f_name.equals(fileName)){
        			isExist = true;
        			break;
        		}
        	}
        }
    	return isExist;
    }

}
