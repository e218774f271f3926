/*
 * Runs the camera tab of an attachment pager: it checks the camera permission, opens a camera on a
 * SurfaceView preview through the SurfaceHolder callbacks, and turns a captured JPEG into a
 * rotated, possibly mirrored bitmap shown for review. The tick button writes that bitmap as a PNG
 * under the public Pictures folder and reports its path to fileListener, while cancel drops back
 * to the live preview. camera, cameraId, bitMap and surfaceHolder are shared by the listeners and
 * callbacks. updateCamera must run, through loadCamera, before a capture, because it sets
 * jpegCallback and registers the surface callbacks that open the camera.
 */
package com.zoho.mail.jambav.attachment;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.attachment.AttachmentUtils;
import app.files.TextUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraFragment extends Fragment implements
        SurfaceHolder.Callback, AttachBuilder.PagerAdaperInterface {
    ImageView imgCamera;
    ImageButton frontBackButton, okButton, cancelButton;
    FloatingActionButton tickButton;
    Camera.PictureCallback jpegCallback;
    Camera camera;
    TextView txtCameraPermission;
    /**
     * Toggled between 0 and 1 by frontBackListener and passed to Camera.open and
     * Camera.getCameraInfo; id 1 gets the mirrored capture and the additive orientation formula.
     */
    int cameraId = 0;
    SurfaceView surfaceView;
    /**
     * Holds the rotated capture from jpegCallback until saveFile writes it; saveFile sets it to
     * null afterwards.
     */
    Bitmap bitMap;
    SurfaceHolder surfaceHolder;
    RelativeLayout cameraSurfaceLayout, cameraImageLayout;
    /**
     * The click handlers check this for null before calling onUpload.
     */
    public AttachBuilder.FileAttachmentListener fileListener;

    public static CameraFragment newInstance(Bundle args) {
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setFileListener(AttachBuilder.FileAttachmentListener fileListeners) {
        this.fileListener = fileListeners;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensures getArguments() is never null for later readers of the arguments bundle.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.lib_fragment_camera, container, false);
        surfaceView = rootview.findViewById(R.id.surfaceView);
        okButton = rootview.findViewById(R.id.btnOk);
        frontBackButton = rootview.findViewById(R.id.btnFrontBack);
        cancelButton = rootview.findViewById(R.id.cancelButton);
        tickButton = rootview.findViewById(R.id.tickButton);
        txtCameraPermission = rootview.findViewById(R.id.txtCameraPermission);
        txtCameraPermission.setTypeface(TextUtils2.getRobotoRegular(getContext()));
        surfaceHolder = surfaceView.getHolder();
        imgCamera = rootview.findViewById(R.id.imageView);
        cameraSurfaceLayout = rootview.findViewById(R.id.cameraSurfaceLayout);
        cameraImageLayout = rootview.findViewById(R.id.cameraImageLayout);
        frontBackButton.setOnClickListener(frontBackListener);
        txtCameraPermission.setOnClickListener(cameraPermissionListener);
        // takePicture is asynchronous, so onUpload(8) runs right after the request, before
        // jpegCallback has produced the bitmap; any exception, including a null camera, is only
        // printed.
        okButton.setOnClickListener(v -> {
            try {
                captureImage(v);
                if (fileListener != null) {
                    fileListener.onUpload(8);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        tickButton.setOnClickListener(v -> {
            try {
                // The file is saved here only if storage permission is already held; otherwise the
                // request uses code 3333, and onRequestPermissionsResult calls saveFile once it is
                // granted, while onUpload(0) runs in both cases.
                if (AttachmentUtils.checkpermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, CameraFragment.this, 3333)) {
                    saveFile();
                }
                if (fileListener != null) {
                    fileListener.onUpload(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Leaves the review view and restarts the preview; bitMap is not cleared here, so the last
        // capture stays in the field.
        cancelButton.setOnClickListener(v -> {
            try {
                cameraImageLayout.setVisibility(View.GONE);
                cameraSurfaceLayout.setVisibility(View.VISIBLE);
                if (fileListener != null) {
                    fileListener.onUpload(0);
                }
                refreshCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return rootview;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The camera is only set up when permission is granted; loadCamera then calls
            // updateCamera on the main thread.
            if (AttachmentUtils.isPermissionGranted(Manifest.permission.CAMERA, CameraFragment.this, 2222)) {
                txtCameraPermission.setVisibility(View.GONE);
                if (getParentFragment() instanceof AttachBuilder) {
                    ((AttachBuilder) getParentFragment()).ishowCameraPermission = false;
                }
                surfaceView.setVisibility(View.VISIBLE);
                new loadCamera().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void callCamera() {
        try {
            // The cast is unchecked here, so a parent that is not an AttachBuilder throws, and the
            // catch below finishes the hosting activity.
            if (getParentFragment() != null && (((AttachBuilder) getParentFragment()).ishowCameraPermission)) {
                okButton.setVisibility(View.INVISIBLE);
                frontBackButton.setVisibility(View.INVISIBLE);
                txtCameraPermission.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.INVISIBLE);
                // Hides the capture controls and shows the permission prompt, then requests CAMERA
                // with code 2222 if it is not yet held.
                if (AttachmentUtils.checkpermissions(Manifest.permission.CAMERA, CameraFragment.this, 2222)) {
                    Debug.print("");
                }
            } else if (!AttachmentUtils.isPermissionGranted(Manifest.permission.CAMERA, CameraFragment.this, 2222)) {
                // When no rationale should be shown, the prompt text becomes
                // enable_camera_settings, which cameraPermissionListener compares against to open
                // the settings page instead of asking again.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    txtCameraPermission.setText(R.string.enable_camera_settings);
                }
            }
        } catch (Exception e) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void saveFile() {
        if (getContext() == null) return;
        String path = android.os.Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // Names have one-second resolution, so two saves in the same second produce the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "STREAMS_" + timeStamp + ".png";
        path += File.separator + getString(R.string.app_name);
        OutputStream outputStream = null;
        Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            // From Android Q the image goes in as a MediaStore row under Pictures/<app name> and
            // is written through the content resolver; earlier versions create that folder and
            // write the file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_name));
                Uri uri = getContext().getContentResolver().insert(imageUri, values);
                //noinspection ConstantConditions
                outputStream = getContext().getContentResolver().openOutputStream(uri);
            } else {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(path, imageFileName);
                outputStream = new FileOutputStream(file);
            }
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            bitMap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);

            // The filesystem-style path built above is reported on both branches; a false result
            // is only logged.
            if (!fileListener.addFiles(path + File.separator + imageFileName)) {
                Log.e("Limit Exceed", path + File.separator + imageFileName);
            }

            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{path + File.separator
                            + imageFileName}, new String[]{"image/png"},
                    null);
            // After a successful write the bitmap is released and the preview restarts; if
            // anything above throws, the catch only logs and the review view stays shown.
            bitMap = null;
            cameraImageLayout.setVisibility(View.GONE);
            cameraSurfaceLayout.setVisibility(View.VISIBLE);
            refreshCamera();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
        } finally {
            // The stream is closed whether or not writing succeeded; a failing close is ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }


    /**
     * Chooses its action from the prompt's current text: the settings string opens the app
     * settings page, anything else requests CAMERA again with code 2222.
     */
    public View.OnClickListener cameraPermissionListener = v -> {
        if (txtCameraPermission.getText().toString().equalsIgnoreCase(getString(R.string.enable_camera_settings))) {
            AttachmentUtils.callSettingsPage(getContext());
        } else {
            AttachmentUtils.checkpermissions(Manifest.permission.CAMERA, CameraFragment.this, 2222);
        }
    };


    /**
     * Switches between ids 0 and 1, releasing the open camera before opening the other one, then
     * recomputes orientation and sizes for the new device; a null camera throws and is only
     * printed.
     */
    public View.OnClickListener frontBackListener = v -> {
        try {
            if (cameraId == 1) {
                cameraId = 0;
            } else {
                cameraId = 1;
            }
            camera.stopPreview();
            camera.release();
            camera = null;
            camera = Camera.open(cameraId);
            determineDisplayOrientation();
            setupCamera();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }
    };


    /**
     * Only the JPEG callback is passed; it is null until updateCamera has run.
     */
    public void captureImage(View v) {
        camera.takePicture(null, null, jpegCallback);
    }

    /**
     * Returns when there is no surface yet; otherwise it stops the preview, ignoring failures, and
     * reapplies orientation and sizes before restarting, since preview settings are changed while
     * the preview is stopped.
     */
    public void refreshCamera() {
        if (surfaceHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }
        try {
            determineDisplayOrientation();
            setupCamera();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the camera cannot be opened, camera stays null and later calls on it throw inside their
     * own try blocks.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException re) {
            return;
        }
        determineDisplayOrientation();
        setupCamera();
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refreshCamera();
    }

    /**
     * Releasing here frees the camera so surfaceCreated can open it again when the surface
     * returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
            surfaceView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the screen rotation to degrees and combines it with the sensor orientation. Example: a
     * sensor at 90 on id 0 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90; a sensor at 270 on id
     * 1 with ROTATION_90 gives (270 + 90) % 360 = 0. Needs an attached activity and an open
     * camera.
     */
    public void determineDisplayOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int degrees = 0;

        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        String device = Build.MODEL;
        if (cameraId == 1) {
            int displayOrientation = (cameraInfo.orientation + degrees) % 360;
            // Two device models matched by Build.MODEL always get a fixed 270 for id 1, and the
            // computed value is only logged.
            if (device.equalsIgnoreCase("Nexus 6p") || device.equalsIgnoreCase("Nexus 6")) {
                Log.v("frontcamera", "" + displayOrientation);
                camera.setDisplayOrientation(270);
            } else {
                camera.setDisplayOrientation(displayOrientation);
            }

        } else {
            int displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);
        }
    }


    /**
     * Sets the best size based on device capability
     */
    public void setupCamera() {
        // The preview width is capped at 640 and the picture width at 1280, both at a 4:3 ratio
        // where the device offers one.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = determineBestPreviewSize(parameters);
        Camera.Size pictureSize = determineBestPictureSize(parameters);

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
    }

    /**
     * @param parameters camera parameters
     * @return device supported large size for preview
     */
    private Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPreviewSizes(), 640);
    }

    /**
     * @param parameters camera parameters
     * @return device supported large size for picture
     */
    private Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPictureSizes(), 1280);
    }

    /**
     * Keeps sizes whose integer width/4 equals height/3, e.g. 640x480 gives 160 == 160, while
     * 1280x720 gives 320 vs 240 and is skipped. Among matches the widest one up to widthThreshold wins. If
     * nothing matches, the first supported size is used, so an empty list would throw here.
     */
    protected Camera.Size determineBestSize(List<Camera.Size> sizes, int widthThreshold) {
        Camera.Size bestSize = null;
        for (Camera.Size currentSize : sizes) {
            boolean isDesiredRatio = (currentSize.width / 4) == (currentSize.height / 3);
            // A strict greater-than keeps the earlier of two sizes with equal width.
            boolean isBetterSize = (bestSize == null || currentSize.width > bestSize.width);
            boolean isInBounds = currentSize.width <= widthThreshold;
            if (isDesiredRatio && isInBounds && isBetterSize) {
                bestSize = currentSize;
            }
        }
        if (bestSize == null) {
            // This fallback ignores both the ratio and the width cap.
            return sizes.get(0);
        }
        return bestSize;

    }


    /**
     * Registers this fragment for surface callbacks, so surfaceCreated and surfaceChanged open and
     * refresh the camera, then builds the capture callback and refreshes the preview.
     */
    public void updateCamera() {
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        frontBackButton.setOnClickListener(frontBackListener);
        // Shows the review layout, decodes the JPEG, and applies a horizontal mirror (the -1
        // x-scale) for id 1 followed by a rotation of 90 degrees, or 270 on the two listed models,
        // before displaying the result.
        jpegCallback = (data, camera) -> {
            cameraImageLayout.setVisibility(View.VISIBLE);
            cameraSurfaceLayout.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoded source is kept in its own variable so it can be recycled once the
            // transformed copy replaces bitMap.
            Bitmap decoded = bitMap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
            Matrix matrix = new Matrix();
            if (cameraId == 1) {
                Matrix matrixMirrorY = new Matrix();
                matrixMirrorY.setValues(mirrorY);

                matrix.postConcat(matrixMirrorY);
                String device = Build.MODEL;
                if (device.equalsIgnoreCase("Nexus 6p") || device.equalsIgnoreCase("Nexus 6")) {
                    matrix.postRotate(270);
                } else {
                    matrix.postRotate(90);
                }
            } else {
                matrix.postRotate(90);
            }
            bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
            // the decoded source is no longer needed once the rotated copy exists
            decoded.recycle();
            imgCamera.setImageBitmap(bitMap);
        };
        refreshCamera();
    }

    /**
     * doInBackground does nothing, so the task only defers updateCamera until onPostExecute runs
     * on the main thread.
     */
    class loadCamera extends AsyncTask<Object, String, Object> {
        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            updateCamera();
        }
    }

    /**
     * Runs the same setup as onViewCreated and also restores the capture controls; on first
     * display both paths start loadCamera, so updateCamera runs twice.
     */
    @Override
    public void onResumeFragment() {
        if (AttachmentUtils.isPermissionGranted(Manifest.permission.CAMERA, CameraFragment.this, 2222)) {
            txtCameraPermission.setVisibility(View.GONE);
            if (getParentFragment() instanceof AttachBuilder) {
                ((AttachBuilder) getParentFragment()).ishowCameraPermission = false;
            }
            surfaceView.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            frontBackButton.setVisibility(View.VISIBLE);
            txtCameraPermission.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            new loadCamera().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull  String[] permissions,@NonNull  int[] grantResults) {
        // Code 2222 granted: the parent's adapter is notified and the controls are shown, but only
        // when the parent is an AttachBuilder.
        if (requestCode == 2222 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(getParentFragment() instanceof AttachBuilder) {
                ((AttachBuilder) getParentFragment()).adapter.notifyDataSetChanged();
                surfaceView.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                frontBackButton.setVisibility(View.VISIBLE);
                txtCameraPermission.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 3333) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveFile();
            }
        } else {
            // Reached by a denied camera request or any other code; without a rationale the prompt
            // points to settings, and the controls are hidden until permission is granted.
            if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                txtCameraPermission.setText(R.string.enable_camera_settings);
            }
            txtCameraPermission.setVisibility(View.VISIBLE);
            if (getParentFragment() != null) {
                ((AttachBuilder) getParentFragment()).ishowCameraPermission = false;
            }
            surfaceView.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.GONE);
            frontBackButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeFragment();
    }

    /**
     * Pausing does not release the camera here; that happens in surfaceDestroyed when the preview
     * surface goes away.
     */
    @Override
    public void onPause() {
        super.onPause();
        onPauseFragment();
    }

    @Override
    public void onPauseFragment() {

    }
}
