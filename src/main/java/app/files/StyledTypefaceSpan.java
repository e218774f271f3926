package app.files;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Applies a given Typeface instead of looking one up by family.
 */
public class StyledTypefaceSpan extends TypefaceSpan {
	private final Typeface typeface;

	public StyledTypefaceSpan(String family,
							  Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyTypeface(ds, typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint, typeface);
	}

	/**
	 * Style bits the old typeface had but the new one lacks are simulated. For example, old
	 * BOLD_ITALIC over a plain new typeface sets fake bold and a -0.25 skew.
	 */
	private static void applyTypeface(Paint paint, Typeface typeface) {
		Typeface old = paint.getTypeface();
		int oldStyle = old == null ? 0 : old.getStyle();
		// We take whatever bits are set in the old typeface but not in the new one, and "fake" them.
		int fake = oldStyle & ~typeface.getStyle();
		// If we need to fake bold, we set synthetic bold.
		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}
		// If we need to fake italic, we set synthetic oblique (a.k.a. "skewing" the text).
		if ((fake & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}
		paint.setTypeface(typeface);
	}
}
