/*
 * Shows one attachment as a full-screen page: onCreate and onActivityCreated read the attachment
 * and its ids from the fragment arguments, fill in the name and size, and load either the image or
 * a greyed file-type icon into the image view. Every load outcome ends in
 * startPostponedEnterTransition, which releases the host activity's postponed shared-element
 * transition only for the starting page. Tapping the image hides or shows the details panel and
 * action bar. The download menu item opens a file already in the download directory or starts the
 * download service, and its icon reflects whether the file exists there.
 */
package app.attachment.viewer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.jambav.download.viewer.AttachmentViewerActivity;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.services.AttachmentDownloadService;

import app.feed.Article;
import app.files.FileTypes;
import app.files.Logger2;
import app.files.StreamsFiles;
import app.attachments.AttachmentUtils;
import app.network.RequestConfig;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import app.image.ImageLoader;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;

/**
 * Fragment used for each attachment page of the viewer.
 */
public class AttachmentViewerFragment extends Fragment {

	/**
	 * Copy of the page position kept so onSaveInstanceState can write it back into the arguments;
	 * albumImagePosition holds the same argument but is read in onCreate.
	 */
	private int savedAlbumImagePosition;
	private int startingAlbumImagePosition;
	private int albumImagePosition;
	private ImageView albumImage;

	private Article attachment;
	private String entityId, groupId, localFilePath;

	private int entityType;

	private MenuItem downloadItem;

	/**
	 * True only when the fragment is created fresh (no saved state) for the page the viewer opened
	 * on.
	 */
	private boolean isInitialOpen;

	private LinearLayout detailsLayout;
	/**
	 * Tracks the tap toggle on the image: false means the details panel and action bar are
	 * showing.
	 */
	private boolean detailsHidden;

	private long delayMillis = 1000;

	public AttachmentViewerFragment() {
	}

