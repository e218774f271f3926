/*
 * Shows one attachment as a page of a viewer hosted by AttachmentViewerActivity. It reads the
 * attachment, positions and entity identifiers from its arguments bundle, shows the name and size,
 * and loads either the image or a file-type icon into one ImageView through Glide. Tapping the
 * image hides or shows the details panel and action bar. The download menu item opens a file
 * already in the download directory or starts AttachmentDownloadService, and its icon shows which
 * a tap will do. Fragment state lives only in the arguments bundle: onSaveInstanceState writes it,
 * and onCreate and onActivityCreated read it back.
 */
package com.zoho.mail.jambav.download.viewer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.jambav.glide.AttachmentURL;
import com.zoho.mail.jambav.util.NetworkUtil;
import android.widget.Toast;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.attachment.AttachmentUtils;
import app.files.StreamsFiles;
import app.files.FileTypes;
import com.zoho.mail.streams.db.model.Attachment;
import com.zoho.mail.streams.services.AttachmentDownloadService;

import java.io.File;
import java.io.IOException;

public class ViewerFragment extends Fragment {



    /**
     * Builds a page from a prepared bundle. The bundle must hold the attachment and both positions
     * under the ARG_ keys, plus "entityId", "groupId" and "entityType", because onCreate and
     * onActivityCreated read getArguments without a null check.
     */
    public static ViewerFragment newInstance(Bundle args) {

        ViewerFragment fragment = new ViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final boolean DEBUG = false;

    /**
     * Argument keys shared by newInstance callers and this fragment's save and restore code. The
     * entity keys are plain literals used in the same two places.
     */
    public static final String ARG_ATTACHMENT_OBJECT = "attachment";
    public static final String ARG_ALBUM_IMAGE_POSITION = "arg_album_image_position";
    public static final String ARG_STARTING_ALBUM_IMAGE_POSITION =
            "arg_starting_album_image_position";

    private long mBackgroundImageFadeMillis = 1000L;

    private ImageView mAlbumImage;

    /**
     * Page index where the shared-element transition began. It is compared with mAlbumPosition to
     * decide whether this page drives the postponed transition.
     */
    private int mStartingPosition;
    /**
     * This page's own index, read once in onCreate.
     */
    private int mAlbumPosition;
    private boolean mIsTransitioning;
    private static final String TAG = "ViewerFragment";

    private Attachment mAttachment;
    private String mEntityId;
    private String mGroupId;
    private int mEntityType;

    private LinearLayout details;
    private TextView title;

    private MenuItem mDownloadOpen;
    /**
     * Download action from the options menu. It stays null until onCreateOptionsMenu runs, so
     * onOpenDownload checks it before setting the icon.
     */
    private MenuItem mDownload;
    private Menu mMenu;

    /**
     * False while the details panel and action bar are shown, true while they are hidden. The
     * image click listener flips it.
     */
    private boolean toggle;
    /**
     * Attachment URL built in onActivityCreated and passed to Glide through an AttachmentURL
     * model. It stays null if building it throws.
     */
    private String url;

    /**
     * Set by fireOnClick and consumed in onActivityCreated, so a click requested before the view
     * exists is replayed once the root click listener is attached.
     */
    private boolean isFire;

    /**
     * Page index restored from the arguments in onActivityCreated and written back in
     * onSaveInstanceState.
     */
    private int position;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both positions come from arguments, so a restored fragment sees the values
        // onSaveInstanceState put back into the same bundle.
        mStartingPosition = getArguments().getInt(ARG_STARTING_ALBUM_IMAGE_POSITION);
        mAlbumPosition = getArguments().getInt(ARG_ALBUM_IMAGE_POSITION);
        // Only a fresh creation can be transitioning, and only on the page the transition started
        // from. For example, starting at 3 and showing page 3 gives true, while page 4 gives
        // false. After a restore it is always false.
        if (savedInstanceState == null) {
            mIsTransitioning = mStartingPosition == mAlbumPosition;
        } else {
            mIsTransitioning = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // Views are only inflated here. Finding them and binding data waits until
        // onActivityCreated, where getView is available.
        final View view = inflater.inflate(R.layout.z_fragment_attachment_viewer, container, false);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(" ");

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getArguments().putInt(ARG_ALBUM_IMAGE_POSITION, position);
        getArguments().putInt(ARG_STARTING_ALBUM_IMAGE_POSITION, mStartingPosition);
        getArguments().putParcelable(ARG_ATTACHMENT_OBJECT, mAttachment);
        getArguments().putString("entityId", mEntityId);
        getArguments().putString("groupId", mGroupId);
        getArguments().putInt("entityType", mEntityType);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The context menu only receives a header title. No items are added here.
        menu.setHeaderTitle(getString(R.string.attachment));
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_attachment, menu);

      // The download item is kept so its icon can be tinted now and swapped later by
      // onOpenDownload.
      mDownload=menu.findItem(R.id.action_download);

        try {
            final Drawable d = mDownload.getIcon();
            if (null != d) {
                // mutate() gives this drawable its own state, so the white colour filter does not
                // leak into other users of the same icon resource.
                d.mutate();
                d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Picks the open or download icon at once, based on whether the file already exists
        // locally.
        onOpenDownload();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The download item is the only one handled, and true is returned for every item. The
        // connectivity check here comes before doDownload's own check, so an offline tap only
        // shows a toast, even when the file is already on disk.
        if (item.getItemId() == R.id.action_download) {
            if (getActivity() != null) {
                if (NetworkUtil.isOnline()) {
                        doDownload();
                    // Refreshes the icon right after the tap. It changes to the open icon only if
                    // the file exists at this moment.
                    onOpenDownload();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.no), 0).show();
                }
            }

        }
        return true;
    }

