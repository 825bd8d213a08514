/*
 * Saves, reads and deletes whole text files by name in the app's private files directory, which
 * comes from MainApp. Each method catches every exception, prints its stack trace and carries on,
 * so callers only see a failure as the null that getFile returns.
 */
package com.fenriria.aibo.app.utils;

import com.fenriria.aibo.app.MainApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    /**
     * Replaces any existing file: it deletes the file, recreates it, then writes the string's
     * bytes in the platform default charset.
     */
    public static void saveFile(String jsonStr,String fileName){
        try
        {
            File jsonFile = new File(MainApp.instance().getFilesDir(), fileName);
            if(jsonFile.exists()){
                jsonFile.delete();
            }
            jsonFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(jsonFile)) {
                fos.write(jsonStr.getBytes());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    public static void deletefile(String fileName){
        try
        {
            File jsonFile = new File(MainApp.instance().getFilesDir(), fileName);
            jsonFile.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file in 1024-byte chunks into a memory buffer and decodes it with the default
     * charset; returns null if the file is missing or unreadable.
     */
    public static String getFile(String fileName){
        try (FileInputStream stream = new FileInputStream(new File(MainApp.instance().getFilesDir(), fileName)))
        {
            //Read File Content
            byte[] buffer = new byte[1024];
            int length = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while((length = stream.read(buffer)) != -1)
            {
                bos.write(buffer,0,length);
            }
            /*将读取的内容转换成String 返回*/
            buffer = bos.toByteArray();
            bos.close();
            return new String(buffer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }
}
