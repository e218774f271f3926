/*
 * A WebView that never loads a URL inline: every loadUrl is posted or run through the Activity.
 * init adds a 1x1 transparent EditText child. When the view is hosted in an Activity and focused,
 * each load first moves that EditText to the web view's position, focuses it if editing is on,
 * then loads and refocuses the web view. If evaluateJavascript throws IllegalStateException, the
 * script goes to loadUrl instead.
 */
package com.zoho.mail.streams.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import app.feed3.TextSizes;

public class MailComposeWebview extends WebView{

	private EditText editText=null;
	private Context context=null;
	private boolean editable=true;
	public MailComposeWebview(Context context, AttributeSet attrs ) {
		super(context,attrs);
		init(context);
	}
	@Override
	public void evaluateJavascript(String script,
			ValueCallback<String> resultCallback) {
		try{
		super.evaluateJavascript(script,
				resultCallback);}catch(IllegalStateException ex){
			// On this path the script string is loaded as a URL, and resultCallback is never
			// called.
			loadUrl(script);
		}
	}
	public void init(Context context){
		// In the layout editor nothing is created, so editText and context stay null.
		if(this.isInEditMode()){
			return;
		}
		this.context=context;
		editText=new EditText(context);
		TextSizes.applyEditTextSize(editText);
		editText.setBackgroundResource(android.R.color.transparent);
		addView(editText);
		editText.getLayoutParams().width=1;
		editText.getLayoutParams().height=1;
	}
	@Override
	public void loadUrl(final String url) {
		// runOnUiThread runs the task at once when already on the UI thread. The other branch
		// always queues the load on the view.
		if(context instanceof Activity && isFocused()){
			((Activity)context).runOnUiThread(new Runnable() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void run() {
					float px=MailComposeWebview.this.getX();
					float py=MailComposeWebview.this.getY();
					editText.setX(px);
					editText.setY(py);
					editText.requestLayout();
					
					if(editable)
					editText.requestFocus();
					MailComposeWebview.super.loadUrl(url);
					MailComposeWebview.this.requestFocus();
					
				}
			});
		}
		else{
			super.post(new Runnable() {
				
				@Override
				public void run() {
					MailComposeWebview.super.loadUrl(url);
					
				}
			});
		}
	}
	public void setIsEditNeed(boolean val) {
		editable=val;
		
	}	
}
