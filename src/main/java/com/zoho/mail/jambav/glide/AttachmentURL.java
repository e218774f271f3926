/*
 * Holds an attachment and the URL it is fetched from, and supplies the pieces needed to load it
 * through Glide. The URL doubles as the cache key. Each call to getHeaders rebuilds the request
 * headers: a User-Agent and an Authorization header carrying the stored OAuth token.
 */
package com.zoho.mail.jambav.glide;

import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaderFactory;
import com.bumptech.glide.load.model.LazyHeaders;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.db.model.Attachment;
import app.feed3.SyncStateChecker;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.Map;

public class AttachmentURL {

	    public static final Headers HEADERS = new LazyHeaders.Builder().build();
	    Attachment attachment;
	    private Headers headers;
	    String url;
	    
	    private void AttachmentURL() {
	    }

		public Attachment getAttachment() {
			return attachment;
		}

		public void setAttachment(Attachment attachment) {
			this.attachment = attachment;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	
	public String getCacheKey() {
		// A null URL yields an empty string, so callers always get a non-null key.
		return url == null ? new String(): url ;
	}

    public Map<String, String> getHeaders() {
    	// The Authorization value is supplied through a LazyHeaderFactory. The token is therefore
    	// read when the header map is produced below, and each call picks up the token stored at
    	// that moment.
    	headers = new LazyHeaders.Builder().addHeader("User-Agent",
				SyncStateChecker.getUserAgent(StreamsApplication.getAppContext())) 
    		    .addHeader("Authorization", new LazyHeaderFactory() {
	    			@Override
	    			public String buildHeader() {
	    				return "Zoho-oauthtoken " + ZStreamsPref.getInstance().getOAuthToken();
	    			}
	    		}).build();
        return headers.getHeaders();
    }
}
