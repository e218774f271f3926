/*
 * Shows mail content in a WebView with zoom and JavaScript enabled, and exposes a bridge object
 * named cpjs to the page. The page reports its content height through sendToAndroid. drawChild
 * uses that height and the current scale to place tagged child views below the content, and sends
 * a bottom margin back to the page so room is left for them. onScrollChanged moves contentView by
 * the opposite of the scroll so it travels with the page.
 */
package com.zoho.mail.streams.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zoho.mail.streams.R;

import app.feed.Message2;

@SuppressLint("SetJavaScriptEnabled")
public class MailContentWebView extends WebView{
	Context context;
	View contentView;
	public interface ContentListener{
	}
	public interface StyleListener{
	}
	public interface PrintListener{
	}
	final class JsBridge {
		@JavascriptInterface
		public void getHTML(String html){
		}
		@JavascriptInterface
        public void sendToAndroid(String value, boolean mltpl) {
            // parseFloat throws on text that is not a number. The value is truncated when stored,
            // so "812.7" becomes 812.
            float v = Float.parseFloat(value);
            if (MailContentWebView.this.contentHeight != v) {
                MailContentWebView.this.contentHeight = (int)v;
            }
        }
		@JavascriptInterface
		public void onStyleSheetRemoved() {
		}
		@JavascriptInterface
		public void setMoreHeight() {
			scrollForMoreHeight();
		}
		
	
	}
	/**
	 * volatile because the bridge methods are called off the UI thread while drawChild reads this
	 * field on it.
	 */
	public volatile int contentHeight;
	private Message2 mailContent;
	private int headerOffset=-16;
	private int attachmentLength;
	private int bottomMargin=150;
	private int currentTopMargin=0;
	private int contentRight;
	private float initialScale=1;
	private float lastScale=1;
	private float lastScrollY=0;
	private int contentMargin=0;
	private int contentBottom;
	private boolean hasLoaded=false;
	private int attachmentCount=-1;
	WebChromeClient chromeClient=new WebChromeClient(){
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return false;
		}
	};
	public Message2 getMailContent() {
		return this.mailContent;
	}
	public void setAttachmentCount(int count){
		this.attachmentCount=count;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With more than three attachments, events seen during interception are also fed to the
		// web view's own onTouchEvent. Returning false means children still receive every event.
		if(attachmentCount >3){
		onTouchEvent(ev);}
		return false;
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setup(Context context){
		this.context = context;
		
		addJavascriptInterface(new JsBridge(), "cpjs");
		
		setWebChromeClient(chromeClient);
		try{
			WebSettings settings =this.getSettings();
		settings.setBuiltInZoomControls(true); 
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);
		// Any failure while applying the settings is printed and skipped, and the scale is still
		// recorded.
		settings.setDomStorageEnabled(true);}catch(Exception ex){ex.printStackTrace();}
		initialScale =lastScale=this.getScale();
	}
	
	
	
	
	public MailContentWebView(Context context, AttributeSet attrs) {

		this(context,attrs,-1);

	}
	public MailContentWebView(Context context, AttributeSet attrs, int defStyle) {

		super(context,attrs,defStyle);

		setup(context);

	}
	
	public void setContentListerner(ContentListener l){
	}
	public void setPrintListerner(PrintListener listerner){
	}
	public void setStyleListerner(StyleListener listner){
	}
	
	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		float oldScale=this.getScale();
		
		super.onScrollChanged(l, t, oldl, oldt);
		
			
			if(contentView!=null&& t!=oldt){
				
				// Negative positions (overscroll) leave contentView where it is.
				if(t>=0){
				contentView.layout(0, -t, contentRight, contentBottom-t);
			
				}
				
				lastScrollY=t;
			}
		
		
		
		lastScale=oldScale;
		try{contentView.postInvalidate();}catch(Exception ex){ex.printStackTrace();}
		
	
	}
	


	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Only children with a tag are repositioned, and the tag is read as an Integer slot index.
		// Until the page reports a height, those children are skipped without drawing.
		if(child.getTag()!=null){
			int placing=(Integer) child.getTag();
			if(this.contentHeight==0){
				return true;
			}
			// For example, scale 2, contentHeight 500 and a header dimension of 40 give 1140. Slot
			// 0 then starts at 1100, and slot 2 with a child height of 50 starts at 1240.
			float bottom =this.getScale()*this.contentHeight+100+getResources().getDimension(R.dimen.header_content_size) ;
			if(placing==0){
				child.layout(getScrollX(), (int)((int)bottom+placing*child.getMeasuredHeight()-getResources().getDimension(R.dimen.header_content_size)), getScrollX()+child.getMeasuredWidth(), (int)((int)bottom+placing*child.getMeasuredHeight()-getResources().getDimension(R.dimen.header_content_size))+child.getMeasuredHeight());
			}else{
				child.layout(getScrollX(), (int)bottom+placing*child.getMeasuredHeight(), getScrollX()+child.getMeasuredWidth(), (int)bottom+placing*child.getMeasuredHeight()+child.getMeasuredHeight());
			}
			// The margin is divided by the scale to convert it to page units. With header 40,
			// attachmentLength 2, child height 50, bottomMargin 150 and scale 2, the call sends
			// 145. This is sent on every draw of a tagged child.
			loadUrl("javascript:setBottomMarginForWebView("+((getResources().getDimension(R.dimen.header_content_size))+(attachmentLength)*child.getMeasuredHeight()+bottomMargin)/this.getScale()+")");
		
		
		}
		return super.drawChild(canvas, child, drawingTime);
	}
	
	
	
	public void scrollForMoreHeight(){
		final Runnable runnable=new Runnable() {
			@Override
			public void run() {
				// The view scrolls 100 pixels only while contentView lies entirely above the top
				// of the view. The context must be an Activity for the cast.
				if(contentView.getHeight()+contentView.getTop()<0){
					MailContentWebView.this.scrollTo(0, MailContentWebView.this.getScrollY()+100);
				}
			}
		};
		((Activity)(context)).runOnUiThread(runnable);
	}
	
	
	
	public void setContentMargin(int val){
		this.contentMargin=val;
	}
	
	



	public int getCurrentTopMargin() {
		return currentTopMargin;
	}

	
	public void setAttachmentLength(int length){
		this.attachmentLength=length;
		
	}
	@Override
	public void evaluateJavascript(String script,
			ValueCallback<String> resultCallback) {
		try{
			super.evaluateJavascript(script, resultCallback);
		}catch(IllegalStateException ex){
			loadUrl(script);
		}
	}
}
