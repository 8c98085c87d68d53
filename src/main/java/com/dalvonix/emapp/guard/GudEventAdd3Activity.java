/*
 * Collects attachments for an event record that arrives as JSON, uploads each one, shows the
 * uploaded names in a list and hands the updated record to the next screen. Menu items open an
 * image, video or file picker. Images come back through a GalleryFinal callback, and videos and
 * files come back through onActivityResult. Images and videos are compressed before they are sent
 * as multipart uploads through FileService. On success an UploadInfo holding the returned URL is
 * appended to lstData and a Message is posted to handler, which closes the wait dialog and
 * refreshes the adapter. btnNext writes lstData into the record and starts the next screen. When
 * that screen returns result code 100, this screen returns the same code to its caller and closes.
 */
package com.dalvonix.emapp.guard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.emapp.guard.model.UploadInfo;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.FileService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.utils.ImageCompresser;
import com.dalvonix.emapp.utils.UriUtils;
import com.dalvonix.emapp.utils.VideoUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.zero.smallvideorecord.LocalMediaCompress;
import com.zero.smallvideorecord.model.AutoVBRMode;
import com.zero.smallvideorecord.model.LocalMediaConfig;
import com.zero.smallvideorecord.model.OnlyCompressOverBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * It implements ImageCompresser.CompressListener so that onCompressEnd can upload an image
 * compressed by that utility; the gallery path uses Luban and calls uploadImageFile directly
 * instead.
 */