    /**
     * Resolves a file name inside the download directory. It returns null when the canonical path
     * falls outside that directory. For example, a name of "../x" resolves to the directory's
     * parent and gives null, while "report.pdf" stays under it and returns the file.
     */
    private static File getDownloadFile(String name) throws IOException {
        String path = StreamsFiles.getDownloadDirectory() + "/";
        File file = new File(path + name);
        String basePath = new File(path).getCanonicalPath();
        // Adds a trailing separator so the prefix test matches whole directory names. Without it,
        // a sibling such as "Downloads2" would pass a "Downloads" prefix test.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            return null;
        }
        return file;
    }

    /**
     * Shows the open icon when the attachment is already on disk and the download icon otherwise,
     * including when getDownloadFile returns null. Any exception is printed and leaves the icon as
     * it was.
     */
    private void onOpenDownload(){
        try {
            File mFile = getDownloadFile(mAttachment.getAttachName());
            if (mFile != null && mFile.exists()) {
                if (mDownload != null)
                    mDownload.setIcon(getResources().getDrawable(R.drawable.ic_open));
            } else {
                if (mDownload != null)
                    mDownload.setIcon(getResources().getDrawable(R.drawable.download));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the host to build the options menu, which triggers onCreateOptionsMenu and its icon
        // setup.
        setHasOptionsMenu(true);

        mAlbumImage = (ImageView) getView().findViewById(R.id.details_album_image);

        details = (LinearLayout) getView().findViewById(R.id.details);

        toggle = false;
        // The viewer runs fullscreen. This flag is added here and not cleared in this class.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mAlbumImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Tapping the image toggles between a chrome-free view and one with the details
               // panel and action bar. On API 23+ it also switches the image's foreground colour
               // between two ColorDrawables.
               if (!toggle) {
                details.setVisibility(View.GONE);

                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                       mAlbumImage.setForeground(new ColorDrawable(Color.parseColor("#00000000")));
                   }



                ((AttachmentViewerActivity) getActivity()).getSupportActionBar().hide();
                   toggle = true;
               } else {
                details.setVisibility(View.VISIBLE);

                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                       mAlbumImage.setForeground(new ColorDrawable(Color.parseColor("#4D000000")));
                   }

                ((AttachmentViewerActivity) getActivity()).getSupportActionBar().show();
                   toggle = false;
               }

            }
        });

        // Values are re-read from the arguments, which hold whatever onSaveInstanceState last
        // wrote.
        position = getArguments().getInt(ARG_ALBUM_IMAGE_POSITION);
        mStartingPosition = getArguments().getInt(ARG_STARTING_ALBUM_IMAGE_POSITION);
        mAttachment = getArguments().getParcelable(ARG_ATTACHMENT_OBJECT);
        mEntityId = getArguments().getString("entityId");
        mGroupId = getArguments().getString("groupId");
        mEntityType = getArguments().getInt("entityType");

        TextView name = (TextView) getView().findViewById(R.id.name);
        TextView size = (TextView) getView().findViewById(R.id.size);
        name.setText(mAttachment.getAttachName());

        // Sentinel meaning "no usable size". It stays in place when the size string is null, empty
        // or not a number.
        float mb=-.10f;
        try {
            if(mAttachment.getAttachSize()!=null && !mAttachment.getAttachSize().equalsIgnoreCase("")){
                // The stored size is divided by 1000 and shown with the KB format string. For
                // example, "2048" becomes 2.048.
                mb = Float.parseFloat(mAttachment.getAttachSize()) / 1000F;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // With no parsed size, the size view is hidden instead of showing a number.
        if(mb==-.10f){
            size.setText("-");
            size.setVisibility(View.GONE);
        }else {
            size.setText(String.format(getString(R.string.viewer_file_size_kb), "" + mb));
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ((AttachmentViewerActivity) getActivity()).isAnimation) {
            mAlbumImage.setTransitionName(mAlbumImage.getTransitionName());
        }

        try {
            url = AttachmentUtils.getAttachmentUrl(mGroupId, mAttachment, mEntityId, mEntityType);
            FileTypes.isImage(mAttachment.getAttachName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Glide loads through this AttachmentURL model, which carries the attachment and, for
        // images, the URL.
        AttachmentURL name1 = new AttachmentURL();
        name1.setAttachment(mAttachment);

        if (mIsTransitioning) {
            Debug.print(new String());
        }

        Debug.print("Attachment URL==> " + url);
        Debug.print("Attachment thn ==> " + mAttachment.getAttachThn());


        // Images load from the network, and any other type shows a static file-type icon. Both
        // branches end by calling startPostponedEnterTransition so the activity transition can go
        // on.
        if (FileTypes.isImage(mAttachment.getAttachName())) {
            name1.setUrl(url);
            if (mAttachment.getAttachThn() != null && !mAttachment.getAttachThn().isEmpty()) {
                // The thumbnail string has every match of a regular expression from resources
                // removed, then is Base64-decoded into a bitmap used as the Glide placeholder.
                byte[] imageAsBytes = Base64.decode(mAttachment.getAttachThn().replaceAll(getResources().getString(R.string.replace_base64), ""), Base64.DEFAULT);
                BitmapDrawable image = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
                Debug.print("Attaching ==> ");
                // The file-type icon is set before Glide starts, so the view shows something until
                // the placeholder is applied.
                mAlbumImage.setImageResource(FileTypes.getFileIcon(mAttachment.getAttachName()));
                Glide.with(getActivity())
                        .from(AttachmentURL.class)
                        .load(name1).placeholder(image)
                        .listener(new RequestListener<AttachmentURL, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, AttachmentURL model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (null != e) {
                                    e.printStackTrace();
                                }
                                // The transition resumes on failure as well, so a failed load does
                                // not hold the activity's enter transition.
                                startPostponedEnterTransition();
                                // Returning false lets Glide go on with its default handling of
                                // the failure.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, AttachmentURL model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The listener sets the drawable itself. Returning false also lets
                                // Glide deliver it to the target.
                                mAlbumImage.setImageDrawable(resource.getCurrent());
                                startPostponedEnterTransition();
                                return false;
                            }
                        })
                        .into(mAlbumImage);
            } else {
                // Without a thumbnail, a gallery drawable serves as both placeholder and error
                // image.
                Glide.with(getActivity())
                        .from(AttachmentURL.class)
                        .load(name1).
                                error(ContextCompat.getDrawable(getContext(), R.drawable.ic_gallery)).
                        placeholder(ContextCompat.getDrawable(getContext(), R.drawable.ic_gallery))

                        .listener(new RequestListener<AttachmentURL, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, AttachmentURL model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (null != e) {
                                    e.printStackTrace();
                                }

                                // On failure the error drawable is tinted grey with SRC_ATOP.
                                mAlbumImage.setColorFilter(Color.parseColor("#c2c2c2"), PorterDuff.Mode.SRC_ATOP);
                                startPostponedEnterTransition();

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, AttachmentURL model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mAlbumImage.setImageDrawable(resource.getCurrent());
                                startPostponedEnterTransition();
                                return false;
                            }
                        })
                        .into(mAlbumImage);
            }

            // Image pages render this view in software.
            mAlbumImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            /**
             * loads file icon with Glide
             *
             */
            Glide.with(getContext())
                    .load(FileTypes.getFileIcon(mAttachment.getAttachName()))
                    .placeholder(FileTypes.getFileIcon(mAttachment.getAttachName()))
                    .fitCenter()
                    .into(mAlbumImage);
            // Non-image icons get the same grey tint used for failed image loads.
            mAlbumImage.setColorFilter(Color.parseColor("#c2c2c2"), PorterDuff.Mode.SRC_ATOP);
            /**
             * Start Post pone Entry Transition
             */
            startPostponedEnterTransition();
        }

        // Taps on the page outside the image are forwarded to the activity's onTab.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AttachmentViewerActivity) getActivity()).onTab();
            }
        });

        // Replays a click requested through fireOnClick before this listener existed, then clears
        // the flag so it fires only once.
        if (isFire) {
            getView().performClick();
            isFire = false;
        }

        // Refreshes the download icon now that mAttachment is set from the arguments.
        onOpenDownload();


    }

    @Override
    public void startPostponedEnterTransition() {
        try {
            if (getActivity() != null) {
                if (((AttachmentViewerActivity) requireActivity()).isAnimation
                        && mAlbumPosition == mStartingPosition) {
                    mAlbumImage.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The listener removes itself first, so the transition is
                                    // started only once even if later frames draw.
                                    mAlbumImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                    getActivity().startPostponedEnterTransition();
                                    // Returning true lets the current frame draw.
                                    return true;
                                }
                            });
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the image only while part of it is visible on screen, and null otherwise.
     */
    ImageView getAlbumImage() {
        if (isViewInBounds(getActivity().getWindow().getDecorView(), mAlbumImage)) {
            return mAlbumImage;
        }
        return null;
    }

    /**
     * The result is getLocalVisibleRect's return value, which is true when some part of the view
     * is visible.
     */
    private static boolean isViewInBounds(View container, View view) {
        Rect containerBounds = new Rect();
        container.getHitRect(containerBounds);
        return view.getLocalVisibleRect(containerBounds);
    }

    private void doDownload() {
        try {
            File mFile = getDownloadFile(mAttachment.getAttachName());
            // A null file means the name resolved outside the download directory, so nothing is
            // opened or downloaded.
            if (mFile == null) {
                return;
            }
            if (mFile.exists()) {
                // An existing file is opened with a handler chosen by its extension instead of
                // being downloaded again.
                String fileType = AttachmentUtils.getFileExtension(mAttachment.getAttachName());
                AttachmentUtils.openFileAttachment(getActivity(), mFile, fileType);
            } else {
                if (NetworkUtil.isOnline()) {
                    // Storage permission matters only on API 23 to 28. API 29+ and pre-23 devices
                    // start the service directly, while API 23 to 28 first need
                    // WRITE_EXTERNAL_STORAGE to be granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AttachmentUtils
                                    .getAttachmentUrl(mGroupId, mAttachment, mEntityId, mEntityType);

                            // The service gets a URL from getNewAppAttachmentURL, built from the
                            // ids and name. This is not the URL Glide uses.
                            String newUrl = AttachmentUtils
                                    .getNewAppAttachmentURL(mGroupId, mEntityId, mEntityType, mAttachment.getAttachId(),
                                            mAttachment.getAttachName());
                            /**Running a download service intent */
                            Intent intent = new Intent(getActivity(), AttachmentDownloadService.class);
                            intent.putExtra("url", newUrl);
                            intent.putExtra("filename",
                                    mAttachment.getAttachName());
                            // fileLength is the size string parsed as an int, or -1 when absent or
                            // empty. A non-integer string throws here and is caught at the end of
                            // the method, so no service starts.
                            intent.putExtra("fileLength",
                                    mAttachment.getAttachSize() != null && !mAttachment.getAttachSize().isEmpty()
                                            ? Integer.parseInt(mAttachment.getAttachSize()) : -1);
                            getActivity().startService(intent);
                        } else {
                            if (getActivity()
                                    .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                AttachmentUtils
                                        .getAttachmentUrl(mGroupId, mAttachment, mEntityId, mEntityType);

                                String newUrl = AttachmentUtils
                                        .getNewAppAttachmentURL(mGroupId, mEntityId, mEntityType, mAttachment.getAttachId(),
                                                mAttachment.getAttachName());
                                /**Running a download service intent */
                                Intent intent = new Intent(getActivity(), AttachmentDownloadService.class);
                                intent.putExtra("url", newUrl);
                                intent.putExtra("filename",
                                        mAttachment.getAttachName());
                                intent.putExtra("fileLength",
                                        mAttachment.getAttachSize() != null && !mAttachment.getAttachSize().isEmpty()
                                                ? Integer.parseInt(mAttachment.getAttachSize()) : -1);
                                getActivity().startService(intent);
                            } else {
                                // Without permission, the runtime request is made with request
                                // code 1, and no download starts on this tap.
                                ActivityCompat
                                        .requestPermissions(getActivity(), new String[]{Manifest
                                                        .permission.WRITE_EXTERNAL_STORAGE},
                                                1);
                            }
                        }
                    } else {
                        AttachmentUtils
                                .getAttachmentUrl(mGroupId, mAttachment, mEntityId, mEntityType);

                        String newUrl = AttachmentUtils
                                .getNewAppAttachmentURL(mGroupId, mEntityId, mEntityType, mAttachment.getAttachId(),
                                        mAttachment.getAttachName());
                        /**Running a download service intent */
                        Intent intent = new Intent(getActivity(), AttachmentDownloadService.class);
                        intent.putExtra("url", newUrl);
                        intent.putExtra("filename",
                                mAttachment.getAttachName());
                        intent.putExtra("fileLength",
                                mAttachment.getAttachSize() != null && !mAttachment.getAttachSize().isEmpty()
                                        ? Integer.parseInt(mAttachment.getAttachSize()) : -1);
                        getActivity().startService(intent);
                    }

                } else {
                    // Offline attempts show a Snackbar on the current activity's content view, not
                    // on this fragment's view.
                    Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a click on the page root, which onActivityCreated performs once its listener is
     * attached.
     */
    public void fireOnClick() {
        isFire = true;
    }
}
