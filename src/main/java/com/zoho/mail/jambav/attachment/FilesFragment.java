/*
 * Browses external storage one folder at a time and offers files for attachment. curPath is the
 * folder on screen. loadDirectories lists it, skipping image files and names starting with a dot,
 * and installs a fresh FilesAdapterNew each time. That adapter appends tapped folders to
 * fileNameLists and calls gotoSubFolder, and the same list backs the HorizontalFileAdapter
 * breadcrumb strip. curPath is written into the arguments Bundle on pause and read back in
 * onResumeFragment. One TextView serves as the permission prompt, the settings prompt and the
 * empty-folder message.
 */
package com.zoho.mail.jambav.attachment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.attachment.AttachmentUtils;
import app.files.TextUtils2;

import java.io.File;
import java.util.ArrayList;

public class FilesFragment extends Fragment implements AttachBuilder.PagerAdaperInterface {
    /**
     * This key is used for curPath both in the arguments Bundle and in the saved-state Bundle.
     */
    private static final String CURRENT_PATH = "current_path";
    public RecyclerView listRecycle;
    public RecyclerView horizontalRecyle;
    /**
     * Null stands for the storage root; onViewCreated and onResumeFragment replace null with the
     * root path.
     */
    public String curPath;

    public String previousPath;
    ArrayList<File> fileList;
    /**
     * FilesAdapterNew appends to this same instance, and HorizontalFileAdapter is built on it, so
     * notifyDataSetChanged shows the appended crumbs. The home button sets it to null.
     */
    ArrayList<String> fileNameLists = new ArrayList<String>();
    FilesAdapterNew fileExplore;
    HorizontalFileAdapter horizontalFileAdapters;
    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager horizontalLayoutManager;
    LinearLayout horizontalLayout;
    TextView txtStoragePermsision;
    ImageButton btnBack;
    /**
     * Kept so each new FilesAdapterNew created in loadDirectories gets the listener again.
     */
    AttachBuilder.FileAttachmentListener fileListener;

    public static FilesFragment newInstance(Bundle data) {
        FilesFragment filesFragment = new FilesFragment();
        filesFragment.setArguments(data);
        return filesFragment;
    }

