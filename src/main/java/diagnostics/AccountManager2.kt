package diagnostics

import androidx.annotation.DrawableRes
import com.zoho.mail.streams.R

/** The small icon of the notifications that tell how sending a feedback report went. */
object AccountManager2 {
    @DrawableRes
    val DEFAULT_SOURCE = R.drawable.ic_stat_web_hi_res_512
}
