/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (not served by any registry). A check
 * compares the installed versionCode with the newest version listed in the class-path data file
 * com/umeng/update/latest.properties (stubs/resources) and answers the listener on the main
 * thread: 0 update, 1 no update, 2 not on Wi-Fi (when only Wi-Fi is allowed), 3 no answer (the
 * file can't be read). With auto popup on, an update is also offered in a plain dialog. The APK
 * is downloaded from the file's path on the app's server (system property cdoctor.server, else
 * the string resource server_url) into the cache directory, and installed by the system's
 * package installer.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cylafen.cdoctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static UmengUpdateListener sListener;
    private static boolean sAutoPopup = true;
    private static boolean sUpdateOnlyWifi = true;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sUpdateOnlyWifi = onlyWifi;
    }

    /** The same check as forceUpdate: the stand-in keeps no versions the user chose to skip. */
    public static void update(Context context) {
        forceUpdate(context);
    }

    public static void forceUpdate(final Context context) {
        int status;
        UpdateResponse response = null;
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (sUpdateOnlyWifi && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
            status = 2;
        } else {
            Properties latest = new Properties();
            try {
                InputStream in = UmengUpdateAgent.class.getResourceAsStream("latest.properties");
                latest.load(new InputStreamReader(in, "UTF-8"));
                in.close();
                int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                if (Integer.parseInt(latest.getProperty("versionCode")) > installed) {
                    status = 0;
                    response = new UpdateResponse(latest.getProperty("versionName"), latest.getProperty("updateLog"),
                            latest.getProperty("path"));
                } else {
                    status = 1;
                }
            } catch (Exception e) {
                Log.w(TAG, "no update data", e);
                status = 3;
            }
        }
        final int updateStatus = status;
        final UpdateResponse updateInfo = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onUpdateReturned(updateStatus, updateInfo);
                }
                if (sAutoPopup && updateStatus == 0) {
                    new AlertDialog.Builder(context).setTitle(updateInfo.version).setMessage(updateInfo.updateLog)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startDownload(context, updateInfo);
                                }
                            }).setNegativeButton(android.R.string.cancel, null).show();
                }
            }
        });
    }

    private static File apkFile(Context context, UpdateResponse updateInfo) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "update-" + updateInfo.version + ".apk");
    }

    /** The downloaded APK of that version, or null while it is not (completely) downloaded. */
    public static File downloadedFile(Context context, UpdateResponse updateInfo) {
        File file = apkFile(context, updateInfo);
        return file.exists() ? file : null;
    }

    public static void startDownload(Context context, final UpdateResponse updateInfo) {
        String server = System.getProperty("cdoctor.server", context.getString(R.string.server_url));
        final String url = server + updateInfo.path;
        final File file = apkFile(context, updateInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    part.renameTo(file);
                } catch (IOException e) {
                    Log.w(TAG, "download failed: " + url, e);
                    part.delete();
                }
            }
        }).start();
    }

    public static void startInstall(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
