/*
 * Shows the device's images in a four-column grid for picking attachments, once the media read
 * permission is held. onViewCreated builds the GalleryAdapter and calls loadImage, which either
 * starts a CursorLoader over MediaStore or shows a prompt that asks for the permission or points
 * to system settings. onRequestPermissionsResult and onResume take the flow back to the loader
 * once access is granted. onLoadFinished replaces the adapter's list with image paths, newest
 * taken first, then destroys the loader so the next initLoader builds a fresh one. The
 * FileAttachmentListener, set from outside, is handed to the adapter, so selection state lives
 * with the caller.
 */
package com.zoho.mail.jambav.attachment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.attachment.AttachmentUtils;
import app.files.TextUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

public class GalleryFragment extends Fragment implements AttachBuilder.PagerAdaperInterface {

    private static final String LOADER_ID = "Gallery";
    private RecyclerView galleryView;
    private ArrayList<String> attachList;
    private GalleryAdapter adapter;
    private File root;
    private ArrayList<File> fileList = new ArrayList<>();
    private Display display;
    SwipeRefreshLayout mswiprefreshlayout;
    TextView txtStorageEnabled;
    private AttachBuilder.FileAttachmentListener fileListener;

    /**
     * The bundle becomes the fragment's arguments; its "Gallery" entry is reset to 0 in
     * onCreateView.
     */
    public static GalleryFragment newInstance(Bundle info) {
        GalleryFragment galleryFragment = new GalleryFragment();
        galleryFragment.setArguments(info);
        return galleryFragment;
    }

