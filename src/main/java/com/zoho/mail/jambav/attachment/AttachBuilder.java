/*
 * Runs a full-screen attachment picker dialog with three tabs (gallery, camera, files) and gathers
 * the chosen file paths into one list before handing them back. A static Builder holds the limits,
 * the preselected paths and the callback, and each new fragment reads it in its lifecycle methods.
 * The tab fragments report picks through a shared FileAttachmentListener, which enforces the
 * total-size and image-count limits and keeps the running size in megabytes. A floating counter
 * button opens a reorderable summary overlay, and the send button passes the list to the Builder's
 * listener and dismisses the dialog.
 */
package com.zoho.mail.jambav.attachment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import android.widget.Toast;
import com.zoho.mail.jambav.widget.ZTabLayout;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.attachment.AttachmentUtils;
import com.zoho.mail.streams.common.dialog.BaseDialog;
import com.zoho.mail.streams.common.dialog.ZAlertDialog;
import com.zoho.mail.streams.loader.AttachmentLoader;

import app.events2.TabPagerAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AttachBuilder extends DialogFragment {


    /**
     * Static, so it holds whichever instance's button was bound last in onActivityCreated;
     * fabVisible and fabInvisible always act on that view.
     */
    static Button fab;
    /**
     * Set by getInstance when a Builder builds a fragment, so every instance reads the most
     * recently built Builder's limits, list and listener.
     */
    private static Builder mBuilder;
    /**
     * Absolute paths of the chosen files, in the order shown in the overlay; onCreateView may swap
     * this for the Builder's list.
     */
    public ArrayList<String> selectfiles = new ArrayList<>();
    ArrayList<String> fileNamelist = null;
    /**
     * Running total of the chosen files in megabytes (bytes / 1024 / 1024), compared against the
     * Builder's storagesize; static, so it is shared by every instance and reset in onDestroyView
     * and by Clear All.
     */
    public static double totalFilesize;
    public boolean ishowStoragePermission = true;
    public boolean ishowCameraPermission = true;
    public ImageButton btnSend;
    RecyclerView attachmentRecycle;
    LinearLayout attachmentLayout;
    /**
     * Number of chosen image files, capped at the Builder's imageFilecount by addFilePathToLists
     * and setStorageSize.
     */
    int mImageFileCount = 0;
    /**
     * Index of the page whose tab text is styled as selected; the page and tab listeners use it to
     * unstyle the old tab before styling the new one.
     */
    public int mCurrentItem = 0;
    Button btnClearAll;
    CoordinatorLayout parentLayout;
    TextView txtFileSize;
    public TabPagerAdapter adapter;
    ArrayList<Fragment> fragments;
    private FragmentActivity activity;
    private ZTabLayout tabLayout;
    private ViewPager viewPager;
    private AttachmentAdapter attachmentListAdpter;
    private OnFragmentInteractionListener mListener;
    /**
     * Does nothing when the Builder has no listener; otherwise an empty selection shows a short
     * toast (duration 0 is Toast.LENGTH_SHORT), and a non-empty one is handed over before the
     * dialog closes.
     */
    public View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mBuilder.listener != null) {
                if (!selectfiles.isEmpty()) {
                    mBuilder.listener.onSendFile(selectfiles);
                    onDismissFragment();
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.select_files_atleast_one, 0).show();
                    }
                }
            }
        }
    };
    /**
     * Assigned no behaviour: clicks routed here have no effect.
     */
    public View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    /**
     * Closes the picker only when a Builder listener is set, and keeps the selection without
     * reporting it.
     */
    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mBuilder.listener != null) {
                onDismissFragment();
            }
        }
    };
    /**
     * Bridge handed to each tab fragment by onUpdateListener: adds and removes go through the size
     * and count checks below, membership is tested against selectfiles, and onUpload gets a View
     * visibility constant to apply to the send button.
     */
    FileAttachmentListener fileListeners = new FileAttachmentListener() {
        @Override
        public boolean addFiles(String path) {
            return addFilePathToLists(path);
        }

        @Override
        public void removeFilePaths(String path) {
            removeFilePathList(path);
        }

        @Override
        public boolean isFileContains(String path) {
            return selectfiles.contains(path);
        }

        @Override
        public void onUpload(int value) {
            if (btnSend != null) {
                btnSend.setVisibility(value);
            }
        }
    };
    /**
     * A tap on the overlay background hides the summary and refreshes the gallery and files lists,
     * so that items removed in the overlay also show as unselected in the tabs.
     */
    public View.OnClickListener attachmentListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            attachmentLayout.setVisibility(View.GONE);
            closeAttachments();
        }
    };

    public AttachBuilder() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back closes the summary overlay first if it is open; with files chosen it asks before
        // discarding, otherwise it dismisses at once. Unlike the toolbar close icon, this path
        // calls dismiss() directly and does not first return the pager to the first page.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (attachmentLayout.getVisibility() == View.VISIBLE) {
                    attachmentLayout.setVisibility(View.GONE);
                } else {
                    if (selectfiles != null && selectfiles.size() > 0) {
                        discardDialog();
                    } else {
                        dismiss();
                    }
                }

                Log.v("onbackpressed", "onbackpressed");

            }
        };
    }

    /**
     * Only a positive action is set, and the alert cannot be closed by tapping outside; confirming
     * closes the alert and then the picker, and the selection is never sent.
     */
    public void discardDialog() {
        new ZAlertDialog.ZBuilder(getActivity()).config()
                .setTitle(getResources().getString(R.string.discard))
                .setContent(getResources().getString(R.string.do_you_want_to_discard_this_screen))
                .setIsCancelTouchOutside(false)
                .setPositive(getResources().getString(R.string.Ok), new ZAlertDialog.IPositiveAction() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        dialog.dismiss();
                        onDismissFragment();
                    }
                })
                .create().show();
    }

    /**
     * When the pager is not on page 0, it switches to the gallery page and waits 100 ms on the
     * main-thread Handler before dismissing, so the page change is applied before the dialog goes
     * away; on page 0 it dismisses at once.
     */
    private void onDismissFragment() {
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(0);
            dismissAllowingStateLoss();
        } else {
            viewPager.setCurrentItem(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, 100);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(null, android.view.inputmethod.InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the dialog window back to match_parent in both directions.
     */
    public void onKeyBoardStatus() {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onActivityCreated, which reads colours through this reference.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the content view is inflated and attached,
        // which is why it is done here and not later in the lifecycle.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // With no Builder there are no limits or listener to work with, so the host Activity is
        // finished; the layout is still inflated and returned.
        if (mBuilder != null) {
            // The flag is inverted: setIsTouchOutside(true) makes outside touches leave the dialog
            // open.
            getDialog().setCanceledOnTouchOutside(!this.mBuilder.isTouchOutside);
            if (mBuilder.lists != null) {
                // This takes the caller's list object itself, not a copy, so adds, removes and the
                // clear() in onDestroyView also change the list the caller passed to setLists.
                selectfiles = mBuilder.lists;
            }
        } else {
            getActivity().finish();

        }
        setStyle(STYLE_NORMAL, R.style.Streams_AttachmentDialog);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return inflater.inflate(R.layout.lib_fragment_parent, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is sized to match_parent again on each start, so the picker fills the screen
        // each time it becomes visible.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On Lollipop and later the status bar colour is set twice; the second call with
        // colorPrimary is the one that takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryStatusbar));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getDialog().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        // The close icon follows the same order as Back: close the overlay, else confirm discard
        // if files are chosen, else dismiss by way of onDismissFragment.
        Toolbar view = getView().findViewById(R.id.toolbar);
        view.setNavigationIcon(R.drawable.close_main);
        view.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentLayout.getVisibility() == View.VISIBLE) {
                    attachmentLayout.setVisibility(View.GONE);
                } else {
                    if (selectfiles != null && selectfiles.size() > 0) {
                        discardDialog();
                    } else {
                        onDismissFragment();
                    }
                }

            }
        });
        btnSend = getView().findViewById(R.id.sendButton);
        attachmentRecycle = getView().findViewById(R.id.attachmentRecycle);
        attachmentLayout = getView().findViewById(R.id.attachmentLayout);

        attachmentRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        attachmentLayout.setOnClickListener(attachmentListeners);
        btnClearAll = getView().findViewById(R.id.btnClearAll);
        parentLayout = getView().findViewById(R.id.parentLayout);
        txtFileSize = getView().findViewById(R.id.txtfilesize);
        tabLayout = getView().findViewById(R.id.tabs);
        viewPager = getView().findViewById(R.id.viewpager);
        // Must run after tabLayout and viewPager are found, since it binds both and reads the tab
        // count.
        setupViewPager(viewPager);
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Page changes, whether from swiping or from tab taps mirrored by setupWithViewPager, all
        // come through this listener.
        viewPager.addOnPageChangeListener(onPageChangeListener(viewPager));

        try {
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        fab = getView().findViewById(R.id.fab);
        fab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadAttachmenLayout();
                    }
                }
        );
        // The counter starts at 0; for a preselected list it shows the list size, and
        // setStorageSize rebuilds the size total and image count from the files on disk.
        fab.setText(String.valueOf(0));
        if (selectfiles != null && selectfiles.size() != 0) {
            fab.setText(selectfiles.size() + "");
            setStorageSize();
        }

        // Clears the selected styling from whichever tab was current, then marks the gallery tab,
        // matching the page set in setupViewPager.
        tabLayout.styleTabText(mCurrentItem, false);
        tabLayout.styleTabText(0, true);


        btnSend.setOnClickListener(sendListener);

        // Clear All empties the list and resets the size total, image count and size label, then
        // hides the overlay and counter and refreshes the tab lists so no item still looks
        // selected.
        btnClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectfiles.clear();
                attachmentLayout.setVisibility(View.GONE);
                totalFilesize = 0;
                closeAttachments();
                mImageFileCount = 0;
                fab.setText(String.valueOf(0));
                txtFileSize.setText(new String());
                fileNamelist=null;
                fabInvisible();
            }
        });

    }

    /**
     * Page 1 is the camera page because of the order set in setupViewPager. There the send button
     * is hidden while the camera's tick button is visible, and shown otherwise; any failure while
     * reading the camera fragment is ignored. Every other page shows send. Tab styling and
     * mCurrentItem then move to the new page, and onUpdateListener wires it up.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener(final ViewPager pager) {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.v("onTabSelected", "onTabSelected");
                if (position == 1) {
                    if (position == 1) {
                        try {
                            if (adapter.getItem(position) instanceof CameraFragment) {
                                if (((CameraFragment) adapter.getItem(position)).tickButton.getVisibility() == View.VISIBLE) {
                                    btnSend.setVisibility(View.GONE);
                                } else {
                                    btnSend.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (Exception e) {

                        }
                    }
                } else {
                    btnSend.setVisibility(View.VISIBLE);
                }
                tabLayout.styleTabText(mCurrentItem, false);
                tabLayout.styleTabText(pager.getCurrentItem(), true);
                mCurrentItem = pager.getCurrentItem();

                onUpdateListener(mCurrentItem);
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Does the same tab styling and listener wiring as the page listener, but starts from a tab:
     * it moves the pager to the tapped tab's index.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener(final ViewPager pager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabLayout.styleTabText(mCurrentItem, false);
                tabLayout.styleTabText(tab.getPosition(), true);
                pager.setCurrentItem(tab.getPosition());
                mCurrentItem = tab.getPosition();
                onUpdateListener(mCurrentItem);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because selectfiles can be the Builder's list, clearing it here also empties the list
        // the caller supplied; the static size total is reset so the next instance starts from
        // zero.
        selectfiles.clear();
        totalFilesize = 0;
        Log.e("ParentFragment", "ondestroyview");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host context implements the interface; otherwise it stays
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds the three tabs in a fixed order: gallery at 0, camera at 1, files at 2. The page
     * listener and onUpdateListener rely on this order. The offscreen limit equals the page count
     * (3), so no page is destroyed while the user switches tabs. Failures in tab binding and
     * initial styling only print stack traces.
     */
    private void setupViewPager(final ViewPager viewPager) {
        adapter = new TabPagerAdapter(getActivity(), getChildFragmentManager());
        fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        fragments.add(GalleryFragment.newInstance(new Bundle()));
        titles.add(getResources().getString(R.string.gallery));
        fragments.add(CameraFragment.newInstance(new Bundle()));
        titles.add(getResources().getString(R.string.camera));
        fragments.add(FilesFragment.newInstance(new Bundle()));
        titles.add(getResources().getString(R.string.files));
        for (int i = 0; i < fragments.size(); i++) {
            adapter.addFragment(fragments.get(i), titles.get(i));
        }

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setTabsFromPagerAdapter(adapter);
        try {
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        try {
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);

            mCurrentItem = viewPager.getCurrentItem();
            tabLayout.styleTabText(mCurrentItem, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One second after setup, the first page gets its file listener and refreshes;
        // onPageSelected is not reported for the initial page, so without this the gallery would
        // have no listener until the user changed pages.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onUpdateListener(viewPager.getCurrentItem());
            }
        }, 1000);
    }

    /**
     * Gives the fragment at the given index the shared fileListeners each time it becomes current.
     * A gallery page refreshes its list and shows the counter, a camera page starts the camera and
     * hides the counter, and a files page shows the counter. Exceptions, such as an index out of
     * range, are printed and ignored.
     */
    private void onUpdateListener(int position) {
        try {
            if (adapter.getItem(position) instanceof GalleryFragment) {
                ((GalleryFragment) adapter.getItem(position)).setFileListener(fileListeners);
                ((GalleryFragment) adapter.getItem(position)).updateList();
                fabVisible();
            } else if (adapter.getItem(position) instanceof CameraFragment) {
                ((CameraFragment) adapter.getItem(position)).setFileListener(fileListeners);
                ((CameraFragment) adapter.getItem(position)).callCamera();
                fabInvisible();
            } else if (adapter.getItem(position) instanceof FilesFragment) {
                ((FilesFragment) adapter.getItem(position)).setFileListener(fileListeners);
                fabVisible();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PagerAdaperInterface {
        void onPauseFragment();

        void onResumeFragment();
    }

    /**
     * Divides by 1024 twice, so 10485760 bytes gives 10.0 and 1048576 gives 1.0.
     */
    public static double bytesToMB(double bytes) {
        return bytes / 1024 / 1024;
    }

    /**
     * Takes bytes, converts to megabytes and truncates the decimal text without rounding: 1000000
     * gives 0.95367431640625, and cutting at the dot index plus 3 leaves "0.95". For 1572864 the
     * text is "1.5", and the min with the length keeps it "1.5".
     */
    public static String formatSizes(double kbs) {
        String tempstorage = Double.toString(bytesToMB(kbs));
        StringBuilder builder = new StringBuilder(tempstorage);
        // keep at most two digits after the decimal point
        return tempstorage.substring(0, Math.min(builder.lastIndexOf(".") + 3, tempstorage.length()));
    }

    /**
     * Recomputes the total and image count for a list that was already filled when the dialog
     * opened. Missing files are skipped. Images past the count limit are only logged, and they are
     * still counted towards the size total. A file that would bring the total to or above the
     * limit is left out of the total, but it stays in the list. With a 10 MB limit and files of 4,
     * 5 and 3 MB, the total goes to 4, then 9, and 12 is rejected, so it stays 9.
     */
    public void setStorageSize() {
        try {
            if (selectfiles != null && selectfiles.size() != 0) {
                for (String path : selectfiles) {
                    File file = new File(path);
                    if (file.exists()) {
                        if (AttachmentUtils.isImageFile(file)) {
                            if (mImageFileCount >= mBuilder.imageFilecount) {
                                Debug.print("Image File Exceeded the Limit: ");
                            } else {
                                mImageFileCount++;
                            }
                        }
                        double tempsize = totalFilesize + bytesToMB(file.length());
                        // A storage size of 0 falls back to 10 MB. The test is strict, so a total
                        // that would equal the limit exactly is rejected.
                        if (tempsize < Double.parseDouble(String.valueOf((mBuilder.storagesize == 0) ? 10 : mBuilder.storagesize))) {
                            totalFilesize = tempsize;
                            Math.round(totalFilesize);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.v("setstorageException", e.toString());
        }
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    public interface FileAttachmentListener {
        public boolean addFiles(String path);

        public boolean isFileContains(String path);

        public void removeFilePaths(String paths);

        public void onUpload(int isupload);
    }

    /**
     * Returns true only when the file was added. It returns false for a missing file, for an empty
     * file (after a toast), when the new total would reach the limit (toast), for an image whose
     * bounds cannot be decoded, or when the image count is already at its limit (toast). This
     * method does not check for duplicates; callers can use isFileContains before calling it.
     * Example: with a 10 MB limit and 9.5 MB chosen, a 0.5 MB file makes 10.0, which is not below
     * 10, so it is refused.
     */
    public boolean addFilePathToLists(String paths) {
        boolean isSelect = false;
        File file = new File(paths);
        if (file.exists()) {
            if (file.length() == 0) {
                Toast.makeText(getContext(), getResources().getString(R.string.file_size_should_not_be_zero), 0).show();
                return isSelect;
            } else {
                double tempsize = totalFilesize + bytesToMB(file.length());
                if (tempsize < Double.parseDouble(String.valueOf((mBuilder.storagesize == 0) ? 10 : mBuilder.storagesize))) {
                    if (AttachmentUtils.isImageFile(file)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, only the width and height are read; an
                        // outWidth and outHeight of -1 means the file could not be decoded as an
                        // image.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getPath(), options);
                        if (options.outWidth == -1 && options.outHeight == -1) {
                            return isSelect;
                        } else {
                            if (mImageFileCount >= mBuilder.imageFilecount) {

                                DecimalFormat df = new DecimalFormat("#0");
                                String formats = df.format(mBuilder.imageFilecount);
                                // The limit toast is built from the application context, so it
                                // does not need this fragment's Activity.
                                Toast.makeText(StreamsApplication.getInstance(), String.format(getResources().getString(R.string.image_file_exceed), Math.round(mBuilder.imageFilecount)), 0).show();
                                return isSelect;
                            } else {
                                mImageFileCount++;

                            }
                        }
                    }
                    // The total, the list and the counter are updated only after every check has
                    // passed, so a refused file changes nothing except, for images, the rejection
                    // paths above.
                    totalFilesize = tempsize;
                    selectfiles.add(file.getAbsolutePath());
                    Math.round(totalFilesize);
                    fabVisible();
                    isSelect = true;
                } else {
                    Log.e("Exceed Limit", "" + totalFilesize);
                    Toast.makeText(StreamsApplication.getInstance(), String.format(getResources().getString(R.string.attachmentSize), Math.round(mBuilder.storagesize)), 0).show();
                }
            }
        }


        return isSelect;
    }


    /**
     * Only acts if the file still exists on disk, since its size is needed. The path is matched as
     * an absolute path, the file's megabytes are subtracted from the total, the size label is
     * refreshed, and the image count drops but never below zero. The counter is refreshed, and it
     * hides when the list becomes empty.
     */
    public void removeFilePathList(String paths) {
        File file = new File(paths);
        if (file.exists()) {
            selectfiles.remove(file.getAbsolutePath());
            totalFilesize = totalFilesize - bytesToMB(file.length());
            Math.round(totalFilesize);

            txtFileSize.setText(AttachmentUtils.getTotalFileSize(totalFilesize));
            if (AttachmentUtils.isImageFile(file)) {
                if (mImageFileCount > 0) {
                    mImageFileCount--;
                }
            }
            fabVisible();
        }

    }

    /**
     * Opens the summary overlay with the current size label, or shows a "no files" toast when
     * nothing is chosen. The adapter and its drag helper are created only on the first open, so
     * the touch helper is attached to the RecyclerView once; later opens only pass the current
     * list to the adapter.
     */
    public void loadAttachmenLayout() {
        String getFormatFileSize;
        if (selectfiles.size() > 0) {
            getFormatFileSize = AttachmentUtils.getTotalFileSize(totalFilesize);
            txtFileSize.setText(getFormatFileSize);

            attachmentLayout.setBackgroundColor(getResources().getColor(R.color.attachment_layout_bg));
            attachmentLayout.setVisibility(View.VISIBLE);
            if (attachmentListAdpter == null) {
                attachmentListAdpter = new AttachmentAdapter(this);
                attachmentRecycle.setAdapter(attachmentListAdpter);
                SimpleItemTouchHelperCallback callback =
                        new SimpleItemTouchHelperCallback(attachmentListAdpter);
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(attachmentRecycle);
            }

            attachmentListAdpter.setData(selectfiles);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.no_files), 0).show();
        }

    }

    /**
     * Lets users reorder rows in the summary by long-press drag. Only GalleryViewHolder rows get
     * movement flags, and those are up and down drag with no swipe directions, so other row types
     * cannot be moved.
     */
    public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private AttachmentAdapter mAdapter;

        public SimpleItemTouchHelperCallback(AttachmentAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof AttachmentAdapter.GalleryViewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(0, dragFlags);
            } else {
                return 0;
            }
        }

        /**
         * Moves are forwarded to the adapter only for gallery rows, but true is returned for every
         * pair, which tells ItemTouchHelper the move was accepted.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if (source instanceof AttachmentAdapter.GalleryViewHolder) {
                mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder source, int direction) {
            if (source instanceof AttachmentAdapter.GalleryViewHolder) {
                mAdapter.onItemDismiss(source.getAdapterPosition());
            }
        }
    }

    /**
     * Walks all three tabs and refreshes the gallery and files lists so their selection marks
     * match selectfiles again; the camera tab has no list to refresh.
     */
    public void closeAttachments() {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof GalleryFragment) {
                ((GalleryFragment) adapter.getItem(i)).updateList();
            } else if (adapter.getItem(i) instanceof CameraFragment) {
                Debug.print(new String());
            } else if (adapter.getItem(i) instanceof FilesFragment) {
                ((FilesFragment) adapter.getItem(i)).updateList();
            }
        }
    }

    /**
     * Stores the Builder in the static field that new fragments read in onCreateView and
     * onActivityCreated, so a Builder must be built before the fragment is shown.
     */
    private static AttachBuilder getInstance(Bundle bundle, Builder builder) {
        mBuilder = builder;
        return new AttachBuilder();
    }

    @Override
    public void setShowsDialog(boolean showsDialog) {
        super.setShowsDialog(showsDialog);
    }


    /**
     * Collects options for the picker. imageFilecount defaults to 10 images, and storagesize
     * defaults to 10 megabytes.
     */
    public static class Builder {

        public int height;
        public int width;
        public String positiveText;
        public String negativeText;
        public Context mContext;
        public BaseDialog.IDialogListener dialogListener;
        public View mView;
        public boolean isTouchOutside;
        private String mTitle;
        private AttachmentLoader.FileBackListener listener;
        private AttachBuilder mFragment;
        private ArrayList<String> lists;
        public int imageFilecount = 10;
        public double storagesize = 10;


        public Builder(Context context) {

            this.mContext = context;

        }


        public Builder setContentText(String message, BaseDialog.IDialogListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public Builder setContentView(View view, BaseDialog.IDialogListener listener) {
            this.mView = view;
            this.dialogListener = listener;
            return this;
        }

        public Builder setPositive(String positive) {
            this.positiveText = positive;
            return this;
        }

        public Builder setNegative(String negative) {
            this.negativeText = negative;
            return this;
        }

        public Builder setIsTouchOutside(boolean isTouchOutside) {
            this.isTouchOutside = isTouchOutside;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Takes a size in bytes and stores megabytes, for example 5242880 becomes 5.0; passing 0
         * makes the checks fall back to 10 MB.
         */
        public Builder setStorageSize(long storagesize) {
            this.storagesize = bytesToMB(storagesize);
            return this;
        }

        /**
         * A count of 0 is ignored and the current value, 10 by default, is kept.
         */
        public Builder setImageFileCount(int imagecount) {
            if (imagecount != 0) {
                this.imageFilecount = imagecount;
            }
            return this;
        }

        /**
         * Creates the fragment and makes this Builder the shared one; getFragment returns the same
         * instance afterwards.
         */
        public AttachBuilder build(Bundle bundle) {
            this.mFragment = getInstance(bundle, this);

            return this.mFragment;
        }

        public Builder setLists(ArrayList<String> lists) {
            this.lists = lists;
            return this;
        }

        public Builder config() {
            return this;
        }

        public AttachBuilder getFragment() {
            return this.mFragment;
        }

        public Builder setAttachmentListener(AttachmentLoader.FileBackListener attachmentLoader) {
            this.listener = attachmentLoader;
            return this;
        }

    }

    public interface ItemTouchHelperAdapter {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    /**
     * Hides the counter whatever the selection.
     */
    public void fabInvisible() {
        fab.setVisibility(View.GONE);
    }

    /**
     * Shows the current count, but keeps the counter hidden on the camera page and whenever the
     * list is empty.
     */
    public void fabVisible() {
        if (selectfiles != null && selectfiles.size() != 0) {
            fab.setText(new String() + selectfiles.size());
            if (!(adapter.getItem(viewPager.getCurrentItem()) instanceof CameraFragment))
                fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
    }
}