    /**
     * Null is ignored. The listener goes to the current adapter if one exists, and later adapters
     * receive it in loadDirectories.
     */
    public void setFileListener(AttachBuilder.FileAttachmentListener fileAttachment) {
        if (fileAttachment != null) {
            fileListener = fileAttachment;
            if (fileExplore != null) {
                fileExplore.setListener(fileAttachment);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty Bundle is put in place so onPauseFragment and onResumeFragment have arguments
        // to write curPath into and read it from.
        if (getArguments() == null)
            setArguments(new Bundle());

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lib_file_fragment, container, false);

        horizontalLayout = v.findViewById(R.id.backLayout);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        btnBack = getView().findViewById(R.id.backButton);
        btnBack.setOnClickListener(homeButtonClickListener);
        listRecycle = getView().findViewById(R.id.listRecycle);
        listRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        horizontalRecyle = getView().findViewById(R.id.horizontalRecycle);
        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontalRecyle.setLayoutManager(horizontalLayoutManager);
        txtStoragePermsision = getView().findViewById(R.id.txtCameraPermission);
        horizontalLayout = getView().findViewById(R.id.backLayout);
        txtStoragePermsision.setTypeface(TextUtils2.getRobotoMedium(getContext()));
        txtStoragePermsision.setOnClickListener(enableStorageListener);
        // On first creation the view starts at the root with the strip hidden. On a later view, a
        // non-root path with remaining crumbs rebuilds the strip from the kept fileNameLists.
        if(curPath==null){
            curPath=Environment.getExternalStorageDirectory().getAbsolutePath();
            horizontalLayout.setVisibility(View.GONE);
        }else  if(fileNameLists!=null&&fileNameLists.size()>0&&!curPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            horizontalLayout.setVisibility(View.VISIBLE);
            horizontalFileAdapters = new HorizontalFileAdapter(fileNameLists, this);
            horizontalRecyle.setAdapter(horizontalFileAdapters);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 3333 is the same request code this class passes to the AttachmentUtils permission
        // helpers. A grant only logs here, and the list is loaded by the resume paths.
        if (requestCode == 3333 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Debug.print("");


        } else {
            // If no rationale would be shown, or no permission came back, the prompt switches to
            // the settings text. enableStorageListener compares against that text to decide
            // between opening settings and asking again.
            boolean showRerationaleCallPermission = permissions.length == 0 || shouldShowRequestPermissionRationale(permissions[0]);
            if (!showRerationaleCallPermission) {
                txtStoragePermsision.setText(R.string.enable_files_settings);// enable files in setngs

            }
            if (getParentFragment() != null)
                ((AttachBuilder) getParentFragment()).ishowStoragePermission = false;
            txtStoragePermsision.setClickable(true);
            txtStoragePermsision.setVisibility(View.VISIBLE);//show storage permission
            horizontalLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Rebuilds the list for filepath, with null meaning the root. It must run after onViewCreated
     * because it writes to the text view, the strip layout and listRecycle.
     */
    private void loadDirectories(String filepath) {

        if(filepath == null){
            filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
            horizontalLayout.setVisibility(View.GONE);
        }
        ArrayList<String> pathFile = new ArrayList<String>();
        File file = new File(filepath);

        // If storage is not mounted or the path is gone, the list stays empty and the no-files
        // message is shown.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && file.exists()) {
            File[] files = file.listFiles();

            if (files != null)
                for (File contents : files
                ) {

                    if (AttachmentUtils.isImageFile(contents))
                        Debug.print("");
                    else if (contents.getName().startsWith("."))
                        Debug.print("");
                    else {
                        pathFile.add(contents.getAbsolutePath());

                    }
                }
        }
        // In the empty case the text is made non-clickable so a tap on the message does not start
        // the permission flow.
        if (pathFile.size() == 0) {
            txtStoragePermsision.setVisibility(View.VISIBLE);
            txtStoragePermsision.setText(R.string.no_files);
            txtStoragePermsision.setClickable(false);

        } else {
            txtStoragePermsision.setVisibility(View.GONE);
        }

        // A new adapter is made on every load, so the listener has to be attached again just
        // below.
        fileExplore = new FilesAdapterNew("", pathFile,this);
        if (fileListener != null) {
            fileExplore.setListener(fileListener);
        }
        listRecycle.setAdapter(fileExplore);
        if(horizontalFileAdapters!=null)
            horizontalFileAdapters.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


//go to subfolder files src
    public void gotoSubFolder(File files) {
        // Non-directories are ignored. After a home reset both the strip adapter and the list are
        // null, and the adapter's row click has just created a new list, so the strip adapter
        // built here wraps that new list.
        if (files.isDirectory()) {
            if(horizontalFileAdapters==null){
                horizontalFileAdapters = new HorizontalFileAdapter(fileNameLists,FilesFragment.this);
                horizontalRecyle.setAdapter(horizontalFileAdapters);
            }else{
                horizontalFileAdapters.notifyDataSetChanged();
            }
            if (Environment.getExternalStorageDirectory().getAbsolutePath().equalsIgnoreCase(files.toString())) {
                horizontalLayout.setVisibility(View.GONE);
            } else {
                horizontalLayout.setVisibility(View.VISIBLE);
                // Scrolls toward the end of the strip so the newest crumb is visible.
                horizontalRecyle.smoothScrollToPosition(fileNameLists.size());

            }
            Debug.print("get Path==>" + curPath);
            // curPath is set before loading so onPauseFragment saves the folder now on screen.
            curPath = files.getAbsolutePath();
            loadDirectories(files.getAbsolutePath());


        }
    }
//update list
    public void updateList() {
        // Does nothing while curPath is null, for example just after the home button.
        if (curPath != null)
            loadDirectories(curPath);
    }


    /**
     * Clears the breadcrumb state and leaves curPath null, which loadDirectories and
     * onResumeFragment both treat as the root. The next folder tap then starts a new crumb list.
     */
    public View.OnClickListener homeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            fileNameLists = null;
            horizontalFileAdapters = null;
            horizontalLayout.setVisibility(View.GONE);
            curPath = null;
            loadDirectories(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
    };

    @Override
    public void onPauseFragment() {
        if (getArguments() != null) {
            // The path survives the pause through the arguments Bundle, which onResumeFragment
            // reads back.
            getArguments().putString(CURRENT_PATH, curPath);
           Debug.print("onPause Current path==>" + getArguments().getString(CURRENT_PATH));
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_PATH, curPath);
        if (getArguments() != null)
            Debug.print("onSaveInstanceState Current path==>" + getArguments().getString(CURRENT_PATH));
    }

    @Override
    public void onResumeFragment() {

        if (getArguments() != null)
            Debug.print("onResume Current path==>" + getArguments().getString(CURRENT_PATH));

        try {
            // The result decides whether the folder is listed now or the prompt is shown.
            boolean storageGranted = AttachmentUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, 3333);
            if (storageGranted) {
                txtStoragePermsision.setVisibility(View.GONE);

                loadDirectories(curPath);
            } else {
                boolean showRerationaleCallPermission = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                txtStoragePermsision.setClickable(true);
                // Without a rationale, the settings text is shown so the next tap opens the
                // settings page.
                if (!showRerationaleCallPermission) {
                    txtStoragePermsision.setText(R.string.enable_files_settings);
                    txtStoragePermsision.setVisibility(View.VISIBLE);
                    horizontalLayout.setVisibility(View.GONE);

                } else {
                    txtStoragePermsision.setVisibility(View.VISIBLE);
                    horizontalLayout.setVisibility(View.GONE);
                }
            }

            Debug.print("onResume Current path==>" + getArguments().getString(CURRENT_PATH));
            // curPath is overwritten with the value saved at pause. For a non-root value with
            // permission granted the folder loads again; a null or root value resets to the root
            // and hides the strip.
            curPath = getArguments().getString(CURRENT_PATH);
            if (curPath != null && !curPath.equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                if (storageGranted)
                    loadDirectories(curPath);

                // After 500 ms the posted runnable only writes a debug line.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Debug.print("onResume Current path==>GONE");
                    }
                }, 500);

            } else {
                Debug.print("onResume Current path==>GONE");
                curPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                horizontalLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            // Any exception in the block above, including one from a null arguments Bundle, is
            // only printed, and views already changed stay as they are.
            e.printStackTrace();
        }
    }

    /**
     * The action is chosen by comparing the shown text with the settings string: a match opens the
     * settings page, and anything else asks for the permission again.
     */
    public View.OnClickListener enableStorageListener = view -> {

        Log.v("enableStorageListener", "enableStorageListener");
        if (txtStoragePermsision.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enable_files_settings))) {
            AttachmentUtils.callSettingsPage(view.getContext());
        } else {
            AttachmentUtils.checkpermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, FilesFragment.this, 3333);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // This reloads only when the prompt is showing and permission has since been granted.
        // onResumeFragment runs afterwards in every case and may load the folder again.
        if (txtStoragePermsision.getVisibility() == View.VISIBLE)
            if (AttachmentUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, 3333)) {
                loadDirectories(curPath);
            }
        onResumeFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards to onPauseFragment so curPath is stored in the arguments every time the
        // fragment pauses.
        onPauseFragment();
    }
}
