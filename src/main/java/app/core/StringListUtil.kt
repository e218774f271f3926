/*
 * Converts between a list of strings and one comma-separated string, for example ["a","b"] to
 * "a,b" and back. An item that itself holds a comma comes back split after a join and a split.
 */
package app.core

class StringListUtil() {
    fun join(list : ArrayList<String>) : String {
        var value = ""
        for ((i, item) in list.withIndex()) {
            value = if(list.size-1!=i){
                value + item + ","
            } else{
                value + item
            }
        }
        return value
    }
    fun split(commaString : String) : ArrayList<String> {
        val value = ArrayList<String>()
        // An empty string gives an empty list rather than a list holding one empty item.
        if(commaString.length>0){
            val arrayStr = commaString.split(",")
            for (item in arrayStr) {
                value.add(item)
            }
        }
        return value
    }
}