	/**
	 * Opens the file if a copy named after getDate() is already in the download directory,
	 * otherwise starts AttachmentDownloadService when a network is available. Any exception,
	 * including an IOException from the path check, is printed and the method does nothing
	 * further.
	 */
	private void downloadAttachment() {
		try {
			File file = null;
			String downloaddir = StreamsFiles.getDownloadDirectory() + "/";
			file = new File(downloaddir + attachment.getDate());
			// A name whose canonical path resolves outside the download directory, for example one
			// with ".." segments, stops the method before any file is opened or download started.
			if (!isInsideDirectory(new File(downloaddir), file)) {
				return;
			}
			if (file.exists()) {
				
				String ext = AttachmentUtils.fileExtension(
						attachment.getDate());

				AttachmentUtils.openAttachment(getActivity(), file, ext);

			} else if (NetworkUtils.isNetworkAvailable()) {
				AttachmentUtils.attachmentViewUrl(this.groupId, attachment, this.entityId,
						this.entityType);
				// The download query is built from the group, entity, type, summary and the
				// getDate() name; the service receives it as the "url" extra.
				String uri = AttachmentUtils.buildDownloadQuery(this.groupId, this.entityId,
						this.entityType,
						attachment.getSummary(), attachment.getDate());

				Intent downloadIntent = new Intent(getActivity(),
						AttachmentDownloadService.class);
				downloadIntent.putExtra("url", uri);
				downloadIntent.putExtra("filename", attachment.getDate());
				// A null or empty tag (no size) sends no length, -1. A non-numeric tag makes
				// parseInt throw. The catch below then swallows it, so no download service is started.
				downloadIntent.putExtra("fileLength",attachment.getTag() != null && !attachment.getTag().isEmpty() ? Integer.parseInt(attachment.getTag()) : -1);
				getActivity().startService(downloadIntent);
			} else {
				// Reached when no network is available; the snackbar is attached to the content
				// view of the current foreground activity.
				Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The base
	 * gets a trailing separator so a sibling with the same prefix fails: for base "/d/dl",
	 * "/d/dl2/x" does not start with "/d/dl/" and is rejected.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Callers pass the arguments bundle that onCreate and onActivityCreated read: positions, the
	 * parcelable "attachment", "entityId", "groupId" and "entityType".
	 */
	public static AttachmentViewerFragment newInstance(Bundle data) {
		AttachmentViewerFragment fragment = new AttachmentViewerFragment();
		fragment.setArguments(data);

		return fragment;
	}

	/**
	 * Shows the open icon when the file is present inside the download directory, else the
	 * download icon. downloadItem stays null until onCreateOptionsMenu runs, so until then the
	 * method returns without change.
	 */
	private void updateDownloadIcon() {
		File file = null;
		String downloaddir = StreamsFiles.getDownloadDirectory() + "/";
		file = new File(downloaddir + attachment.getDate());

		try {
			// exists() is checked first, so for a missing file the canonical-path check is never
			// run.
			if (file.exists() && isInsideDirectory(new File(downloaddir), file)){
				if(downloadItem==null)return;
				downloadItem.setIcon(getResources().getDrawable(R.drawable.ic_open));
			} else{
				if(downloadItem==null)return;
				downloadItem.setIcon(getResources().getDrawable(R.drawable.download));

			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);

		albumImage = (ImageView) getView().findViewById(R.id.details_album_image);
		detailsLayout = (LinearLayout) getView().findViewById(R.id.details);
		detailsHidden = false;

		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		albumImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hiding clears the image's foreground overlay and the action bar; showing
				// restores both.
				if (detailsHidden == false) {
					detailsLayout.setVisibility(View.GONE);
					albumImage.setForeground(new ColorDrawable(Color.parseColor("#00000000")));

					((AttachmentViewerActivity) getActivity()).getSupportActionBar().hide();
					detailsHidden = true;

				} else {

					detailsLayout.setVisibility(View.VISIBLE);
					albumImage.setForeground(new ColorDrawable(Color.parseColor("#4D000000")));

					((AttachmentViewerActivity) getActivity()).getSupportActionBar().show();
					detailsHidden = false;

				}

			}
		});

		savedAlbumImagePosition = getArguments().getInt("arg_album_image_position");
		startingAlbumImagePosition = getArguments().getInt("arg_starting_album_image_position");
		attachment = getArguments().getParcelable("attachment");

		entityId = getArguments().getString("entityId");

		groupId = getArguments().getString("groupId");

		entityType = getArguments().getInt("entityType");

		TextView nameText = (TextView) getView().findViewById(R.id.name);
		TextView sizeText = (TextView) getView().findViewById(R.id.size);


		// The attachment's getDate() value is shown as the name and is also used as the file name
		// throughout.
		nameText.setText(attachment.getDate());


		// -0.1 marks "no size": it stays when the tag is null or empty and is restored when
		// parsing fails, and the size view is then hidden.
		float fileLength = -0.1f;
		try {
			if (attachment.getTag() != null && !attachment.getTag().equalsIgnoreCase("")) {
				// The tag is a byte count divided by 1000: a tag of "2048" gives 2.048, displayed
				// as "2.048" through the string concatenation below.
				fileLength = Float.parseFloat(attachment.getTag()) / 1000.0f; // kb
			}
		} catch (Exception e) {
			Logger2.INSTANCE.logDebug("attachment Exception", "attach-exception" + e, null);
			fileLength  = -0.1f;
		}
		if (fileLength==-0.1f) {
			 sizeText.setText("-");
			sizeText.setVisibility(View.GONE);
		} else {


			sizeText.setText(String.format(getString(R.string.viewer_file_size_kb), fileLength+""));
		}





		if (((AttachmentViewerActivity) getActivity()).sharedElement) {
			albumImage.setTransitionName(albumImage.getTransitionName());
		}

		try {
			// The view URL becomes the image loader's URL for image attachments; failures are only
			// printed and leave localFilePath null.
			localFilePath = AttachmentUtils.attachmentViewUrl(groupId, attachment, entityId,
					entityType);

			FileTypes.isImage(attachment.getDate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestConfig config=new RequestConfig();
		config.setAttachment(attachment);

		// Images load through the loader from the view URL. Other file types only show
		// their type icon, greyed out.
		if (FileTypes.isImage(attachment.getDate())) {
			config.setUrl(localFilePath);
			// A non-empty title holds base64 image data; a pattern from resources is stripped
			// before decoding and the bitmap is shown as placeholder.
			if (attachment.getTitle() != null && (!attachment.getTitle()
					.isEmpty())) {

				// Embedded base64 thumbnail shown while the full image loads
				byte[] decodedString = Base64.decode(attachment.getTitle().replaceAll(getResources().getString(R.string.replace_base64),""),
						Base64.DEFAULT);
				Drawable fakeTrans=new BitmapDrawable(getResources(), BitmapFactory
						.decodeByteArray(decodedString, 0, decodedString.length));
				ImageLoader.with(getActivity())
						.from(RequestConfig.class)
						.load(config)
						.placeholder(fakeTrans)
						.listener(new RequestListener<RequestConfig, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, RequestConfig model, Target <GlideDrawable> target, boolean isFirstResource) {
						e.printStackTrace();
						startPostponedEnterTransition();
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, RequestConfig model, Target <GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						albumImage.setImageDrawable(resource.getCurrent());

						startPostponedEnterTransition();
						return false;
					}
				}).into(albumImage);

				albumImage.setImageResource(FileTypes.getFileIcon(config.getUrl()));
			}
			else {

				ImageLoader.with(getActivity())
						.from(RequestConfig.class)
						.load(config)
						.error(ContextCompat.getDrawable(getContext(), R.drawable.ic_gallery))
						.placeholder(ContextCompat.getDrawable(getContext(), R.drawable.ic_gallery))
						.listener(new RequestListener<RequestConfig, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, RequestConfig model, Target<GlideDrawable> target, boolean isFirstResource) {
								if (e != null) e.printStackTrace();

								// Greys out whatever the view shows after a failed load, which
								// here is the gallery error drawable.
								albumImage.setColorFilter(Color.parseColor("#c2c2c2"), PorterDuff.Mode.SRC_ATOP);

								startPostponedEnterTransition();
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, RequestConfig model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								albumImage.setImageDrawable(resource.getCurrent());

								startPostponedEnterTransition();
								return false;
							}
						}).into(albumImage);

			}
			albumImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		} else {
			// Non-image attachments never hit the network: the type icon is loaded from resources
			// and the transition is started at once.
			ImageLoader.with(getContext()).load(FileTypes.getFileIcon(attachment.getDate()))
					.placeholder(FileTypes.getFileIcon(attachment.getDate())).dontAnimate()
					.into(albumImage );
			albumImage.setColorFilter(Color.parseColor("#c2c2c2"),PorterDuff.Mode.SRC_ATOP);
			startPostponedEnterTransition();
		}

		getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AttachmentViewerActivity) getActivity()).toggleSystemUi();
			}
		});

		// requestPerformClick may be called before the view exists; the pending click is replayed
		// here once the click listener is set, then cleared.
		if (performClickPending) {
			getView().performClick();
			performClickPending = false;
		}

		updateDownloadIcon();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startingAlbumImagePosition = getArguments().getInt("arg_starting_album_image_position");
		albumImagePosition = getArguments().getInt("arg_album_image_position");
		// Reading both positions here, before onActivityCreated, makes them available to
		// startPostponedEnterTransition's position check.
		isInitialOpen = (savedInstanceState == null && startingAlbumImagePosition == albumImagePosition);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.attachment));
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.menu_attachment, menu);
		downloadItem=menu.findItem(R.id.action_download);
		try{
			Drawable d=downloadItem.getIcon();
			if(d!=null) {
				// mutate() keeps the white tint on this drawable instance instead of on state
				// shared with other users of the same resource.
				d.mutate();
				d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		updateDownloadIcon();

		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.z_fragment_attachment_viewer, container, false);

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(" ");

		return rootView;
	}

	private boolean performClickPending;

	/**
	 * Sets a flag only; the click is performed at the end of onActivityCreated.
	 */
	public void requestPerformClick() {
		performClickPending = true;
	}

	@TargetApi(23)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// With no network the branch shows a toast and does not call downloadAttachment, even when
		// the file is already downloaded.
		if (item.getItemId() == R.id.action_download && getActivity() != null) {
			if (NetworkUtils.isNetworkAvailable()) {

				downloadAttachment();
				// Refreshes the icon straight away; a download the service is still running does
				// not yet count as existing.
				updateDownloadIcon();
			} else {
				ToastHelper.makeToastFromText(getContext(),
						getResources().getString(R.string.no),
						Toast.LENGTH_SHORT).show();
			}

		}
		// Every item, including ones not handled here, is reported as consumed.
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Values are written back into the arguments bundle, which outlives recreation, so
		// onCreate and onActivityCreated read the same keys on restore.
		getArguments().putInt("arg_album_image_position", savedAlbumImagePosition);
		getArguments().putInt("arg_starting_album_image_position", startingAlbumImagePosition);
		getArguments().putParcelable("attachment", attachment);
		getArguments().putString("entityId" , entityId);
		getArguments().putString("groupId" , groupId);
		getArguments().putInt("entityType" , entityType);
	}

	/**
	 * Starts the activity's postponed enter transition on the next draw of the image,
	 * when this page shows the starting image of a shared element transition.
	 */
	@Override
	public void startPostponedEnterTransition() {
		try {
			// Only the page at the starting position of a shared-element transition releases it;
			// other pages do nothing.
			if (getActivity() != null && ((AttachmentViewerActivity) requireActivity()).sharedElement
					&& albumImagePosition == startingAlbumImagePosition) {
				albumImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@TargetApi(21)
					@Override
					public boolean onPreDraw() {
						// The listener removes itself so the activity's transition is started
						// once, on the first draw after the image is set; returning true lets that
						// draw proceed.
						albumImage.getViewTreeObserver().removeOnPreDrawListener(this);
						getActivity().startPostponedEnterTransition();

						return true;
					}
				});
			}
		}catch (Exception e){
			// Failures, such as a host that is not an AttachmentViewerActivity, are printed and
			// the transition is left as it was.
			e.printStackTrace();
		}
	}
}
