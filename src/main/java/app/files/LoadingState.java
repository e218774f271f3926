/*
 * Enumerates five loading states: PROGRESS, ERROR, EMPTY, BLANK and GIFLOADER.
 */
package app.files;

public enum LoadingState {
	PROGRESS,
	ERROR,
	EMPTY,
	BLANK,
	GIFLOADER,
}
