/*
 * Lets the signed-in user pick a profile icon from the image files in a fixed folder on external
 * storage, shown in a grid, then sends the chosen file name to the server and saves the full path
 * on the local user record. initWidget runs from onActivityCreated and again from onResume. Each
 * run binds the activity's views, loads the user by the phone number kept in preferences, and
 * rebuilds IconAdapter from the folder listing. Tapping a cell sets iconPath and iconName and
 * moves the selection tick. The confirm button hands a TrainThread to MainActivity; its finish
 * callback stores the path and pops the back stack. Thumbnails decode on worker threads and are
 * cached per path in soft references.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.User;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class ChooseUserPicFragment extends Fragment {

	/**
	 * Used as the message code that the worker thread posts to the loader's handler; handleMessage
	 * does not check it.
	 */
	protected static final int MSG_REFRESH_UI = 0;
	private Button button_set_icon;
	private GridView gridView_icon;
	private IconAdapter adapter;
	private TextView textView_icon_prompt, title;
	private ImageButton buttonBack;

	/**
	 * Folder contents read by the last initWidget run; initAdapter builds the grid from this
	 * array.
	 */
	private File[] listFiles;
	private File iconFile;
	private MainActivity mainActivity;
	/**
	 * iconName is only the file name, for the server; iconPath is the full path, compared with and
	 * saved on the user record.
	 */
	private String iconFilePath, iconName;
	/**
	 * The phone number is both the key for looking up the user and a parameter sent to the server.
	 */
	private String phoneNum, iconPath;
	private TrainThread trainThread;
	private User user;
	protected static final String TAG = ChooseUserPicFragment.class.getName();
	private FragmentInterface fragmentListener;
	/**
	 * While true, the first bound cell whose path equals the saved icon path is preselected, and
	 * then the flag is cleared. onResume sets it true again, so the saved icon is ticked each time
	 * the screen returns.
	 */
	public boolean autoShow = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement FragmentInterface fails here, and the exception is
			// rethrown with the activity's name.
			fragmentListener = (FragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_choose_pic, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
	}

	@SuppressWarnings("deprecation")
	private void initWidget() {
		// Views are looked up on the activity rather than on the inflated fragment view, so they
		// must be in the activity's current hierarchy. The title and back button are shared
		// top-bar controls that onPause hides again.
		button_set_icon = (Button) getActivity().findViewById(
				R.id.button_set_icon_ok);
		gridView_icon = (GridView) getActivity()
				.findViewById(R.id.gridView_icon);
		textView_icon_prompt = (TextView) getActivity().findViewById(
				R.id.textView_icon_prompt);
		title = (TextView) getActivity().findViewById(R.id.text_title);
		buttonBack = (ImageButton) getActivity().findViewById(
				R.id.button_back);
		// Assumes the host is MainActivity; any other host throws ClassCastException.
		mainActivity=(MainActivity)getActivity();
		title.setVisibility(View.VISIBLE);
		buttonBack.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.text_set_icon));
		button_set_icon.setVisibility(View.VISIBLE);
		phoneNum = TrainUtil.getCurrentPhoneFromSP(mainActivity);
		// The confirm handler and the adapter's preselection both read this record's icon path.
		user = DataBaseUtil.getUserByPhone(mainActivity, phoneNum);
		gridView_icon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// For a cell whose path ends in /icon/a.png, iconPath holds the full path and
				// iconName becomes a.png.
				iconPath = adapter.getItem(position).imageUrl;
				iconName = new File(iconPath).getName();
				Log.i(TAG, "iconName:"+iconName);
				// Setting the position and then notifying redraws every visible cell, so the tick
				// moves to the tapped cell only.
				adapter.setSelectId(position);
				adapter.notifyDataSetChanged();
			}
		});
		button_set_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldIconPath = user.getIconPath();
				if (oldIconPath==null) {
					oldIconPath = "";
				}
				// A null saved path is treated as "", so any chosen icon differs from it. If
				// nothing has been chosen, iconPath is null and the reminder toast shows instead
				// of a request.
				if (StringUtils.isEmpty(iconPath)) {
					TrainUtil.showInputRemindToast(mainActivity, "icon");
				} else if (!oldIconPath.equals(iconPath)) {
					if (TrainUtil.isNetworkConnected(mainActivity)) {
						sendPicNameToServer();
					} else {
						TrainUtil.showNoNetToast(mainActivity);
					}
				} else {
					TrainUtil.showCustomToast(getActivity(),
							getString(R.string.toast_same_icon));
				}

			}

		});
		// If TrainUtil.isEnvironment reports false, no grid is built and only a log line is
		// written.
		if (TrainUtil.isEnvironment()) {
			iconFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/HuaiAn/icon";
			iconFile = new File(iconFilePath);
			try {
				// An IOException from isCreateFile is printed and the grid stays unbuilt.
				if (TrainUtil.isCreateFile(iconFile)) {
					listFiles = iconFile.listFiles();
					// The adapter is created only when isHaveUserIconData accepts the listing;
					// otherwise the grid keeps its previous adapter or none.
					if (TrainUtil.isHaveUserIconData(listFiles)) {
						initAdapter();
					} else {
						Log.e(TAG, "listFiles is null");
					}
				} else {
					Log.e(TAG, "create file error");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "sdcard error");
		}

	}

	protected void sendPicNameToServer() {
		// A new TrainThread is made for each request. The finish listener is attached before the
		// thread goes to MainActivity, so it is in place when the request completes.
		trainThread = new TrainThread(mainActivity);
		trainThread.setOnThreadFinishedListerner(onFinishedListerner);
		// Sends this class's name with the phone number and the bare file name, not the full path.
		trainThread.setParmToServer(ChooseUserPicFragment.class.getName(),
				phoneNum, iconName);
		mainActivity.beginAskServer(trainThread);

	}

	TrainThread.onThreadFinishedListerner onFinishedListerner = new TrainThread.onThreadFinishedListerner() {

		@Override
		public void afterThreadFinished(Object... params) {
			// The local user record is only updated after the server call completes, so a failed
			// or missing network leaves the stored icon unchanged. The confirm button sends the
			// request only with an icon chosen.
			user.setIconPath(iconPath);
			DataBaseUtil.createOrUpdateUser(mainActivity, user);
			// Passing null to popBackStack leaves this screen and returns to the previous one.
			mainActivity.popBackStack(null);
		}
	};

	/**
	 * Shows the prompt text with the given message; initAdapter hides it again when the grid is
	 * filled.
	 */
	private void showPrompt(String prompt) {
		textView_icon_prompt.setVisibility(View.VISIBLE);
		textView_icon_prompt.setText(prompt);
	}

	private void initAdapter() {

		if (textView_icon_prompt.getVisibility() == View.VISIBLE) {
			textView_icon_prompt.setVisibility(View.GONE);
		}
		List<ImageAndText> list = new ArrayList<ImageAndText>();
		for (int i = 0; i < listFiles.length; i++) {
			String filePath = listFiles[i].getAbsolutePath();
			// Files rejected by isBitmap get no cell, so grid positions count only the kept
			// images. For example, a.png, notes.txt and b.jpg give two cells, at positions 0 and
			// 1, if isBitmap accepts the two images.
			if (TrainUtil.isBitmap(filePath)) {
				list.add(new ImageAndText(filePath));
			}

		}
		adapter = new IconAdapter(getActivity(), list, gridView_icon);
		gridView_icon.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// These top-bar views belong to the activity and are seen by other screens, so they are
		// hidden on pause and shown again by initWidget on resume.
		title.setVisibility(View.INVISIBLE);
		buttonBack.setVisibility(View.INVISIBLE);
		button_set_icon.setVisibility(View.GONE);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// On first display initWidget runs twice, here and in onActivityCreated; the second run
		// replaces the listeners and the adapter, which resets the selection to -1 before
		// preselection.
		autoShow = true;
		initWidget();
	}

	/**
	 * Holder kept in each row's tag; it finds the icon ImageView on first access and reuses it for
	 * recycled rows.
	 */
	public class ViewCache {
		private View baseView;
		private ImageView imageView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView
						.findViewById(R.id.imageView_icon);
			}
			return imageView;
		}
	}

	/**
	 * Wraps one absolute file path. The fragment reads imageUrl directly, which is allowed because
	 * this is an inner class.
	 */
	public class ImageAndText {

		private String imageUrl;

		public ImageAndText(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

	}

	/**
	 * With inSampleSize 2, each dimension is halved, so a 200x200 file decodes to 100x100, a
	 * quarter of the pixels. It is static so the worker thread can call it directly.
	 */
	public static Drawable loadImageFromUrl(String imageUrl) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, opts);
		return new BitmapDrawable(bitmap);
	}

	public class IconAdapter extends ArrayAdapter<ImageAndText> {

		private GridView gridView;
		private AsyncImageLoader asyncImageLoader;
		/**
		 * -1 means no cell shows the tick.
		 */
		private int selectedPosition = -1;

		public IconAdapter(Activity activity, List<ImageAndText> imageAndTexts,
				GridView gridView) {
			super(activity, 0, imageAndTexts);
			this.gridView = gridView;
			asyncImageLoader = new AsyncImageLoader();
		}

		public void setSelectId(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public ImageAndText getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The constructor takes an Activity, so the context cast holds.
			Activity activity = (Activity) getContext();
			View rowView = convertView;
			ViewCache viewCache;
			if (rowView == null) {
				// Rows are inflated only when no recycled view is offered; a recycled row already
				// carries its ViewCache in the tag.
				rowView = activity.getLayoutInflater().inflate(R.layout.listitem_usericon, null);
				viewCache = new ViewCache(rowView);
				rowView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) rowView.getTag();
			}

			ImageAndText imageAndText = getItem(position);
			String imageUrl = imageAndText.getImageUrl();
			// Preselection makes the saved icon the current choice, so pressing confirm without a
			// tap gives the same-icon toast. Clearing autoShow stops later rebinds, such as
			// scrolling back, from overriding a user's tap.
			if (imageUrl.equals(user.getIconPath())&&autoShow) {
				selectedPosition = position;
				iconName = new File(imageUrl).getName();
				// Reads through the fragment's adapter field, which is this adapter once
				// setAdapter has run.
				iconPath = adapter.getItem(position).imageUrl;
				autoShow=false;
			}
			ImageView imageView = viewCache.getImageView();
			// Tagging the view with its path lets the callback find the view that now shows this
			// path. If the row was recycled for another file, findViewWithTag does not return it,
			// so the stale image is not applied.
			imageView.setTag(imageUrl);
			// Returns a cached drawable at once, or null after starting a background load that
			// reports through the callback.
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) gridView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage == null) {
				// The placeholder stays until the callback supplies the decoded image.
				imageView.setImageResource(R.drawable.defaulthead);
			} else {
				imageView.setImageDrawable(cachedImage);
			}
			ImageView select = (ImageView) rowView
					.findViewById(R.id.imageView_select);
			// Both branches set visibility because recycled rows may still show the tick from an
			// earlier position.
			if (position == selectedPosition) {
				select.setVisibility(View.VISIBLE);
			} else {
				select.setVisibility(View.GONE);
			}

			return rowView;
		}
	}

	public class AsyncImageLoader {
		/**
		 * Soft references let the collector reclaim bitmaps under memory pressure; a cleared entry
		 * is treated as a miss.
		 */
		private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {
			// A miss, or an entry whose drawable was reclaimed, starts a fresh load on a new
			// thread.
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache
						.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}

			// The handler is created on the calling thread, the UI thread in getView, so
			// handleMessage and the callback run where views may be touched.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			new Thread() {

				@Override
				public void run() {
					// Decoding runs off the UI thread.
					Drawable drawable = loadImageFromUrl(imageUrl);
					// This write happens on the worker thread while reads happen on the UI thread,
					// so the cache is a concurrent map.
					imageCache.put(imageUrl, new SoftReference<Drawable>(
							drawable));
					// The decoded drawable travels in the message's obj field.
					Message message = handler
							.obtainMessage(MSG_REFRESH_UI, drawable);
					handler.sendMessage(message);
				}

			}.start();
			// A null return tells getView to show the placeholder.
			return null;
		}

	}

	/**
	 * Receives the decoded drawable together with the path it was loaded for, so the receiver can
	 * match it to a view.
	 */
	public interface ImageCallback {

		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
