package settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.zennonix.ui.SettingViewModel

/** Builds the analytics settings screen's SettingViewModel on the given SettingAction. */
class SettingViewModelFactory(private val settingAction: SettingAction) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingViewModel(settingAction) as T
}
