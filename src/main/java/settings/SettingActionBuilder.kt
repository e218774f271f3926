package settings

import com.zoho.zennonix.ui.SettingActionImpl

/** Gives the settings screens the SDK's SettingAction. */
class SettingActionBuilder {
    fun build(): SettingAction = SettingActionImpl()
}