    /**
     * Keeps only the first non-null listener; later calls are ignored. If the view already exists,
     * the adapter gets the listener and rebinds so selection marks match the caller's set.
     */
    public void setFileListener(AttachBuilder.FileAttachmentListener listener) {
        if (this.fileListener == null) {
            this.fileListener = listener;
            if (adapter != null) {
                adapter.setListener(listener);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarantees non-null arguments, because onCreateView writes the loader id into them and
        // later loader calls read it back.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lib_fragment_grallery, container, false);
        // Turns on the activity's title progress indicator; LoadImagesFromSDCard.onPostExecute
        // turns it off.
        getActivity().setProgressBarIndeterminateVisibility(true);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Loader id read by initLoader and destroyLoader; both use the "Gallery" key with default
        // 0.
        getArguments().putInt("Gallery", 0);
        return view;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();


        galleryView = getView().findViewById(R.id.recycler_view);
        mswiprefreshlayout = getView().findViewById(R.id.swipelayout);
        mswiprefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        txtStorageEnabled = getView().findViewById(R.id.txtStorage);
        galleryView.setHasFixedSize(true);
        adapter = new GalleryAdapter();
        // The listener may arrive before or after this point: this branch covers earlier arrival,
        // and setFileListener covers later.
        if (fileListener != null) {
            adapter.setListener(fileListener);
        }
        galleryView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        galleryView.setAdapter(adapter);
        galleryView.setHasFixedSize(true);
        galleryView.setClipToPadding(false);
        txtStorageEnabled.setTypeface(TextUtils2.getRobotoRegular(getContext()));
        txtStorageEnabled.setOnClickListener(enableStorageListener);
        // Starts the permission check that leads either to the MediaStore loader or to the storage
        // prompt.
        loadImage();
    }

    /**
     * Reuses paths kept by the activity across a configuration change when present, otherwise
     * scans in the background with LoadImagesFromSDCard.
     */
    private void loadImages() {
        final Object data = getActivity().getLastNonConfigurationInstance();

        getFilePaths();
        if (data == null) {
            new LoadImagesFromSDCard().execute();
        } else {
            // The retained object must be a String[] of paths; an empty array starts the
            // background scan, and the loop then adds nothing.
            final String[] imageUrl = (String[]) data;
            if (imageUrl.length == 0) {
                new LoadImagesFromSDCard().execute();
            }
            for (String url : imageUrl) {
                addImage(url);
            }
        }
    }

    private void addImage(String... value) {
        for (String uri : value) {
            // onAddItem ignores the index and always appends, and it does not notify the
            // RecyclerView.
            adapter.onAddItem(adapter.getList().size(), uri);
        }
    }

    /**
     * Builds a path list by asking MediaStore for every image file, reducing each to its folder,
     * then listing each folder on disk and keeping names with a known image extension.
     */
    public ArrayList<String> getFilePaths() {
        Uri uri;
        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        String[] projection = {MediaStore.Files.FileColumns.DATA};

        // TreeSet removes duplicate folders and keeps them in ascending string order.
        SortedSet<String> dirList = new TreeSet<String>();

        ArrayList<String> imagePaths = new ArrayList<String>();

        String[] directories = null;
        if (uri != null) {
            cursor = getActivity().managedQuery(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String tempDir = cursor.getString(0);
                    // Cuts off the file name, so "/x/DCIM/a.jpg" becomes "/x/DCIM".
                    tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                    try {
                        dirList.add(tempDir);
                    } catch (Exception e) {

                    }
                } while (cursor.moveToNext());
                directories = new String[dirList.size()];
                dirList.toArray(directories);
            }
        }


        // Bounded by dirList's size, so when the cursor is empty or null, the null directories
        // array is never read.
        for (int i = 0; i < dirList.size(); i++) {
            File imageDir = new File(directories[i]);
            File[] imgFiles = imageDir.listFiles();
            if (imgFiles != null) {
                for (File imagePath : imgFiles) {
                    try {
                        if (imagePath.isDirectory()) {
                            imagePath.listFiles();
                        }
                        String fileName = imagePath.getName();
                        // A substring test on the listed cases: "photo.JPG" matches, but
                        // "photo.Jpg" does not.
                        if (fileName.contains(".jpg") || fileName.contains(".JPG")
                                || fileName.contains(".jpeg") || fileName.contains(".JPEG")
                                || fileName.contains(".png") || fileName.contains(".PNG")
                                || fileName.contains(".gif") || fileName.contains(".GIF")
                                || fileName.contains(".bmp") || fileName.contains(".BMP")) {
                            String filePath = imagePath.getAbsolutePath();
                            imagePaths.add(filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reversed so that the last folder in sorted order, and the last file listed in it, come
        // first.
        Collections.reverse(imagePaths);
        return imagePaths;
    }


    @Override
    public void onResumeFragment() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPauseFragment() {

    }

    /**
     * Reruns the permission check and loader start, then rebinds with the current list.
     */
    public void updateList() {
        loadImage();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads every image row through a CursorLoader and hands the file paths to the adapter in one
     * replacement.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mGalleryLoaderListener = new LoaderManager.LoaderCallbacks<Cursor>() {
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            mswiprefreshlayout.setRefreshing(false);

            // Many columns are requested, but only DATA is read in onLoadFinished.
            final String[] projection = {
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DESCRIPTION,
                    MediaStore.Images.ImageColumns.IS_PRIVATE, MediaStore.Images.ImageColumns.LATITUDE,
                    MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
                    MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.PICASA_ID,
                    MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns._ID,
            };

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            }
            // Newest photos first, by the time they were taken.
            final String orderBy = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
            return new CursorLoader(getActivity(), uri, projection, null, null, orderBy);
        }

        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            mswiprefreshlayout.setRefreshing(false);
            // Pull-to-refresh is turned off after the first result.
            mswiprefreshlayout.setEnabled(false);
            // Rewinds to before the first row, so the loop reads every row even if the cursor was
            // read before.
            cursor.moveToPosition(-1);

            ArrayList<String> filesPaths = new ArrayList<>();
            int filePathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            while (cursor.moveToNext()) {
                String filePath = cursor.getString(filePathColumn);
                filesPaths.add(filePath);
            }

            // Replaces the whole list; setData already notifies, and the next line notifies again.
            adapter.setData(filesPaths);
            adapter.notifyDataSetChanged();

            if (getArguments() != null) {
                // Destroys any loader under the id stored with the R.string.gallery key, default
                // 123. The loader that initLoader started uses the "Gallery" key and is destroyed
                // two lines below, so the next initLoader queries afresh instead of replaying this
                // result.
                getLoaderManager().destroyLoader(getArguments().getInt(getString(R.string.gallery), 123));
            }
            cursor.close();
            getLoaderManager().destroyLoader(getArguments().getInt("Gallery", 0));
            cursor.close();
        }

        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    };

    /**
     * Chooses READ_MEDIA_IMAGES on API 33 and above, else READ_EXTERNAL_STORAGE. It starts the
     * loader if access is held; otherwise it either asks once, when the parent allows it, or
     * switches the prompt to the settings text. Any exception, including a parent that is not an
     * AttachBuilder, is caught and printed.
     */
    private void loadImage() {
        try {
            // The prompt is shown first and hidden only on the granted path.
            txtStorageEnabled.setVisibility(View.VISIBLE);
            String permission;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            } else {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            // Request code 3333 is the one matched in onRequestPermissionsResult.
            if (AttachmentUtils.isPermissionGranted(permission, GalleryFragment.this, 3333)) {
                txtStorageEnabled.setVisibility(View.GONE);
                if (getArguments() != null) {
                    getLoaderManager().initLoader(getArguments().getInt("Gallery", 0), getArguments(), mGalleryLoaderListener);
                }
            } else {
                // The parent's flag is cleared on denial, so this automatic request happens only
                // until the user says no.
                if (getParentFragment() != null && ((AttachBuilder) getParentFragment()).ishowStoragePermission) {
                    AttachmentUtils.checkpermissions(permission, GalleryFragment.this, 3333);
                } else if (!shouldShowRequestPermissionRationale(permission)) {
                    txtStorageEnabled.setText(R.string.enable_gallery_settings);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The prompt's current text decides the action: the settings text opens the settings page, and
     * any other text requests the permission again.
     */
    public View.OnClickListener enableStorageListener = view -> {
        if (txtStorageEnabled.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enable_gallery_settings))) {
            AttachmentUtils.callSettingsPage(view.getContext());
        } else {
            AttachmentUtils.checkpermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, GalleryFragment.this, 3333);
        }
    };

    /**
     * On a grant, starts the loader and hides the prompt. On a refusal, shows the prompt, switches
     * it to the settings text when the system will not ask again, and stops the parent from
     * triggering automatic requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3333 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (getArguments() != null) {
                getLoaderManager().initLoader(getArguments().getInt("Gallery", 0), getArguments(), mGalleryLoaderListener);
            }
            txtStorageEnabled.setVisibility(View.GONE);
            Log.e("Discard======>", "===>" + requestCode);
        } else {
            if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                txtStorageEnabled.setText(R.string.enable_gallery_settings);
            }
            txtStorageEnabled.setVisibility(View.VISIBLE);
            if (getParentFragment() != null) {
                ((AttachBuilder) getParentFragment()).ishowStoragePermission = false;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Covers a return from the settings page: if the prompt is still up but access is now
        // held, loading starts.
        if (txtStorageEnabled.getVisibility() == View.VISIBLE && AttachmentUtils.isPermissionGranted(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, GalleryFragment.this, 3333)) {
            loadImage();
        }
    }

    /**
     * Scans MediaStore off the main thread and streams each path to the adapter as it is read.
     */
    class LoadImagesFromSDCard extends AsyncTask<Object, String, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Views may only be touched on the main thread, so the refresh state is changed
            // through post.
            mswiprefreshlayout.post(() -> mswiprefreshlayout.setRefreshing(false));
            final String[] projection = {
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DESCRIPTION,
                    MediaStore.Images.ImageColumns.IS_PRIVATE, MediaStore.Images.ImageColumns.LATITUDE,
                    MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
                    MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.PICASA_ID,
                    MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns._ID,
            };

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            // "datetaken DESC" is the raw name of the DATE_TAKEN column, so this matches the
            // loader's order.
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, "datetaken DESC");
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            while (cursor.moveToNext()) {
                // Each path is published one at a time; onProgressUpdate then runs on the main
                // thread and appends it.
                publishProgress(cursor.getString(column_index_data));
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... value) {
            addImage(value);
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // requireActivity throws once the fragment is detached; the catch ignores that so
                // a late finish does no harm.
                requireActivity().setProgressBarIndeterminateVisibility(false);
                mswiprefreshlayout.setRefreshing(false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Spaces grid cells so that outer edges have no gap and inner gaps come out close to
     * gridSpacingPx. It depends on being called in adapter order, because mNeedLeftSpacing carries
     * state from one cell to the next.
     */
    public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
        private int mSizeGridSpacingPx;
        private int mGridSize;

        private boolean mNeedLeftSpacing = false;

        public ItemDecorationAlbumColumns(int gridSpacingPx, int gridSize) {
            mSizeGridSpacingPx = gridSpacingPx;
            mGridSize = gridSize;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Width 1000, spacing 10 and 4 columns give a frameWidth of (1000 − 30) / 4 = 242 and
            // a padding of 250 − 242 = 8.
            int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
            int padding = parent.getWidth() / mGridSize - frameWidth;
            int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // Cells in the first row get no top gap; every later row gets the full spacing.
            if (itemPosition < mGridSize) {
                outRect.top = 0;
            } else {
                outRect.top = mSizeGridSpacingPx;
            }
            // With the numbers above, column 0 gets left 0 and right 8, column 1 gets 2 and 5,
            // column 2 gets 5 and 2, and column 3 gets 8 and 0.
            if (itemPosition % mGridSize == 0) {
                outRect.left = 0;
                outRect.right = padding;
                mNeedLeftSpacing = true;
            } else if ((itemPosition + 1) % mGridSize == 0) {
                mNeedLeftSpacing = false;
                outRect.right = 0;
                outRect.left = padding;
            } else if (mNeedLeftSpacing) {
                mNeedLeftSpacing = false;
                outRect.left = mSizeGridSpacingPx - padding;
                if ((itemPosition + 2) % mGridSize == 0) {
                    outRect.right = mSizeGridSpacingPx - padding;
                } else {
                    outRect.right = mSizeGridSpacingPx / 2;
                }
            } else if ((itemPosition + 2) % mGridSize == 0) {
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx - padding;
            } else {
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx / 2;
            }
            outRect.bottom = 0;
        }
    }
}
