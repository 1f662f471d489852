/*
 * Reads and writes whole text files for the package. writer and reader work on a file name inside
 * the app's private files directory, and readerFilePath works on any full path. Each call opens,
 * uses and closes its own stream, so no state is kept between calls. An absent file reads as an
 * empty string. Any I/O failure is passed on to the caller after the stream is closed.
 */
package ph.b;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileAction {

    /**
     * Writer
     * 写文件
     * @param context
     * @param fileName
     * @param txt
     * @throws IOException
     */
    public void writer(Context context, String fileName, String txt) throws IOException {
        FileOutputStream out = null;
        try {
            // The name is joined onto the app's internal files directory, so fileName may hold
            // subfolders but should not be an absolute path.
            String path = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
            File file = new File(path);
            if (!file.exists()){
                file.createNewFile();
            }
            // Without append mode the stream truncates the file, so afterwards it holds only txt
            // and nothing from earlier writes.
            out = new FileOutputStream(path);
            out.write(txt.getBytes());
        } catch (Exception e) {
            throw e;

        } finally {
            // The stream is null when the failure happened before it opened, for example in
            // createNewFile.
            if(out != null){
                out.close();
            }
        }
    }

    /**
     * Reader
     * 读文件
     * @param context
     * @param fileName
     * @return
     * @throws IOException
     */
    public String reader(Context context, String fileName) throws IOException {
        FileInputStream in = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        try {
            String path = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
            File file = new File(path);
            if(!file.exists()){
                // A missing file gives the same result as an empty file, so callers cannot tell
                // the two apart.
                return "";
            }
            in = new FileInputStream(path);
            // Reads in 1024-byte chunks until read returns -1. A 2500-byte file arrives as 1024,
            // 1024 and 452 bytes.
            int n=in.read(b);
            while(n > 0) {
                bytes.write(b, 0, n);
                n=in.read(b);
            }
            // Decoding happens only after every byte is collected, so a UTF-8 character split
            // across two chunks still decodes correctly.
            return bytes.toString("utf-8");
        } catch (Exception e) {
            throw e;
        } finally {
            if(in != null){
                in.close();
            }
        }
    }

    /**
     * readerFilePath
     * @param context
     * @param filePath
     * @return
     * @throws IOException
     */
    public static String readerFilePath(Context context, String filePath) throws IOException {

        FileInputStream in = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        try {
            // The path is used exactly as given and is not resolved against the files directory.
            File file = new File(filePath);
            // Logs the path and whether the file exists to standard output.
            System.out.println("ph >文件路径：" + filePath + "文件是否存在" + file.exists());
            if(!file.exists()){
                return "";
            }
            in = new FileInputStream(filePath);
            int n=in.read(b);
            while(n > 0) {
                bytes.write(b, 0, n);
                n=in.read(b);
            }
            return bytes.toString("utf-8");
        } catch (Exception e) {
            throw e;
        } finally {
            if(in != null){
                in.close();
            }
        }
    }
}
