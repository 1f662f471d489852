/*
 * Decides whether cached content must be refreshed by comparing a locally stored version number
 * with one fetched from a server. isCache stores the Activity and callback, then either answers
 * "0" at once or calls begin. begin reads the stored version and starts httpPost on a new thread.
 * When the reply arrives, judgVersion parses it, saves any newer version to licenceVer.txt and
 * reports "0" (refresh) or "1" (keep cache) through CallHandle. Because of this, the callback runs
 * on that worker thread, not on the UI thread.
 */
package ph.b;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ph.c.BasePath;
import ph.c.PHlog;

public class isCachePage {
    /**
     * Reset at the start of every judgVersion, so a result never carries over from an earlier
     * check.
     */
    private boolean isChange = false;
    /**
     * The stored version text that begin loaded. It is compared as an integer in judgVersion.
     */
    private String content;
    private static FileAction fileAction = new FileAction();
    private Activity activity;
    private CallHandle callHandle;

    /**
     * 通用http 请求
     * @param path
     * @param body
     */
    public void httpPost(final String path, final String body) {


        // The request runs on its own thread to keep network I/O off the caller's thread.
        // Everything after it, including the callback, runs on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                OutputStream out = null;
                OutputStreamWriter streamWriter = null;
                PrintWriter printWriter = null;
                InputStreamReader isr = null;
                InputStream is = null;
                BufferedReader br = null;
                StringBuffer result = new StringBuffer();

                try {
                    PHlog.i("普华打印，开始获取版本号:",path+","+body);
                    URL url = new URL(path);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // 设置通用的请求属性
                    urlConnection.setRequestProperty("accept", "*/*");
                    urlConnection.setRequestProperty("connection", "Keep-Alive");
                    urlConnection.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // 300000 ms is five minutes, for both connecting and reading.
                    urlConnection.setConnectTimeout(300000);
                    urlConnection.setReadTimeout(300000);
                    out = urlConnection.getOutputStream();
                    streamWriter = new OutputStreamWriter(out,"utf-8");
                    printWriter = new PrintWriter(streamWriter);
                    // The body goes out as UTF-8, which matches the charset declared in
                    // Content-Type.
                    printWriter.print(body);
                    printWriter.flush();
                    is = urlConnection.getInputStream();
                    isr = new InputStreamReader(is, "utf-8");
                    br = new BufferedReader(isr);
                    result.setLength(0);
                    String line;
                    // readLine drops line breaks, so a multi-line reply is joined into one string.
                    // This does not affect JSON parsing.
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PHlog.i("普华打印，获取版本号异常:",e.getMessage());
                    PHlog.d("-------------------------------------------------访问版本异常----------------------------");
                } finally {
                    try {
                        if (printWriter != null) {
                            printWriter.close();
                        }
                        if (streamWriter != null) {
                            streamWriter.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (br != null) {
                            br.close();
                        }
                        if (isr != null) {
                            isr.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    PHlog.i("普华打印，获取版本号结果",result.toString());

                    // This runs in finally, so it happens even after a failed request. An empty or
                    // partial reply then fails to parse and ends in the catch, which reports "0".
                    judgVersion(result.toString());
                }
            }
        }).start();

    }

    /**
     * 判断版本号
     * @param msg
     */
    public void judgVersion(String msg){

        isChange = false;
        try {
            PHlog.d("获取版本号返回数据："+msg);
            String newVer =null;
            JSONTokener jsonTokener = new JSONTokener(msg);
            // The cast requires a top-level JSON object. Any other value throws
            // ClassCastException, which the catch below handles.
            JSONObject root = (JSONObject) jsonTokener.nextValue();
            // The key is spelled "message_hearder" and has to match the server's reply exactly as
            // written.
            JSONObject messageHeader = root.getJSONObject("message_hearder");
            String nowStatus = messageHeader.getString("errorCode");

            PHlog.d("读取到文件的信息为："+this.content);
            PHlog.i("普华打印，对比版本号:",content+","+msg);
            // A version is read only when errorCode is "0". Otherwise newVer stays null.
            if (nowStatus.equals("0")){
                JSONObject messageContent = root.getJSONObject("message_content");
                newVer = messageContent.getString("version");
            }
            // With no stored version the update is always flagged, whatever the server returned.
            if (this.content==null || this.content.equals("")){
                isChange = true;
            }else {
                if (nowStatus.equals("0")){
                    // Compares the two versions as integers. Stored "3" and server "5" give 5 > 3,
                    // so the cache is refreshed. Stored "5" and server "5" report "1". Text that
                    // is not a number throws, and the catch reports "0".
                    if (Integer.parseInt(newVer)>Integer.parseInt(this.content)){
                        isChange = true;
                    }
                }
            }
            if (isChange){
                PHlog.d("------版本需要更新-------新版本："+newVer);
                // Saves the new version so the next check compares against it.
                fileAction.writer(activity, "licenceVer.txt",newVer);
                callHandle.callBack("0");
            }else {
                callHandle.callBack("1");
            }

        }catch (Exception e){
            // Any parse, number or write failure reports "0", the same answer as a needed update.
            callHandle.callBack("0");
        }
    }

    /**
     * 读取文件并请求后台数据
     */
    public void begin(String file) {
        try {
            // A read failure is ignored, and content keeps its previous value, which may be null.
            this.content = fileAction.reader(activity, file);
        }catch (Exception e){

        }


        JSONObject root = new JSONObject();
        try {
            root.put("buss_id", "1001");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends a one-field JSON object. The outcome arrives later through judgVersion.
        httpPost(BasePath.H5IP, root.toString());
    }

    /**
     *
     * @param act
     * @param type  type 是 "0" 或 "1"
     * @param callHandle  isChange
     */

    public void isCache(Activity act, String type, CallHandle callHandle){
        this.callHandle = callHandle;
        this.activity = act;
        PHlog.d("type:"+type);
        // "0" answers at once without any network call. A type other than "0" or "1" never calls
        // back.
        if (type.equals("0")){
            callHandle.callBack("0");
        }else if (type.equals("1")){
            begin("licenceVer.txt");
        }
    }
    /**
     * Called with "0" when content must be refreshed and "1" when the cached version is current.
     */
    public interface CallHandle {
        void callBack(String isChange);
    }
}
