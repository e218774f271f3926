/*
 * A LinearLayout that carries one Contact object, read and replaced through a getter and setter,
 * plus a touched flag that only its setter writes.
 */
package com.zoho.mail.streams.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.feed.Contact;

public class ChipRootView extends LinearLayout{
	Contact dataForView=null;
	boolean hasTouched=false;
	public ChipRootView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	public Contact getDataForView(){
		return dataForView;
	}
	public void setDataForView(Contact dataForView){
		this.dataForView=dataForView;
	}
	public void setHasTouched(boolean val) {
		hasTouched=val;
	}

}
