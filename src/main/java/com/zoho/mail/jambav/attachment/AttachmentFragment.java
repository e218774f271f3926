package com.zoho.mail.jambav.attachment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The attachment bottom sheet loader.AttachmentLoader.openBootomSheet creates and shows; it takes
 * nothing else from its caller.
 */
public class AttachmentFragment extends BottomSheetDialogFragment {
}
