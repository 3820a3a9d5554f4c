/*
 * Checks a server for a newer app version, downloads the package and hands it to the system
 * installer. checkUpdateInfo sets the storage paths and, when the network is up and no postpone is
 * pending, checkUpdate reads the version XML on a background thread. A newer versioncode sends
 * UPDATE_AVAILABLE to the handler, which shows the update dialog. Confirming starts
 * downApkRunnable, whose progress and completion messages drive the progress bar and installApk.
 * Fields such as downloadUrl, progress and interceptFlag are shared between the UI thread and
 * these worker threads.
 */
package com.jalnerix.train.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnerix.train.R;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.widget.TextProgressBar;
import com.jalnerix.train.widget.TrainDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateManager {

	private Context mContext;

	/**
	 * Message codes that worker threads send to handler so that the dialog, the progress bar and
	 * the install run on the handler's thread.
	 */
	private static final int UPDATE_AVAILABLE = 1;
	private static final int UPDATE_BEGIN = 2;
	private static final int UPDATE_OVER = 3;

	private TrainDialog updateDialog;
	private TrainDialog downDialog;
	private LinearLayout downLayout;

	private int progress;
	private TextProgressBar downBar;
	private Thread downThread;
	/**
	 * Written by the cancel and confirm buttons on the handler's thread and read by the download
	 * thread, so it is volatile for the change to be seen across threads.
	 */
	private volatile boolean interceptFlag;

	private Long startTimes;
	/**
	 * Start count saved when the user chose to update later; checkUpdateLater measures launches
	 * from this value.
	 */
	private Long laterStartTimes;
	private boolean updateLaterFlag;

	private String saveApkPath;// 保存的路径
	protected String downloadUrl;// 下载路径
	private String saveApkName;

	private Integer thisVersion;// 当前版本号
	protected Integer webAppVersion;// 服务器版本号
	protected String webAppVersionName;// 版本名字
	protected long apkLength; // 安装包大小

	/**
	 * Built without a Looper argument, so it binds to the thread that creates this UpdateManager.
	 * That thread must have a Looper, and all dialog work runs on it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_AVAILABLE:
				showUpdateDialog();
				break;
			case UPDATE_BEGIN:
				downBar.setProgress(progress);
				break;
			case UPDATE_OVER:
				installApk();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 下载Apk的线程
	 */
	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			// The looper lets the Toasts in the catch blocks be created on this worker thread.
			// Looper.loop() keeps the download thread alive afterwards, until the looper quits
			// 10 s on, once those toasts have had time to show and hide.
			Looper.prepare();
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(downloadUrl);
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity entity = httpResponse.getEntity();

				// The content length is -1 when the server does not send it. In that case the
				// percentage below is not worked out and the bar stays where it is.
				apkLength = entity.getContentLength();
				InputStream is = entity.getContent();
				File file = new File(saveApkPath);
				// mkdir creates only the last directory level of saveApkPath.
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(saveApkName);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				// Each pass first checks the cancel flag, then reads up to 1024 bytes. Example:
				// 512,000 of 1,024,000 bytes read gives progress 50. A read of -1 at end of stream
				// posts UPDATE_OVER so the file gets installed. A cancel breaks out without that
				// message, leaving the partial file in place.
				do {
					if (interceptFlag) {
						break;
					}
					int numread = is.read(buf);
					count += numread;
					if (apkLength > 0) {
						progress = (int) (((float) count / apkLength) * 100);
					}
					handler.sendEmptyMessage(UPDATE_BEGIN);
					if (numread <= 0) {
						handler.sendEmptyMessage(UPDATE_OVER);
						downDialog.dismiss();
						break;
					} else {
						fos.write(buf, 0, numread);
					}
				} while (true);
				is.close();
				fos.close();
			} catch (FileNotFoundException e) {
				Toast.makeText(mContext,
						mContext.getString(R.string.toast_not_sdcard), Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			} catch (IOException e) {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.toast_unable_to_connect_server),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			TrainUtil.quitLooperAfterToasts();
			Looper.loop();
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 设置安装包保存路径并检查更新
	 */
	public void checkUpdateInfo() {
		// Both paths are rebuilt on every call and must be set before the download or install
		// reads saveApkName.
		saveApkPath = Environment.getExternalStorageDirectory().getPath()
				+ "/AlarmBall/";// sd卡缓存路径
		saveApkName = saveApkPath + "AlarmBall.apk";
		// 当网络可用，并且稍候更新需要判断距离上次稍候的次数超过阈值，才进行升级
		if (TrainUtil.isNetworkConnected(mContext) && !checkUpdateLater()) {
			// 检查是否有更新
			checkUpdate();
		}
	}

	/**
	 * Returns true, and so suppresses the check, while a postpone is stored and fewer than
	 * Constants.TIMES_LAYTER_TIMES launches have passed since it was stored. With a limit of N, a
	 * postpone saved at start count 10 blocks checks until the count reaches 10 + N.
	 */
	private boolean checkUpdateLater() {

		boolean laterUpdate = false;
		updateLaterFlag = TrainUtil.getUpdateLater(mContext);
		if (updateLaterFlag) {
			startTimes = TrainUtil.getStartTimesFromSp(mContext);
			laterStartTimes = TrainUtil.getDecideUpdateLaterStartTimes(mContext);
			if ((startTimes - laterStartTimes) < Constants.TIMES_LAYTER_TIMES) {
				laterUpdate = true;
			}
		}
		return laterUpdate;

	}

	/**
	 * 检查是否有新版本更新
	 */
	private void checkUpdate() {
		/**
		 * 从服务器端解析出来xml文件后再对比
		 */
		new Thread() {
			public void run() {
				try {
					thisVersion = TrainUtil.getVersionCode(mContext);// 获取当前版本号
					String urlStr = mContext.getResources().getString(
							R.string.url_check_version);
					HashMap<String, String> updateXml = TrainUtil
							.parseUpdateXml(HttpUtil.getUpdateData(urlStr));
					if (updateXml != null) {
						if (updateXml != null) {
							// A missing or non-digit versioncode becomes 0, which never exceeds a
							// positive installed version code, so no dialog follows.
							if (updateXml.get("versioncode") != null
									&& TextUtils.isDigitsOnly(updateXml
											.get("versioncode"))) {
								webAppVersion = Integer.valueOf(updateXml
										.get("versioncode"));
							} else {
								webAppVersion = 0;
							}
							// The version name is stored only when the details entry is non-empty
							// as well.
							if (updateXml.get("name") != null
									&& !TextUtils.isEmpty(updateXml.get("details"))) {
								webAppVersionName = updateXml.get("name")
										.trim();
							}
							if (updateXml.get("url") != null) {
								downloadUrl = updateXml.get("url").trim();
							}
						}

						// Example: installed version 5 and server version 6 post UPDATE_AVAILABLE;
						// equal or lower versions do nothing.
						if (webAppVersion > thisVersion)// 说明服务器上有较新的版本
						{
							handler.sendEmptyMessage(UPDATE_AVAILABLE);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 展示更新对话框
	 */
	private void showUpdateDialog() {
		LinearLayout updateLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_hasupdate, null);
		Button confirm = (Button)updateLayout.findViewById(R.id.confirm);
		Button cancel = (Button)updateLayout.findViewById(R.id.cancel);

		if (updateDialog == null) {
			updateDialog = new TrainDialog(mContext, updateLayout);
			updateDialog.show();
		} else {
			updateDialog.show();
		}

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the flag before the thread starts keeps an earlier cancel from
				// stopping this new download. Choosing to update also clears the stored postpone.
				interceptFlag = false;
				showDownDialog();
				downThread = new Thread(downApkRunnable);
				downThread.start();// 下载Apk
				// 标记稍候更新为false
				updateLaterFlag = false;
				TrainUtil.saveUpdateLater(mContext, updateLaterFlag);
				updateDialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the current start count as the base that checkUpdateLater compares
				// against on later launches.
				updateLaterFlag = true;
				TrainUtil.saveUpdateLater(mContext, updateLaterFlag);
				laterStartTimes = TrainUtil.getStartTimesFromSp(mContext);
				TrainUtil.saveDecideUpdateLaterStartTimes(mContext, laterStartTimes);
				updateDialog.dismiss();
			}
		});
	}

	/**
	 * 显示下载进度对话框
	 */
	private void showDownDialog() {
		downLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_updating, null);
		Button cancel = (Button)downLayout.findViewById(R.id.cancel);
		downBar = (TextProgressBar)downLayout.findViewById(R.id.progress);

		downDialog = new TrainDialog(mContext, downLayout);
		// Back and outside touches cannot close this dialog, so the cancel button is the only way
		// the user stops the download. Its flag is seen at the start of the next read pass.
		downDialog.setCancelable(false);
		downDialog.setCanceledOnTouchOutside(false);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				interceptFlag = true;
				downDialog.dismiss();
			}
		});
		downDialog.show();
	}

	/**
	 * 下载完毕，安装的最后一步
	 */
	private void installApk() {

		File apkFile = new File(saveApkName);
		if (!apkFile.exists()) {
			return;
		}
		// 安装包必须与当前应用包名相同且签名一致
		if (!hasSameSignature(apkFile)) {
			apkFile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because mContext may not be an Activity. The file URI points at the
		// package just written to external storage.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + saveApkName),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * 比较安装包与当前应用的包名和签名
	 */
	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !mContext.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures pairwise in order, so the archive must carry
			// the same signatures in the same order as the installed app.
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
