package app.diagnostics

/** One line of the diagnostics or logs sent with feedback; a section title is followed by a separator. */
class DiagnosticInfo(val text: String, val isSeparatorRequired: Boolean)
