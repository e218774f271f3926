/*
 * Collects a feedback message, image attachments and an account choice, then hands them to
 * ZennonixFeedback.sendFeedback. Spinner entries (recentQueries), attachments (results), sign-in
 * addresses (suggestions) and the spinner position (selectedIndex) all live in SearchViewModel.
 * The two inner adapters read those lists directly, so every change must be followed by
 * notifyDataSetChanged. Attachments arrive in onActivityResult from the image picker or the
 * annotator, pass through decodeBitmap and formatFileSize, and are capped at five. Locale is
 * applied in attachBaseContext and applyOverrideConfiguration, and the theme before
 * super.onCreate, so both hold before any view is inflated.
 */
package com.zoho.zennonix.feedback.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Patterns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zennonix.ZennonixLogger
import attachment.Attachment
import colors.DynamicColorsHelper
import app.core.ZennonixModule
import app.core.DeviceInfo
import app.core.LocaleContextWrapper
import app.feedback2.DiagnosticsStore
import com.zoho.mail.streams.R
import app.viewmodel.SearchViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.zennonix.feedback.ZennonixFeedback
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ZennonixFeedbackActivity : AppCompatActivity() {
    /**
     * Built lazily because ViewModelProvider needs a live activity. The view model outlives
     * configuration changes, so the account and attachment lists survive rotation, while every
     * view field below is looked up again in onCreate.
     */
    val viewModel: SearchViewModel by lazy {
        ViewModelProvider(this).get(
            SearchViewModel::class.java
        )
    }
    private lateinit var attachmentsList: RecyclerView
    private lateinit var attachmentHeader: TextView
    private lateinit var mailLayout: AppCompatSpinner
    private lateinit var feedbackMessage: AppCompatEditText
    /**
     * Visible only when DiagnosticsStore reports pending logs; this is checked once in onCreate.
     */
    private lateinit var systemLogsLayout: Group
    /**
     * Visible only when DiagnosticsStore has diagnostic info; this is checked once in onCreate.
     */
    private lateinit var diagnosticInfoLayout: Group

    private lateinit var systemLogsViewButton: TextView
    private lateinit var diagnosticViewButton: TextView
    /**
     * Read only at submit time. A checked switch sends logs only if DiagnosticsStore still has
     * pending logs at that moment.
     */
    private lateinit var systemLogsSwitch: SwitchCompat
    private lateinit var diagnosticInfoSwitch: SwitchCompat
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarBackAction: ImageView

    /**
     * Thrown by createAttachment when decodeBitmap returns null; addAttachment turns it into the
     * invalid-format toast.
     */
    inner class InvalidFileFormatException : Exception()
    /**
     * Thrown by formatFileSize for sizes above 10 MB; addAttachment and addAttachmentFromIntent
     * catch it and show the max-size toast.
     */
    inner class FileSizeExceededException : Exception()
    inner class AttachmentViewHolder(private val attachmentView: View) :
        RecyclerView.ViewHolder(attachmentView) {
        /**
         * The result returns to onActivityResult under ANNOTATOR_REQUEST_CODE. When the returned
         * intent carries an ATTACHMENT_POSITION other than -1, addAttachmentFromIntent updates
         * that entry instead of appending a new one.
         */
        private fun openAnnotation(attachment: Attachment, position: Int, view: View) {
            val i = Intent(this@ZennonixFeedbackActivity, ZennonixImageAnnotationActivity::class.java)
            i.data = attachment.uri
            i.putExtra(ATTACHMENT_POSITION, position)
            i.putExtra(FILE_NAME, attachment.name)
            startActivityForResult(i, ANNOTATOR_REQUEST_CODE)
        }

        /**
         * Removes by equality from the shared results list, then refreshes both the list and the
         * header count through updateAttachmentsView.
         */
        private fun removeAttachment(attachment: Attachment, view: View) {
            viewModel.results.remove(attachment)
            updateAttachmentsView()
        }

        fun bind(attachment: Attachment, position: Int) {
            attachmentView.findViewById<ImageView>(R.id.attachment_preview).setImageBitmap(attachment.bitmap)
            attachmentView.findViewById<TextView>(R.id.attachment_name).text =
                attachment.name
            attachmentView.findViewById<TextView>(R.id.attachment_size).text =
                attachment.size
            attachmentView.setOnClickListener {
                openAnnotation(attachment, position, it)
            }
            attachmentView.findViewById<ImageView>(R.id.remove_attachment).setOnClickListener {
                removeAttachment(attachment, it)
            }
        }
    }

    /**
     * Holds no data of its own: the count and items come from viewModel.results, so any change
     * there must be followed by updateAttachmentsView.
     */
    inner class AttachmentAdapter : RecyclerView.Adapter<AttachmentViewHolder>() {
        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): AttachmentViewHolder {
            return AttachmentViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_attachment, viewGroup, false)
            )
        }

        override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
            val attachment = viewModel.results[position]
            holder.bind(attachment, position)
        }

        override fun getItemCount(): Int {
            return viewModel.results.size
        }
    }

    /**
     * Entries come from viewModel.recentQueries, not from the ArrayAdapter's internal list, which
     * is why getItem and getCount are overridden. After recentQueries is edited, the owner must
     * call notifyDataSetChanged.
     */
    inner class AccountsAdapter : ArrayAdapter<String>(this@ZennonixFeedbackActivity, R.layout.item_account) {
        private val dropDownPadding: Int

        override fun hasStableIds(): Boolean {
            return true
        }

        /**
         * The id is derived from the position alone, so it names a slot in the list rather than an
         * account.
         */
        override fun getItemId(position: Int): Long {
            return position.hashCode().toLong()
        }

        override fun getItem(position: Int): String {
            return viewModel.recentQueries[position]
        }

        override fun getCount(): Int {
            return viewModel.recentQueries.size
        }

        /**
         * Reuses the recycled view when one is given and inflates item_account only when view is
         * null; both branches return the same view.
         */
        private fun getAccountView(position: Int, view: View?, parent: ViewGroup): View {
            val v = view
                ?: LayoutInflater.from(this@ZennonixFeedbackActivity)
                    .inflate(R.layout.item_account, parent, false)
            val textView = v.findViewById<TextView>(R.id.account_name)
            textView.text = viewModel.recentQueries[position]
            return view ?: v
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            return getAccountView(position, view, parent)
        }

        /**
         * Returns the same row as getView, with 16dp horizontal padding added only in the dropdown
         * list.
         */
        override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
            val accountView = getAccountView(position, view, parent)
            accountView.setPadding(
                dropDownPadding, accountView.paddingTop,
                dropDownPadding, accountView.paddingBottom
            )
            return accountView
        }

        init {
            // Converts 16dp to pixels for the current density and truncates the result; at density
            // 2.0 this gives 32 px.
            dropDownPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16.0f,
                resources.displayMetrics
            ).toInt()
        }
    }

    private fun closeActivity(view: View) {
        finish()
    }

    /**
     * Both this method and openDiagnosticInfo open the same diagnostics screen; the isLogs extra
     * picks logs (true) or diagnostic info (false).
     */
    private fun openSystemLogs(view: View) {
        val intent = Intent(
            this@ZennonixFeedbackActivity,
            ZennonixFeedbackDiagnosticsActivity::class.java
        )
        intent.putExtra("isLogs", true)
        startActivity(intent)
    }

    private fun openDiagnosticInfo(view: View) {
        val intent = Intent(
            this@ZennonixFeedbackActivity,
            ZennonixFeedbackDiagnosticsActivity::class.java
        )
        intent.putExtra("isLogs", false)
        startActivity(intent)
    }

    /**
     * Wraps the base context before any resource is read, so strings resolve in the wrapped
     * context's locale.
     */
    protected override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    @Suppress("DEPRECATION")
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        val localeSetting = ZennonixModule.accessor.localeSetting
        if (localeSetting != null) {
            overrideConfiguration.locale = localeSetting
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every non-OK result stops here. A cancelled sign-in closes the screen when logs are off
        // and at most one entry exists; otherwise it resets the spinner to
        // viewModel.selectedIndex.
        if (resultCode != RESULT_OK) {
            if (requestCode == SIGN_IN) {
                if (!ZennonixFeedback.logsEnabled && viewModel.recentQueries.size <= 1) {
                    finish()
                }
                mailLayout.setSelection(viewModel.selectedIndex)
            }
            // The picker callback receives true before launch and false on every return, whether
            // the pick was cancelled or not.
            if (requestCode == SELECT_PICTURE) {
                ZennonixFeedback.booleanCallbacks?.invoke(false)
            }
            return
        }
        when (requestCode) {
            SIGN_IN -> {
                // A missing authAccount extra is handled the same way as a cancel.
                val email = data!!.getStringExtra("authAccount")
                if (email == null) {
                    if (!ZennonixFeedback.logsEnabled && viewModel.recentQueries.size <= 1) {
                        this.finish()
                    }
                    return
                }
                // An address already in the list is only selected, so the same account is never
                // added twice.
                val index = viewModel.recentQueries.lastIndexOf(email)
                if (index != -1) {
                    viewModel.selectedIndex = index
                    this.mailLayout.setSelection(viewModel.selectedIndex)
                    return
                }
                // Inserts before the last entry, whatever that entry is. For example, [logs label,
                // a@x, diag label] becomes [logs label, a@x, b@y, diag label]. selectLastAccount
                // is posted so it runs after the spinner sees the new count, and it picks index 2.
                viewModel.recentQueries.add(viewModel.recentQueries.size - 1, email)
                val adapter = this.mailLayout.adapter
                if (adapter is AccountsAdapter) {
                    adapter.notifyDataSetChanged()
                    this.mailLayout.post { selectLastAccount() }
                }
                // Marks the address as coming from sign-in; submitFeedback then sends it as auth
                // rather than customAuth.
                viewModel.suggestions.add(email)
            }

            SELECT_PICTURE -> {
                ZennonixFeedback.booleanCallbacks?.invoke(false)
                if (data == null) {
                    return
                }
                // Total attachments never exceed five, and a multi-select is all or nothing. With
                // 3 attached, picking 3 more gives 6 > 5, so none are added and the limit toast
                // shows. Single picks arrive in data.data and multiple picks in clipData.
                if ((this.viewModel.results.size < 5)) {
                    val resultData = data.clipData
                    if (resultData == null) {
                        if (this.viewModel.results.size + 1 <= 5) {
                            data.data?.let(this::addAttachment)
                            this.updateAttachmentsView()
                        } else {
                            this.showToast(getString(R.string.zennonix_attachment_limit_exceeded))
                        }
                    } else if (resultData.itemCount + this.viewModel.results.size <= 5) {
                        for (i in 0 until resultData.itemCount) {
                            // Items without a uri are skipped. Each addAttachment failure shows
                            // its own toast, and the loop continues.
                            resultData.getItemAt(i).uri?.let(this::addAttachment)
                        }
                        this.updateAttachmentsView()
                    } else {
                        this.showToast(getString(R.string.zennonix_attachment_limit_exceeded))
                    }
                } else {
                    this.showToast(getString(R.string.zennonix_attachment_limit_exceeded))
                }
            }

            // The annotator returns the edited image uri and, for an existing entry, its position.
            ANNOTATOR_REQUEST_CODE -> {
                if (data == null) {
                    return
                }
                addAttachmentFromIntent(data)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Both action icons are tinted with the theme's zennonixIconColor. resolveAttribute with
        // resolveRefs true leaves the final color in typedValue.data.
        this.menuInflater.inflate(R.menu.zennonix_feedback_menu, menu)
        val typedValue = TypedValue()
        theme.resolveAttribute(
            R.attr.zennonixIconColor,
            typedValue, true
        )
        menu?.findItem(R.id.action_attach)?.icon?.colorFilter =
            PorterDuffColorFilter(
                typedValue.data,
                PorterDuff.Mode.SRC_ATOP
            )
        menu?.findItem(R.id.action_submit)?.icon?.colorFilter =
            PorterDuffColorFilter(
                typedValue.data,
                PorterDuff.Mode.SRC_ATOP
            )
        return super.onCreateOptionsMenu(menu)
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

            R.id.action_attach -> {
                // Requests images and allows several to be picked; more than one selection comes
                // back as clipData.
                val intent = Intent("android.intent.action.GET_CONTENT")
                intent.setDataAndType(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    "image/*"
                )
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
                Intent.createChooser(intent, "Select Picture")
                ZennonixFeedback.booleanCallbacks?.invoke(true)
                this@ZennonixFeedbackActivity.startActivityForResult(intent, SELECT_PICTURE)
            }

            R.id.action_submit -> {
                // When accessor.isNetworkConnected is false, submission stops with the network error
                // toast and the message is kept.
                if (!ZennonixModule.accessor.isNetworkConnected) {
                    showToast(getString(R.string.zennonix_network_error))
                    return true
                }
                val text = this.feedbackMessage.text.toString()
                // A blank or whitespace-only message is not sent; a dialog asks for text and the
                // screen stays open.
                if (text.isBlank()) {
                    try {
                        MaterialAlertDialogBuilder(this)
                            .setTitle(
                                getString(R.string.zennonix_empty_feedback_title)
                            )
                            .setPositiveButton(
                                getString(R.string.zennonix_ok)
                            ) { dialogInterface, i ->
                                onDialogOkClick(
                                    dialogInterface,
                                    i
                                )
                            }
                            .create().show()
                    } catch (e: NoClassDefFoundError) {
                        // Falls back to the AppCompat dialog when the Material dialog class cannot
                        // be loaded at runtime.
                        ZennonixLogger.logError("ZennonixFeedback:\n " + e.stackTraceToString())
                        AlertDialog.Builder(this).setTitle(getString(R.string.zennonix_empty_feedback_title))
                            .setPositiveButton(getString(R.string.zennonix_ok)) { dialogInterface, i ->
                                onDialogRetryClick(
                                    dialogInterface,
                                    i
                                )
                            }.create().show()
                    }
                    return true
                } else {
                    // Submits, confirms with a short toast and closes the screen, then falls
                    // through to the superclass handler.
                    submitFeedback(text)
                    Toast.makeText(
                        this,
                        R.string.zennonix_feedback_submitted,
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView to affect inflated views;
        // 0 keeps the manifest theme. Dynamic colors apply only with a custom theme and engagement
        // enabled.
        val pendingTheme = ZennonixModule.accessor.activityTheme
        if (pendingTheme != 0) {
            setTheme(pendingTheme)
            if (ZennonixModule.accessor.isEngagementEnabled) DynamicColorsHelper.applyTo(this)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarBackAction = findViewById(R.id.toolbar_back_action)
        mailLayout = findViewById(R.id.mailLayout)
        feedbackMessage = findViewById(R.id.feedbackMessage)
        attachmentHeader = findViewById(R.id.attachmentHeader)
        attachmentsList = findViewById(R.id.attachments_list)
        diagnosticInfoLayout = findViewById(R.id.diagnosticInfoLayout)
        systemLogsViewButton = findViewById(R.id.systemLogsViewButton)
        diagnosticViewButton = findViewById(R.id.diagnosticViewButton)
        systemLogsSwitch = findViewById(R.id.systemLogsSwitch)
        diagnosticInfoSwitch = findViewById(R.id.diagnosticInfoSwitch)
        systemLogsLayout = findViewById(R.id.systemLogsLayout)
        toolbarBackAction.setOnClickListener(::closeActivity)
        setSupportActionBar(toolbar)
        // Up navigation is off because toolbarBackAction closes the screen instead.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        // loadAccounts fills the spinner asynchronously, so mailLayout has no adapter until its
        // coroutine resumes on the main thread.
        loadAccounts()
        updateAttachmentsView()
        // -1 marks a new image passed in the starting intent, and -2 is the default when the extra
        // is absent. Removing the extra stops a recreated activity, which receives the same
        // intent, from adding the image again to the results kept in the view model.
        if (intent.getIntExtra(ATTACHMENT_POSITION, -2) == -1) {
            addAttachmentFromIntent(intent)
            intent.removeExtra(ATTACHMENT_POSITION)
        }
        if (DiagnosticsStore.hasPendingLogs()) {
            systemLogsLayout.visibility = View.VISIBLE
        } else systemLogsLayout.visibility = View.GONE

        if (DiagnosticsStore.hasDiagnosticInfo()) {
            diagnosticInfoLayout.visibility = View.VISIBLE
        } else diagnosticInfoLayout.visibility = View.GONE

        systemLogsViewButton.setOnClickListener(::openSystemLogs)
        diagnosticViewButton.setOnClickListener(::openDiagnosticInfo)

    }

    /**
     * The dialog buttons need no action of their own; the dialog dismisses itself.
     */
    private fun onDialogOkClick(dialog: DialogInterface, which: Int) = run { }
    private fun onDialogRetryClick(dialog: DialogInterface, which: Int) = run { }
    /**
     * Builds the spinner entries once per view model, in this order: the system logs label if logs
     * are enabled, the account email, then the diagnostic info label if diagnostics are enabled.
     * When entries already exist, as after rotation, it only reattaches the adapter and restores
     * the selection.
     */
    private fun loadAccounts() {
        lifecycleScope.launch {
            // loadAccountEmail runs on the IO dispatcher; the rest of the block resumes on the
            // main thread.
            val userEmail = withContext(Dispatchers.IO) {
                loadAccountEmail()
            }
            if (viewModel.recentQueries.isEmpty()) {
                if (ZennonixFeedback.logsEnabled) viewModel.recentQueries.add(
                    getString(R.string.zennonix_system_logs)
                )
                if (!userEmail.isNullOrBlank()) {
                    // With shake enabled, an email that fails Patterns.EMAIL_ADDRESS is left out.
                    if (ZennonixFeedback.isShakeEnabled && !Patterns.EMAIL_ADDRESS.matcher(
                            userEmail
                        ).matches()
                    ) {
                        // Values that are not valid e-mail addresses are skipped
                    } else {
                        viewModel.recentQueries.add(userEmail)
                    }
                }
                // With no logs, no diagnostics and no account there is nothing to choose or send,
                // so the screen closes.
                if (!ZennonixFeedback.logsEnabled && !ZennonixFeedback.diagnosticsEnabled && viewModel.recentQueries.isEmpty()) {
                    finish()
                }
                if (ZennonixFeedback.diagnosticsEnabled) viewModel.recentQueries.add(
                    getString(
                        R.string.zennonix_diagnostic_info
                    )
                )
            }
            mailLayout.adapter = AccountsAdapter()
            mailLayout.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Keeps selectedIndex in step with the spinner, so a configuration change or a
                // cancelled sign-in can restore it.
                override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    viewModel.selectedIndex = pos
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            // A default is chosen only on first load. With logs enabled the logs label sits at 0,
            // so the email at 1 is preferred. For example, [logs, email, diag] and [logs, email]
            // both give 1, while [logs, diag] stays at 0 because that list contains the diagnostic
            // label.
            if (viewModel.selectedIndex == -1) {
                viewModel.selectedIndex = 0
                if (ZennonixFeedback.logsEnabled && (viewModel.recentQueries.size == 3 || viewModel.recentQueries.size == 2 && !viewModel.recentQueries.contains(
                        getString(R.string.zennonix_diagnostic_info)
                    ))
                ) {
                    viewModel.selectedIndex = 1
                }
            }
            mailLayout.setSelection(viewModel.selectedIndex)
        }
    }

    @Throws(InvalidFileFormatException::class, FileNotFoundException::class)
    private fun createAttachment(uri: Uri): Attachment {
        // Decoding first both rejects non-images and produces the thumbnail.
        val bitmap = decodeBitmap(uri) ?: throw InvalidFileFormatException()
        // Only the SIZE column is read. The stored name is a fresh millisecond-stamped png name,
        // so repeated picks of one file get different cache files. A null size gives "", which the
        // next check rejects with IllegalStateException; addAttachment reports that as a generic
        // error.
        val (name, size) = contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
            null, null, null, null
        )!!.use {
            it.moveToNext()
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            "${DeviceInfo.currentTimeMillis()}-zennonix-attachment.png" to
                    if (it.isNull(sizeIndex)) "" else it.getString(sizeIndex)
        }
        if (size.isBlank()) {
            throw IllegalStateException()
        }
        // The copy into the cache file runs in an IO coroutine tied to the lifecycle, and the
        // attachment is returned without waiting for the copy to finish.
        val attachmentFile = File(cacheDir, name)
        val stream = contentResolver.openInputStream(uri)!!
        val buf = ByteArray(1024)
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            attachmentFile.copyStream(stream, buf)
        }
        // formatFileSize can throw FileSizeExceededException here, after the copy has already been
        // launched.
        return Attachment(
            Uri.fromFile(attachmentFile), name,
            formatFileSize(size), bitmap, uri
        )
    }

    /**
     * Uses the spinner's current position, not viewModel.selectedIndex.
     */
    private fun submitFeedback(message: String) {
        val selectedIndex = mailLayout.selectedItemPosition
        val mail = viewModel.recentQueries[selectedIndex]
        val attachments = arrayListOf<String>()
        for (item in this.viewModel.results) {
            attachments.add(
                item.uri.toString()
            )
        }
        // Because && binds before ||, customAuth is null when logs are enabled and index 0 (the
        // logs label) is chosen, or when the mail came from sign-in; otherwise it is the chosen
        // entry. auth is set only for sign-in addresses, so a loaded email goes as customAuth and
        // a signed-in one as auth.
        val customAuth: String? =
            if (ZennonixFeedback.logsEnabled && selectedIndex == 0 || this.viewModel.suggestions.contains(
                    mail
                )
            ) null else mail
        val auth: String? = if (this.viewModel.suggestions.contains(mail)) mail else null
        // Missing intent extras fall back to fixed defaults.
        val orientation = intent.getStringExtra(ORIENTATION) ?: "0"
        val prevScreen = intent.getStringExtra(PREV_SCREEN_NAME) ?: ""
        val feedbackType = intent.getStringExtra(FEEDBACK_TYPE) ?: "0"
        val source = intent.getStringExtra(SOURCE) ?: "1"
        // Logs and diagnostics are sent only when the matching switch is checked and the store
        // still holds data.
        val adjusted =
            this.systemLogsSwitch.isChecked && DiagnosticsStore.hasPendingLogs()
        ZennonixFeedback.sendFeedback(
            message, customAuth, auth, orientation,
            prevScreen, feedbackType, source,
            adjusted,
            this.diagnosticInfoSwitch.isChecked && DiagnosticsStore.hasDiagnosticInfo(),
            attachments
        )
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    private fun selectLastAccount() {
        // Index size - 2 is the entry the SIGN_IN branch inserted just before the last one.
        viewModel.selectedIndex = viewModel.recentQueries.size - 2
        mailLayout.setSelection(viewModel.selectedIndex)
    }

    /**
     * A missing uri or an undecodable image returns silently, with no toast.
     */
    private fun addAttachmentFromIntent(data: Intent) {
        val imageUri = data.data ?: return
        val bitmap = decodeBitmap(imageUri) ?: return
        val index = data.getIntExtra(ATTACHMENT_POSITION, -1)

        try {
            // -1 appends a new entry and requires FILE_NAME; a null name throws. Any other index
            // updates the bitmap and size of the existing entry in place. A missing FILE_SIZE
            // gives -1, which displays as "-1 B".
            if (index == -1) {
                val name = data.getStringExtra(FILE_NAME)!!
                val size = formatFileSize(
                    data.getLongExtra(
                        FILE_SIZE,
                        -1
                    ).toString()
                )
                viewModel.results.add(
                    Attachment(
                        imageUri, name, size, bitmap, imageUri
                    )
                )
            } else {
                val size = formatFileSize(
                    data.getLongExtra(
                        FILE_SIZE,
                        -1
                    ).toString()
                )
                val attachment = this.viewModel.results[index]
                attachment.bitmap = bitmap
                attachment.size = size
            }
        } catch (e: FileSizeExceededException) {
            ZennonixLogger.logError("ZennonixFeedback:\n " + e.stackTraceToString())
            showToast(getString(R.string.zennonix_max_file_size))
            return
        }

        this.updateAttachmentsView()
    }

    /**
     * Either adds one attachment or shows one toast chosen by the failure type; the caller
     * refreshes the list. FileNotFoundException from createAttachment lands in the IOException
     * branch, and IllegalStateException lands in the generic Exception branch.
     */
    private fun addAttachment(uri: Uri) {
        val message = try {
            viewModel.results.add(
                createAttachment(uri)
            )
            return
        } catch (e: InvalidFileFormatException) {
            ZennonixLogger.logError("ZennonixFeedback:\n " + e.stackTraceToString())
            e.printStackTrace()
            getString(R.string.zennonix_invalid_file_format)
        } catch (e: FileSizeExceededException) {
            ZennonixLogger.logError("ZennonixFeedback:\n " + e.stackTraceToString())
            e.printStackTrace()
            getString(R.string.zennonix_max_file_size)
        } catch (e: IOException) {
            ZennonixLogger.logError("ZennonixFeedback:\n " + e.stackTraceToString())
            e.printStackTrace()
            getString(R.string.zennonix_invalid_file)
        } catch (e: Exception) {
            ZennonixLogger.logError("ZennonixFeedback:\n " + e.stackTraceToString())
            e.printStackTrace()
            getString(R.string.zennonix_something_went_wrong)
        }
        showToast(message)
    }

    /**
     * Doubles the sample size while both halved dimensions still reach the target, giving the
     * largest power of two that keeps the decoded image at least the requested size. Example:
     * height 2000 and width 1500 with a 200 target give halves of 1000 and 750. Steps 1→2→4 leave
     * 250 and 187 at 4; since 187 < 200 the loop stops, so 4 is returned and the image decodes to
     * 500x375.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var sampleSize: Int
        val (outHeight, outWidth) = options.let { it.outHeight to it.outWidth }
        if (outHeight > reqHeight || outWidth > reqWidth) {
            val halfHeight = outHeight / 2
            val halfWidth = outWidth / 2
            sampleSize = 1
            while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                sampleSize *= 2
            }
        } else {
            sampleSize = 1
        }
        return sampleSize
    }

    private fun decodeBitmap(uri: Uri): Bitmap? {
        // openFileDescriptor runs outside the try, so its exceptions reach the caller. Decode
        // errors inside the try close the descriptor and return null.
        val parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")
        val fileDescriptor = parcelFileDescriptor!!.fileDescriptor
        val size = resources.getDimensionPixelSize(R.dimen.zennonix_attachment_thumbnail_size)
        return try {
            val outPaddings = Rect(-1, -1, -1, -1)
            val decodeOptions = BitmapFactory.Options()
            // The first pass only fills outWidth and outHeight without allocating pixels; the
            // second pass decodes scaled down by inSampleSize.
            decodeOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fileDescriptor, outPaddings, decodeOptions)
            decodeOptions.inSampleSize = this.calculateInSampleSize(decodeOptions, size, size)
            decodeOptions.inJustDecodeBounds = false
            BitmapFactory.decodeFileDescriptor(fileDescriptor, outPaddings, decodeOptions)
                .also {
                    parcelFileDescriptor.close()
                }
        } catch (e: Exception) {
            ZennonixLogger.logError("ZennonixFeedback:\n " + e.stackTraceToString())
            parcelFileDescriptor.close()
            null
        }
    }

    /**
     * Works on the decimal byte count as text and truncates by dropping digits: "512" gives "512
     * B", "45678" gives "45 KB", "3456789" gives "3 MB". An eight-digit value passes only as
     * exactly "10000000", giving "10 MB"; any larger value throws FileSizeExceededException.
     */
    private fun formatFileSize(fileSize: String): String {
        if (fileSize.length <= 3) {
            return "${fileSize} B"
        } else if (fileSize.length <= 6) {
            return "${fileSize.substring(0, fileSize.length - 3)} KB"
        } else {
            return when (fileSize.length) {
                7 -> {
                    "${fileSize.substring(0, fileSize.length - 6)} MB"
                }
                8 -> {
                    if (fileSize == "10000000") {
                        "10 MB"
                    } else throw FileSizeExceededException()
                }
                else -> {
                    throw FileSizeExceededException()
                }
            }
        }
    }

    private fun updateAttachmentsView() {
        // Publishes the count before anything else, so observers see it even when the list is
        // hidden.
        viewModel.resultCount.value = viewModel.results.size

        if (viewModel.results.size > 0) {
            attachmentHeader.visibility = View.VISIBLE
            attachmentsList.visibility = View.VISIBLE
            // zennonix_attachments is a format string that takes the attachment count.
            attachmentHeader.text =
                getString(R.string.zennonix_attachments).format(viewModel.results.size)
            // The adapter is created once, on the first non-empty list, and later calls only
            // refresh it. When the list empties, the views are hidden but the adapter is kept.
            if (attachmentsList.adapter == null) {
                attachmentsList.layoutManager = LinearLayoutManager(this)
                val attachmentAdapter =
                    AttachmentAdapter()
                attachmentsList.adapter = attachmentAdapter
            } else {
                (attachmentsList.adapter as AttachmentAdapter).notifyDataSetChanged()
            }
        } else {
            attachmentHeader.visibility = View.GONE
            attachmentsList.visibility = View.GONE
        }
    }

    /**
     * Intent extra keys shared with the screens that start or return to this one, plus distinct
     * request codes that onActivityResult switches on.
     */
    companion object {
        const val ATTACHMENT_POSITION = "attachmentPosition"
        const val FILE_NAME = "fileName"
        const val FILE_SIZE = "fileSize"
        const val ORIENTATION = "orientation"
        const val PREV_SCREEN_NAME = "previousScreenName"
        const val FEEDBACK_TYPE = "type"
        const val SOURCE = "source"
        const val SELECT_PICTURE = 500
        const val ANNOTATOR_REQUEST_CODE = 501
        const val SIGN_IN = 502
    }
}
