/*
 * Holds search screen state. Only resultCount is observable, and selectedIndex starts at -1,
 * outside any list index.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import attachment.Attachment

open class SearchViewModel : ViewModel() {

    val recentQueries = ArrayList<String>()
    val suggestions   = ArrayList<String>()
    val results       = ArrayList<Attachment>()
    val resultCount   = MutableLiveData(0)
    var selectedIndex   = -1
}