public class GudEventAdd3Activity extends BaseActivity implements ImageCompresser.CompressListener {

    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.LstFile)
    ListView LstFile;
    @Bind(R.id.btnNext)
    Button btnNext;

    /**
     * The record is parsed from the "evninfo" extra in onCreate and serialized back into the same
     * extra key for the next screen.
     */
    private EvnInfo info;

    //region 拍照/选择照片
    private final int REQUEST_CODE_CAMERA = 1000;
    /**
     * onActivityResult matches REQUEST_CODE_VIDEO, REQUEST_CODE_VIDEO_CAP, FILE_SELECT_CODE and
     * the literal 100; REQUEST_CODE_GALLERY is checked inside the GalleryFinal callback instead.
     */
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;        // 编辑图片
    //endregion

    // 拍视频/选择视频
    private final int REQUEST_CODE_VIDEO = 1004;        // 相册选择视频
    private final int REQUEST_CODE_VIDEO_CAP = 1005;    // 摄像头拍视频

    private final int REQUEST_CODE_GALLERY_PANO = 1006;

    public static final int FILE_SELECT_CODE = 2000;               // 选择文件

    /**
     * Holds the uploaded attachments in the order their responses arrived. The adapter reads the
     * list directly, upload callbacks append to it and deleteFile removes from it, so a list index
     * equals a row position.
     */
    public ArrayList<UploadInfo> lstData;

    FileService fileService;

    public GudEventAdd3Activity() {
        // The service is obtained at construction, so it is ready before any upload method can
        // run.
        fileService = (FileService) NetUtils.getNetService("FileService");

    }

    /**
     * Stops btnNext from starting the next screen twice: it is set after the launch, cleared when
     * any activity result arrives, and set again when the next screen reports completion.
     */
    boolean isNext = false;



    /**
     * The handler is built on the main thread without an explicit Looper, so messages posted by
     * upload callbacks are handled on the UI thread, where the adapter may be refreshed. Every
     * message closes the wait dialog first, whatever its action.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String action = b.getString("action");
            hideWait();
            if (action.equalsIgnoreCase("uploadimage")) {
                adapter.notifyDataSetChanged();
            } else if (action.equalsIgnoreCase("getLevelType2")) {

            } else if (action.equalsIgnoreCase("getArea")) {
            } else if (action.equalsIgnoreCase("uploadvideo")) {
                adapter.notifyDataSetChanged();
                String result = b.getString("result");
                // The upload code only ever sends "true" or "false", and any value other than
                // "true" (in any case) shows the failure toast.
                if (!result.equalsIgnoreCase("true"))
                    showToast("上传视频文件失败");
            } else if (action.equalsIgnoreCase("uploadfile")) {
                adapter.notifyDataSetChanged();
                String result = b.getString("result");
                if (!result.equalsIgnoreCase("true"))
                    showToast("上传文件失败");
            }
        }
    };

    PageListViewAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_add3);
        ButterKnife.bind(this);

        initToolbar(toolbar, tvTitle, "关联文件");

        // If building or parsing the record throws, the screen keeps going with an empty EvnInfo
        // and reports the exception instead of closing.
        String infoStr = getIntent().getStringExtra("evninfo");
        try {
            info = EvnInfo.genWithJson(new JSONObject(infoStr));
        } catch (Exception e) {
            info = new EvnInfo();
            CrashReport.postCatchedException(e);
        }

        // A null list is replaced with an empty one, so the adapter and the appends never see
        // null; onViewClicked writes lstData back into info before serializing it.
        lstData = info.getUploadInfoList();
        if (lstData == null)
            lstData = new ArrayList<>();

        adapter = new PageListViewAdapter(this);
        LstFile.setAdapter(adapter);

        LstFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    @OnClick(R.id.btnNext)
    public void onViewClicked() {
        // Request code 100 ties the next screen's result to the completion branch in
        // onActivityResult.
        if (!isNext) {
            info.setUploadInfoList(lstData);
            Intent intent = new Intent(this, GudEventAdd4Activity.class);
            intent.putExtra("evninfo", info.toJSONString());
            startActivityForResult(intent, 100);
            isNext = true;
        }
    }


    //region 图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result that comes back, even a cancelled one, re-enables btnNext.
        isNext = false;

        if (requestCode == REQUEST_CODE_VIDEO) {// 相册选择视频
            if (resultCode == RESULT_OK) {
                // The picked content URI is turned into a filesystem path because the video
                // compressor is configured with a path.
                Uri uri = data.getData();
                final String path = UriUtils.getPath(this, uri);
                // 判断选中的视频文件是否存在..
                File file = new File(path);
                if (!file.exists()) {
                    showToast("选择的视频文件不存在");
                } else {
                    // Compression blocks until it finishes, so it runs on a new thread;
                    // sendSelectVideo closes this dialog when compression ends.
                    showWait("正在压缩视频文件");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendSelectVideo(path);
                        }
                    }).start();
                }
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_CAP) {
            if (resultCode == RESULT_OK) {
                // The recorder returns the video path in the "videourl" extra. Compression runs off
                // the UI thread here too.
                final String url = data.getStringExtra("videourl");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendSelectVideo(url);
                    }
                }).start();
            }
        } else if (requestCode == FILE_SELECT_CODE) {
            if (resultCode == RESULT_OK) {
                // Only the first selected path is uploaded, and an empty or missing list does
                // nothing.
                List<String> list = data.getStringArrayListExtra("paths");
                if (list != null && list.size() > 0)
                    afterSelFile(list.get(0));
            }
        }
        else if (100 == requestCode && 100 == resultCode) {
            // Result code 100 means the flow below finished. This screen passes the same code and
            // a Complete flag of "1" up to its caller and closes, and isNext stays set until
            // finish.
            isNext = true;
            Intent intent = new Intent();
            intent.putExtra("Complete", "1");
            setResult(100, intent);
            finish();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_gud_event_add3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each item opens a different picker, and the upload starts only when that picker returns.
        if (id == R.id.menu_image) {
            uploadImage();
        } else if (id == R.id.menu_video) {
            uploadVideo();
        } else if (id == R.id.menu_file) {
            uploadFile();
        }

        return super.onOptionsItemSelected(item);
    }

    private void uploadImage() {
        // Opens a multi-select gallery with the shared function configuration; its results go to
        // mOnHanlderResultCallback, not onActivityResult.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);
    }

    //选择图片结果回调,逐张压缩后上传
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Each photo is compressed and uploaded on its own, so list order follows the order in
            // which responses arrive, not the order of selection.
            if (resultList != null && reqeustCode == REQUEST_CODE_GALLERY) {
                for (PhotoInfo photoInfo : resultList) {
                    compressImgWithLuban(photoInfo.getPhotoPath());
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(GudEventAdd3Activity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Luban 压缩
     */
    public void compressImgWithLuban(String filepath) {
        File f = new File(filepath);
        // A compression error drops that image with a toast and no list entry.
        Luban.get(this).load(f).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final File picture) {
                // The compressed copy, not the original photo, is the file that gets uploaded.
                uploadImageFile(picture);
            }

            @Override
            public void onError(Throwable e) {
                showToast("压缩图片失败");
            }
        }).launch();
    }

    /**
     * The server returns the stored URL in the message field. A null body or a network failure
     * shows a toast. Neither path posts a handler message.
     */
    public void uploadImageFile(final File picture) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                UUID fid = UUID.randomUUID();
                sendCompressedImages.put(fid.toString(), picture.getAbsolutePath());
                //文件资源描述
                RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
                //文件内容
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
                // The file bytes go in form field "picture" under the file's own name, next to a
                // text part whose value is "pictureName".
                MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);

                Call<ComResult> call = fileService.uploadImage(description, picturePart);
                call.enqueue(new Callback<ComResult>() {
                    @Override
                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {

                        // A null body, which Retrofit gives for a non-success response, is treated
                        // as failure.
                        ComResult rst = response.body();
                        if (rst != null) {
                            String fileurl = rst.getMessage();

                            UploadInfo upload = new UploadInfo();
                            upload.setFileType((long) 5);
                            upload.setFileName(picture.getName());
                            upload.setFileUrl(fileurl);
                            // The server's message is stored as the file URL. Type 5 marks image
                            // entries, against 6 for files and 7 for videos.
                            lstData.add(upload);

                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("action", "uploadimage");
                            b.putString("result", "true");
                            msg.setData(b);
                            handler.sendMessage(msg);

                        } else {
                            showToast("发送图片失败,请重新发送");
                        }
                    }

                    @Override
                    public void onFailure(Call<ComResult> call, Throwable t) {

                        Log.d("upload", String.valueOf(t.getMessage()));
                        showToast("发送图片失败,请重新发送");
                    }
                });
            }
        }).start();
    }


    /**
     * Maps a random UUID per upload to the local path that was sent; several upload threads write
     * to it, which ConcurrentHashMap allows.
     */
    ConcurrentHashMap<String, String> sendCompressedImages = new ConcurrentHashMap<>();

    @Override
    public void onCompressStart() {
    }


    @Override
    public void onCompressEnd(ImageCompresser.CompressResult imageOutPath) {
        // Any status other than 1 uploads the file at getOutPath(), and status 1 does nothing.
        // Unlike the gallery path, the call is enqueued directly on the calling thread.
        if (imageOutPath.getStatus() != 1) {

            final File picture = new File(imageOutPath.getOutPath());

            UUID fid = UUID.randomUUID();
            sendCompressedImages.put(fid.toString(), imageOutPath.getOutPath());
            //文件资源描述
            RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
            //文件内容
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
            MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);
            // The name is captured before the async call so that the callback can label the new
            // entry.
            final String picname = picture.getName();

            Call<ComResult> call = fileService.uploadImage(description, picturePart);
            call.enqueue(new Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {

                    ComResult rst = response.body();
                    String fileurl = rst.getMessage();

                    UploadInfo upload = new UploadInfo();
                    upload.setFileType((long) 5);
                    upload.setFileName(picname);
                    upload.setFileUrl(fileurl);
                    lstData.add(upload);
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("action", "uploadimage");
                    b.putString("result", "true");
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {

                    Log.d("upload", String.valueOf(t.getMessage()));
                }
            });
        }
    }
    //endregion

    //region 视频
    private void uploadVideo() {
        // A generic content picker limited to video MIME types; the chosen URI comes back under
        // REQUEST_CODE_VIDEO.
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_VIDEO);
    }

    /**
     * Runs on a worker thread. startCompress returns only after compression ends, then a thumbnail
     * is taken from the compressed file and the upload is handed to the UI thread.
     */
    public void sendSelectVideo(String path) {
        //开始压缩视频
        LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
        // Captures the thumbnail at time 1 and compresses to H.264 with automatic variable bitrate
        // at 15 frames per second.
        final LocalMediaConfig config = buidler
                .setVideoPath(path)
                .captureThumbnailsTime(1)
                .doH264Compress(new AutoVBRMode())
                .setFramerate(15)
                .build();

        LocalMediaCompress localMediaCompress = new LocalMediaCompress(config);
        OnlyCompressOverBean onlyCompressOverBean = localMediaCompress.startCompress();

        String videopath = onlyCompressOverBean.getVideoPath();
        String thumbfile = VideoUtils.getThumbImage(GudEventAdd3Activity.this, videopath);
        // Closes the dialog opened in onActivityResult, if any; sendVideoFile then opens its own
        // "sending" dialog.
        hideWait();

        final String videourl = videopath;
        final String thumburl = thumbfile;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // sendVideoFile opens a dialog and starts the call, so it runs through
                // runOnUiThread rather than on the worker thread.
                sendVideoFile(videourl, thumburl);
            }
        });


    }

    /**
     * Uploads the compressed video and, on success, appends a type-7 entry. Every outcome posts an
     * "uploadvideo" message, so handler always closes the dialog and shows a toast when the upload
     * fails.
     */
    public void sendVideoFile(String filepath, String thumbUrl) {
        showWait("正在发送视频文件");
        final File video = new File(filepath);
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "videoName");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), video);
        // Videos use the same "picture" form field as images and files, with "videoName" as the
        // description value.
        MultipartBody.Part part = MultipartBody.Part.createFormData("picture", video.getName(), requestFile);

        Call<ComResult> call = fileService.uploadVideo(description, part);
        call.enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {

                ComResult rst = response.body();
                if (rst != null) {
                    String fileurl = rst.getMessage();

                    UploadInfo upload = new UploadInfo();
                    upload.setFileType((long) 7);
                    upload.setFileName(video.getName());
                    upload.setFileUrl(fileurl);
                    lstData.add(upload);

                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("action", "uploadvideo");
                    b.putString("result", "true");
                    msg.setData(b);
                    handler.sendMessage(msg);

                } else {
                    // A null body also posts a failure message, so the dialog does not stay open.
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("action", "uploadvideo");
                    b.putString("result", "false");
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

            }


            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {

                Log.d("upload", String.valueOf(t.getMessage()));
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("action", "uploadvideo");
                b.putString("result", "false");
                msg.setData(b);
                handler.sendMessage(msg);
            }
        });

    }
    //endregion

    //region 文件
    private void uploadFile() {
        // The picker reports its chosen paths in the "paths" extra under FILE_SELECT_CODE. If the
        // picker fails to start, the exception is reported and a toast is shown instead of
        // crashing.
        try {
            new LFilePicker()
                    .withActivity(GudEventAdd3Activity.this)
                    .withRequestCode(FILE_SELECT_CODE)
                    .withBackgroundColor("#ff009688")
                    .start();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            showToast("打开文件选择器出错");
        }
    }

    /**
     * Opens the dialog that handler closes when the "uploadfile" message arrives.
     */
    public void afterSelFile(String path) {
        showWait("正在发送文件");
        final File file = new File(path);

        uploadFile(file);
    }

    /**
     * This overload takes a File, while the no-argument uploadFile opens the picker. The upload
     * ends in an "uploadfile" message: success stores the URL as a type-6 entry, and a null body,
     * a network error or an exception while building the request reports failure.
     */
    public void uploadFile(final File picture) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    {
                        UUID fid = UUID.randomUUID();
                        sendCompressedImages.put(fid.toString(), picture.getAbsolutePath());
                        //文件资源描述
                        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
                        //文件内容
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
                        MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);

                        Call<ComResult> call = fileService.uploadFile(description, picturePart);
                        call.enqueue(new Callback<ComResult>() {
                            @Override
                            public void onResponse(Call<ComResult> call, Response<ComResult> response) {

                                ComResult rst = response.body();
                                if (rst != null) {
                                    String fileurl = rst.getMessage();

                                    UploadInfo upload = new UploadInfo();
                                    upload.setFileType((long) 6);
                                    upload.setFileName(picture.getName());
                                    upload.setFileUrl(fileurl);
                                    lstData.add(upload);

                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("action", "uploadfile");
                                    b.putString("result", "true");
                                    msg.setData(b);
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("action", "uploadfile");
                                    b.putString("result", "false");
                                    msg.setData(b);
                                    handler.sendMessage(msg);
                                }


                            }

                            @Override
                            public void onFailure(Call<ComResult> call, Throwable t) {

                                Log.d("upload", String.valueOf(t.getMessage()));

                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("action", "uploadfile");
                                b.putString("result", "false");
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception while preparing or enqueuing the request still posts a failure
                    // message, so the wait dialog closes.
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("action", "uploadfile");
                    b.putString("result", "false");
                    msg.setData(b);
                    handler.sendMessage(msg);

                    CrashReport.postCatchedException(e);
                }
            }
        }).start();
    }


    /**
     * Resolves a content URI through its _data column and a file URI through its path. Other
     * schemes and an empty cursor give null, and so does a query error, which also shows a toast.
     */
    public String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // A null cursor fails here too and ends in the catch block, which returns null
                // after the toast.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                showToast("解析文件路径出错");
            } finally {
                if (cursor != null)
                    cursor.close();
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
    //endregion


    public void deleteFile(int position) {
        // The position comes from the index captured when the row was bound. Removing an item
        // shifts later items down, and the notify rebinds every visible row with its new index.
        lstData.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows come straight from lstData, so every change to the list needs a notifyDataSetChanged on
     * the UI thread before the list view reads it again.
     */
    class PageListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;


        public PageListViewAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int position) {
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and nothing here reads the id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row gets a ViewHolder stored as its tag, and a recycled row reuses the holder
            // from its tag.
            ViewHolder holder = null;
            if (convertView == null) {

                // Inflated with no parent, so the row root's layout parameters from XML are not
                // applied.
                convertView = mInflater.inflate(R.layout.item_list_single_delete, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UploadInfo json = lstData.get(position);
            // If reading the name throws, the row shows blank text instead of breaking the list.
            try {
                holder.textView.setText(json.getFileName());
            } catch (Exception e) {
                holder.textView.setText("");
            }

            // The delete listener is replaced on every bind, so a recycled row always deletes its
            // current position.
            final int i = position;
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFile(i);
                }
            });
            return convertView;
        }

        /**
         * Holds one row's views, filled by the generated binder when the holder is constructed.
         */
        class ViewHolder {
            @Bind(R.id.textView)
            TextView textView;
            @Bind(R.id.imgDelete)
            ImageButton imgDelete;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
