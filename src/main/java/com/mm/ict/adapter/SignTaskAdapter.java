/*
 * Lists file entries with their name and formatted size, and lets rows that have a PDF open it. A
 * tap builds a target path under the external storage root and confirms it stays inside that root.
 * It then requests the file by uuid with the user's token, writes the base64 "file" field to that
 * path, and starts PdfActivity_ on it. The path field is shared between the tap and the response
 * callback.
 */
package com.mm.ict.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.ict.R;
import com.mm.ict.activity.PdfActivity_;
import com.mm.ict.bean.GongShangInfo;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.DownloadUtil;
import com.mm.ict.utils.FileSizeUtil;
import com.mm.ict.utils.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class SignTaskAdapter extends RecyclerView.Adapter<SignTaskAdapter.ViewHolder> {

    private List<GongShangInfo> data;
    private Context context;
    /**
     * Written by openUnsignedPdf and read in its success callback, so it holds the path of the
     * most recent tap.
     */
    String path;

    public SignTaskAdapter(List<GongShangInfo> data, Context context) {
        this.data = data;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gongshang_item, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final GongShangInfo item = data.get(position);
        if (item != null) {
            final String name = item.getName();
            final boolean hasPdf = item.isHasPdf();
            String size = item.getSize();

            final String uuid = item.getUuid();
            holder.tvFileName.setText(name);
            // The size string is parsed as a long before formatting, with "k" appended. A null or
            // non-numeric size throws.
            holder.tvSize.setText(FileSizeUtil.FormetFileSize(Long.valueOf(size),2)+"k");
            // Only rows that have a PDF get a tap listener; a recycled holder drops the one of
            // its previous row.
            if (hasPdf){
                holder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUnsignedPdf(uuid,name);
                    }
                });
            } else {
                holder.rlItem.setOnClickListener(null);
            }

        }

    }

    private void openUnsignedPdf(String uuid,String name) {
         // The name is joined into the path unchanged: a name of "a" gives the storage root plus
         // "/a.pdf".
         path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+name+".pdf";
        File file = new File(path);
        // A name that escapes the storage root, such as one containing "../", is rejected silently
        // with no request.
        if (!isInsideDir(Environment.getExternalStorageDirectory(), file)) {
            return;
        }
        Map map = new HashMap();
        // The user's token travels in the JSON body sent with the request.
        map.put("token",AppUtils.getUser(context).getToken());
        RequestBody body = RequestBody.create(URLManager.JSON, JsonUtils.toJson(map));
        // The request is tagged "downSignInfo" and its URL is the downSignInfo endpoint with the
        // uuid appended.
        RequestManager.get("downSignInfo", URLManager.downSignInfo+uuid, body, new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) {
                // String concatenation turns a missing "file" entry into the text "null" before
                // decoding. The viewer is then started on the written path.
                AndroidUtils.base64StringToPdf(map.get("file")+"",path);
                PdfActivity_.intent(context).url(path).start();
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * 从服务器下载未签署的PDF文件到外部存储根目录
     */
    private void getUrl(String uuid,String name) {
        // Unlike openUnsignedPdf, this builds an absolute URL from appRemoteUrl and downloads the
        // file directly instead of decoding base64.
        final String url = URLManager.appRemoteUrl+URLManager.downSignInfo+uuid;
        final String urlDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Applies the same containment check before any download starts.
        if (!isInsideDir(new File(urlDir), new File(urlDir, name + ".pdf"))) {
            return;
        }
        DownloadUtil.get().download(url, urlDir,name+".pdf", new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(File file) {

            }

            @Override
            public void onDownloading(int progress) {
            }

            /**
             * 下载失败
             */
            @Override
            public void onDownloadFailed(Exception e) {

            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops "/root2/x" from counting as inside "/root". The directory itself also does not count
     * as inside, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Counts null entries too; onBindViewHolder leaves such rows unfilled.
        return data.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFileName;
        private TextView tvSize;
        private ImageView imgDown;
        private RelativeLayout rlItem;


        public ViewHolder(View view) {
            super(view);
            tvFileName = view.findViewById(R.id.tvFileName);
            tvSize = view.findViewById(R.id.tvSize);
            imgDown =  view.findViewById(R.id.imgDown);
            rlItem =  view.findViewById(R.id.rlItem);
        }

    }


}
