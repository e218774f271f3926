// Stand-in for the request factory type of Glide 3's Volley integration library, which is not served for
// Glide 3 (only its Glide 4 versions are). JambavModelLoader keeps a field of this type and passes it on;
// nothing calls into it, so it has no members.
package com.bumptech.glide.integration.volley;

public interface VolleyRequestFactory {
}
