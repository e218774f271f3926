/*
 * Maps each crash source to a lowercase snake_case frameworkName label.
 */
package app.exceptions

enum class CrashType(val frameworkName: String) {
    NATIVE_CRASH("native_crash"), JS_CRASH("js_crash"), FLUTTER_CRASH("flutter_crash")
}
