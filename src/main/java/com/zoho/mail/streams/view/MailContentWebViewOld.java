/*
 * A WebView that keeps an attached contentView scrolling with the page and draws a footer child
 * below the page content. attachContent records the view's measured height and computes a top
 * margin in page units from the current scale. drawChild then places the footer using the content
 * height, that margin and the scale, and sends the page a bottom margin sized to the footer.
 * onScrollChanged also keeps a direction flag with a ±20 threshold.
 */
package com.zoho.mail.streams.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class MailContentWebViewOld extends WebView{
	
	View contentView;
	private int contentViewHeight;
	View footer;
	public interface ScrollChangedCallback {
	}
	public interface ContentListener{
	}
	final class JsBridge {
	}
	public int contentHeight;
	private int headerOffset=-16;
	private int bottomMargin=150;
	private int currentTopMargin=0;
	private int contentRight;
	private int contentMargin=0;
	private ContentListener contentListener=null;
	private int scrollAccumulator = 0;
	private boolean scrollingDown = true;
	WebChromeClient chromeClient=new WebChromeClient(){
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return false;
		}
	};
	@SuppressLint("JavascriptInterface")
	private void setup(){
		addJavascriptInterface(new JsBridge(), "droid");
		setWebChromeClient(chromeClient);
		WebSettings settings =this.getSettings();
		settings.setBuiltInZoomControls(true); 
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);
	}
	public MailContentWebViewOld(Context context, AttributeSet attrs) {
		super(context,attrs);
		setup();
	}
	public void setContentListerner(ContentListener l){
		this.contentListener = l;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		super.onScrollChanged(l, t, oldl, oldt);
			try{
			if(contentView!=null&& t!=oldt){
				if(t>=0){
					// contentViewHeight was captured in attachContent, so it reflects the view's
					// measured height at that time.
					contentView.layout(0, -t, contentRight, contentViewHeight-t);
				}
			}
			contentView.postInvalidate();
			
			// The sum grows by the absolute position t, not by the change. At t=30 one call brings
			// it to 30, and the next call sets scrollingDown to false and resets it. It flips back
			// only after negative positions sum below -20.
			if(scrollAccumulator > 20 && scrollingDown){
				scrollingDown = false;
				scrollAccumulator = 0;
				
			}else if(scrollAccumulator < -20 && !scrollingDown){
				scrollingDown = true;
				scrollAccumulator = 0;
			}
			if(scrollingDown && t > 0 || !scrollingDown && t < 0){
				scrollAccumulator += t;
			}
			}catch(Exception ex){ex.printStackTrace();}
	}

	public ScrollChangedCallback getOnScrollChangedCallback() {
		return null;
	}

	public void setOnScrollChangedCallback(final ScrollChangedCallback callback) {
	}
	
	@Override
	  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if(child==this.footer){
			if(this.contentHeight==0){
				return true;
			}
			// For example, scale 2, contentHeight 500 and currentTopMargin 42 give 1000 + 84 + 100
			// = 1184.
			float bottom =(this.getScale()*this.contentHeight)+(this.currentTopMargin*this.getScale())+100;
			footer.layout(getScrollX(), (int)bottom, getScrollX()+footer.getMeasuredWidth(), (int)bottom+footer.getMeasuredHeight());
			// Dividing by the scale turns the footer height plus bottomMargin into page units.
			loadUrl("javascript:setWebViewBottomMargin("+(bottomMargin+footer.getMeasuredHeight())/this.getScale()+")");
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	public void setContentMargin(int val){
		this.contentMargin=val;
	}
	
	public void attachContent(View v, int right, int margin){
		this.contentView=v;
		// The view must already be measured, or 0 is stored and used as its height while
		// scrolling.
		this.contentViewHeight= contentView.getMeasuredHeight();
		this.contentRight=right;
		this.contentMargin=margin;
		updateTopMargin();
	}
	public void updateTopMargin(){
		// For example, contentMargin 100 and scale 2 give (100 - 16) / 2 = 42. The result depends
		// on the scale at the time of the call, so it must be called again after zooming.
		this.currentTopMargin=(int) ((contentMargin+headerOffset)/this.getScale());
	}
	public void setFooter(View view){
		this.footer=view;
		// Adding the footer as a child is what lets drawChild see it and position it.
		addView(view);
	}
	public int getCurrentTopMargin() {
		return currentTopMargin;
	}
}
