/*
 * Holds one account's profile fields and passes them between Android components as a Parcelable.
 * It also refreshes those fields and the profile photo from the server. Each refresh gets a token
 * through getTokenFromBG, using an AsyncTask when called on the main thread and the caller's
 * thread otherwise. It then sends a profile GET with that token and compares the returned update
 * times with those stored by DBHelper for this zuid. Changed profile fields are copied onto the
 * SDK's current user and saved, and a changed photo time clears the cached image before
 * ImageLoadingLibrary loads it again. Identity is the zuid alone, for both equality and hashing.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse;
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil;
import com.zoho.accounts.zohoaccounts.utils.ImageUtil;
import com.zoho.accounts.zohoutil.ImageUtilConfig;
import com.zoho.accounts.zohoutil.coillib.ImageData;
import com.zoho.accounts.zohoutil.coillib.ImageErrorCodes;
import com.zoho.accounts.zohoutil.coillib.ImageLoadingLibrary;

import java.util.HashMap;

import coil.transform.Transformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserData implements Parcelable {
    /**
     * These are the two string values appLockStatus is compared against; the setter and
     * constructors store whatever string is passed, without checking it against them.
     */
    public static final String ACCOUNT_LOCK_DISABLED = "0";
    public static final String ACCOUNT_LOCK_ENABLED = "1";
    private String email;
    private String location;
    /**
     * Parsed form of locationMeta, filled lazily by getLocationMeta; it stays null until a
     * non-empty string parses.
     */
    private JSONArray locationMetaJson = null;
    private String zuid;
    private String displayName;
    private String currScopes;
    private String accountsBaseURL;
    private boolean isSSOAccount;
    private boolean isSignedIn;
    private byte[] photoData;
    public static final int ONE_AUTH_NOT_OPENED = 0;

    /**
     * The empty-string defaults matter because the shorter constructor never sets these or the
     * later string fields, so callers such as getCountryCode see "" rather than null.
     */
    protected String timeZone = "";
    protected String profilePicUpdatedTime = "";
    protected String profileDataUpdatedTime = "";
    private String locale = "";
    private String gender = "";
    private String firstName = "";
    private String lastName= "";
    private boolean mfaWithBioMetricConfigured;
    private boolean mfaSetupCompleted;
    private String locationMeta = "";
    /**
     * Starts as disabled, but both constructors overwrite it with the passed value.
     */
    private String appLockStatus = ACCOUNT_LOCK_DISABLED;
    private Bitmap photo;
    /**
     * Keeps the unusable token seen by the internal getPhoto path so the failure reason can be
     * read afterwards; the shown code never resets it.
     */
    protected IAMToken errorToken = null;

    public String getAppLockStatus() {
        return appLockStatus;
    }

    public void setAppLockStatus(String appLockStatus) {
        this.appLockStatus = appLockStatus;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering one side alone shifts every later value. Fields not in the parcel, such as
     * isSignedIn, locationMeta, the two MFA flags and the profile times, keep their declared
     * defaults, so an unparceled instance is not signed in and checkAndUpdateUserData ignores it.
     */
    protected UserData(Parcel in) {
        email = in.readString();
        location = in.readString();
        zuid = in.readString();
        displayName = in.readString();
        currScopes = in.readString();
        accountsBaseURL = in.readString();
        // createByteArray gives null when a null array was written, so a missing photo stays null
        // after the round trip.
        photoData = in.createByteArray();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        isSSOAccount = in.readByte() != 0;
        locale = in.readString();
        gender = in.readString();
        firstName = in.readString();
        timeZone = in.readString();
        lastName = in.readString();
        appLockStatus = in.readString();
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Saves the in-memory timeZone for this zuid; nothing else in this class writes it to the
     * database, so call this after changing the value.
     */
    public void updateTimeZone(Context context) {
        DBHelper.getInstance(context).updateTimeZone(zuid, timeZone);
    }

    public void setMfaWithBioMetricConfigured(boolean mfaWithBioMetricConfigured) {
        this.mfaWithBioMetricConfigured = mfaWithBioMetricConfigured;
    }

    public void setMfaSetupCompleted(boolean mfaSetupCompleted) {
        this.mfaSetupCompleted = mfaSetupCompleted;
    }

    public UserData(String zuid, String email, String displayName, boolean isSSOAccount, String location, String currScopes,
             String accountsBaseURL, boolean isSignedIn, String locale, String gender, String firstName, String lastName,
             String timeZone, String profilePicUpdatedTime, String profileDataUpdatedTime, String appLockStatus,
             boolean mfaWithBioMetricConfigured, boolean mfaSetupCompleted, String locationMeta) {
        this.zuid = zuid;
        this.email = email;
        this.displayName = displayName;
        this.isSSOAccount = isSSOAccount;
        this.location = location;
        this.currScopes = currScopes;
        this.accountsBaseURL = accountsBaseURL;
        this.isSignedIn = isSignedIn;
        this.gender = gender;
        this.locale = locale;
        this.timeZone = timeZone;
        this.firstName = firstName;
        this.lastName = lastName;
        this.profilePicUpdatedTime = profilePicUpdatedTime;
        this.profileDataUpdatedTime = profileDataUpdatedTime;
        this.appLockStatus = appLockStatus;
        this.mfaWithBioMetricConfigured = mfaWithBioMetricConfigured;
        this.mfaSetupCompleted = mfaSetupCompleted;
        this.locationMeta = locationMeta;
    }

    /**
     * Leaves locale, gender, both names, timeZone, the profile times and locationMeta at their
     * empty-string defaults.
     */
    public UserData(String zuid, String email, String displayName, boolean isSSOAccount, String location,
             String currScopes, String accountsBaseURL,  boolean isSignedIn, String appLockStatus,
             boolean mfaWithBioMetricConfigured, boolean mfaSetupCompleted) {
        this.zuid = zuid;
        this.email = email;
        this.displayName = displayName;
        this.isSSOAccount = isSSOAccount;
        this.location = location;
        this.currScopes = currScopes;
        this.accountsBaseURL = accountsBaseURL;
        this.isSignedIn = isSignedIn;
        this.appLockStatus = appLockStatus;
        this.mfaWithBioMetricConfigured = mfaWithBioMetricConfigured;
        this.mfaSetupCompleted = mfaSetupCompleted;
    }

    /**
     * The listener later receives this instance, while any refreshed fields are written to the
     * SDK's current user object.
     */
    public void refreshAndReturnUserData(Context context, UserFetchListener userFetchCallback) {
        getUserInfo(context, userFetchCallback);
    }


    /**
     * On the main thread the work runs in an AsyncTask and the listener is called from
     * onPostExecute; off the main thread it runs on the caller's thread and the listener is called
     * there.
     */
    void getUserInfo(Context context, UserFetchListener userFetchCallback) {
        // Both branches accept the token only when it is non-null and passes isValidToken;
        // otherwise no request is sent and the listener gets iam_network_response_error.
        if (Util.isMainThread()) {
            UserData currUser = this;
             new AsyncTask<Void , Void, IAMNetworkResponse>() {
                @Override
                protected IAMNetworkResponse doInBackground(Void... voids) {
                    IAMToken iamToken = IAMOAuth2SDKImpl.Companion.getInstance(context).getTokenFromBG(currUser);
                    if(iamToken != null && IAMOAuth2SDK.getInstance(context).isValidToken(iamToken)) {
                        return  callToFetchProfileInfo(context, iamToken.getToken());
                    }
                    return null;
                }

                 @Override
                 protected void onPostExecute(IAMNetworkResponse iamNetworkResponse) {
                     super.onPostExecute(iamNetworkResponse);
                     if(iamNetworkResponse == null) {
                         userFetchCallback.onFailed(IAMErrorCodes.iam_network_response_error);
                     } else {
                         checkAndUpdateUserData(context, iamNetworkResponse, userFetchCallback);
                     }
                 }
             }.execute();
        } else {
            IAMToken iamToken = IAMOAuth2SDKImpl.Companion.getInstance(context).getTokenFromBG(this);
            if(iamToken != null && IAMOAuth2SDK.getInstance(context).isValidToken(iamToken))
            {
                checkAndUpdateUserData(context, callToFetchProfileInfo(context, iamToken.getToken()), userFetchCallback);
            } else {
                userFetchCallback.onFailed(IAMErrorCodes.iam_network_response_error);
            }
        }
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the locally stored profile photo of this user as a bitmap.
     * @param in - Application context
     * @return - Bitmap
     */
    @Deprecated
    public Bitmap getPhoto(Context in) {
        // Without a zuid there is no key for the stored image, so null is returned without a
        // lookup.
        if (zuid != null) {
            return ImageUtil.getImageBitmap(in, zuid);
        }
        return null;
    }

    public String getZuid() {
        return zuid;
    }

    /**
     * A null or empty string returns null without parsing. A parse failure is logged and also
     * returns null, and because the cache stays null the next call parses again.
     */
    public JSONArray getLocationMeta() {
        if (locationMetaJson == null) {
            if (locationMeta != null && !locationMeta.isEmpty()) {
                try {
                    locationMetaJson = new JSONArray(locationMeta);
                }catch (JSONException e) {
                    LogUtil.sendLogs(e);
                }
            }
        }

        return locationMetaJson;
    }

    public String getLocationMetaString() {
        return locationMeta;
    }

    public String getLocation() {
        return location;
    }

    public String getCurrScopes() {
        return currScopes;
    }

    public String getAccountsBaseURL() {
        return accountsBaseURL;
    }

    public boolean isSSOAccount() {
        return isSSOAccount;
    }

    /**
     * Returns the text before the first literal pipe: "ab|cd" gives "ab", a locale with no pipe
     * comes back whole, and "" gives "". The escape is needed because a bare pipe as a regex
     * matches the empty string and would split between every character.
     */
    public String getCountryCode() {
        String[] localeArray = locale.split("\\|");
        return localeArray[0];
    }

    public String getGender() {
        return gender;
    }

    public String getLocale() {
        return locale;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    protected void setLocationMeta(String locationMeta) {
        this.locationMeta = locationMeta;
    }

    /**
     * Returns the DCL data for this account's location, or null if it cannot be resolved.
     * @return - DCLData object
     */
    public DCLData getDCLData() {
        // Any exception thrown while resolving is swallowed and ends in null, so callers must
        // handle a null result.
        try {
            return DCLData.getTargetDCLData(getLocationMeta(), location);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * This method will return the saved photo data as a byte[].
     */
    byte[] getPhotoData() {
        return this.photoData;
    }

    /**
     * Marks the account as an SSO account.
     */
    protected void setSSOAccount() {
        isSSOAccount = true;
    }

    void setPhotoData(byte[] data) {
        this.photoData = data;
    }

    /**
     * Order matters: setUserInfoFetched compares and stores the photo time first, so getProfile
     * knows whether to clear the cached image. The profile fields are then updated through the
     * overload that takes no listener.
     */
    private void checkAndCallProfilePhoto(Context context, String token, IAMNetworkResponse iamNetworkResponse,
                                     ImageLoadingLibrary.PhotoFetchCallback callback) {
        boolean refresh = setUserInfoFetched(context, iamNetworkResponse);
        getProfile(context, token, callback, refresh);
        checkAndUpdateUserData(context, iamNetworkResponse);
    }

    /**
     * Uses the same threading split as getUserInfo. On the main thread the request runs in an
     * AsyncTask and the follow-up runs in onPostExecute; elsewhere both run on the calling thread.
     */
    void getProfileInfo(Context context, String token, ImageLoadingLibrary.PhotoFetchCallback callback) {
        if (Util.isMainThread()) {
             new AsyncTask<Void, Void, IAMNetworkResponse>() {
                @Override
                protected IAMNetworkResponse doInBackground(Void... voids) {
                    return callToFetchProfileInfo(context, token);
                }

                 @Override
                 protected void onPostExecute(IAMNetworkResponse iamNetworkResponse) {
                     super.onPostExecute(iamNetworkResponse);
                     checkAndCallProfilePhoto(context, token, iamNetworkResponse, callback);
                 }
             }.execute();
        } else {
            checkAndCallProfilePhoto(context, token, callToFetchProfileInfo(context, token), callback);
        }

    }



    /**
     * Sends a GET to this account's profile URL with the common headers plus an Authorization
     * header made of a fixed scheme prefix and the token. The call blocks, and every shown caller
     * runs it from doInBackground or from a caller off the main thread.
     */
    private IAMNetworkResponse callToFetchProfileInfo(Context context, String token) {
        String profileURL = URLUtils.getProfileUrl(context, this);
        HashMap headerParams = Util.getHeaderParam(context);
        headerParams.put("Authorization", "Zoho-oauthtoken " + token);
        return NetworkingUtil.getInstance(context).get(profileURL, headerParams);
    }

    /**
     * Returns true only when the response succeeded, holds a profile object and its
     * photo_updated_time differs from the stored value. Network failures and parse errors both
     * yield false, so the cached photo is kept.
     */
    private Boolean setUserInfoFetched(Context context, IAMNetworkResponse response) {
        if(response.isSuccess()) {
            JSONObject jsonObject = response.getResponse();
            try {
                JSONObject profileJSON = jsonObject.getJSONObject("profile");
                String profileUpdatedTime = profileJSON.optString("photo_updated_time");
                return checkForProfilePicUpdate(context, profileUpdatedTime);
            } catch (Exception ex) {
                LogUtil.sendLogs(ex);
                Util.getErrorCode(ex);
            }

        } else {
            // The network exception is attached as the trace of the response's error code; nothing
            // is reported to a caller from here.
            response.getIamErrorCodes().setTrace(response.getException());
        }
        return false;
    }

    void checkAndUpdateUserData(Context context, IAMNetworkResponse iamNetworkResponse,
                                UserFetchListener userFetchCallback) {
        IAMOAuth2SDK iamOAuth2SDK = IAMOAuth2SDK.getInstance(context);
        UserData savedUserData = iamOAuth2SDK.getCurrentUser();

        // Only acts for an account that is signed in and whose zuid matches the SDK's current
        // user; in any other case it returns without calling the listener.
        if(!isSignedIn || savedUserData == null || !savedUserData.zuid.equals(this.zuid)) {
            return;
        }

        IAMErrorCodes errorCodes = null;
        if(iamNetworkResponse.isSuccess()) {

            JSONObject jsonObject = iamNetworkResponse.getResponse();
            try {
                JSONObject userObject = jsonObject.getJSONObject("profile");
                String userProfileDataTime = userObject.optString("updated_time");
                // hasUserProfileDataChanged has already stored the new time, so the fields must be
                // copied inside this block. They go onto savedUserData, the current user, which is
                // then set back on the SDK and saved in the database.
                if (hasUserProfileDataChanged(context, userProfileDataTime)) {
                    savedUserData.gender = userObject.optString("gender");
                    savedUserData.locale = userObject.optString("locale");
                    savedUserData.firstName = userObject.optString("first_name");
                    savedUserData.lastName = userObject.optString("last_name");
                    savedUserData.timeZone = userObject.optString("time_zone");
                    iamOAuth2SDK.setCurrentUser(savedUserData);
                    DBHelper.getInstance(context).addUser(savedUserData);
                }
                // Success is reported whether or not anything changed. It passes this instance
                // rather than savedUserData, so the listener's object can hold the older field
                // values.
                userFetchCallback.onSuccess(this);
                return;
            } catch (Exception ex) {
                LogUtil.sendLogs(ex);
                errorCodes = Util.getErrorCode(ex);
            }

        }
        else {
            errorCodes = iamNetworkResponse.getIamErrorCodes();
            errorCodes.setTrace(iamNetworkResponse.getException());
        }
        // Reached after a failed response or a parse error. errorCodes holds either the code
        // mapped from the exception or the response's own code with its trace.
        userFetchCallback.onFailed(errorCodes);
    }

    /**
     * Performs the same update as the listener overload, for the photo path. Errors are only
     * logged or traced, never returned.
     */
    void checkAndUpdateUserData(Context context, IAMNetworkResponse iamNetworkResponse) {
        IAMOAuth2SDK iamOAuth2SDK = IAMOAuth2SDK.getInstance(context);
        UserData savedUserData = iamOAuth2SDK.getCurrentUser();

        if(!isSignedIn || savedUserData == null || !savedUserData.zuid.equals(this.zuid)) {
            return;
        }

        if(iamNetworkResponse.isSuccess()) {

            JSONObject jsonObject = iamNetworkResponse.getResponse();
            try {
                JSONObject userObject = jsonObject.getJSONObject("profile");
                String userProfileDataTime = userObject.optString("updated_time");
                if (hasUserProfileDataChanged(context, userProfileDataTime)) {
                    savedUserData.gender = userObject.optString("gender");
                    savedUserData.locale = userObject.optString("locale");
                    savedUserData.firstName = userObject.optString("first_name");
                    savedUserData.lastName = userObject.optString("last_name");
                    savedUserData.timeZone = userObject.optString("time_zone");
                    iamOAuth2SDK.setCurrentUser(savedUserData);
                    DBHelper.getInstance(context).addUser(savedUserData);
                }
                return;
            } catch (Exception ex) {
                LogUtil.sendLogs(ex);
                Util.getErrorCode(ex);
            }

        }
        else {
            iamNetworkResponse.getIamErrorCodes().setTrace(iamNetworkResponse.getException());
        }
    }

    /**
     * When refresh is true, this zuid's cached image is cleared first. The photo is then requested
     * with two bundled drawables as placeholders, the circular transform and the same
     * authorization headers. With a null callback the cache may still be cleared, but no request
     * is made.
     */
    void getProfile(Context context, String token, ImageLoadingLibrary.PhotoFetchCallback callback, boolean refresh) {
        String photoUrl = URLUtils.getPhotoUrl(context, this);
        ImageLoadingLibrary imageLoadingLibrary = new ImageLoadingLibrary();
        if(refresh) {
            imageLoadingLibrary.clearCache(context, zuid);
        }
        ImageData imageData = new ImageData(photoUrl, ContextCompat.getDrawable(context, R.drawable.profile_avatar),
                ContextCompat.getDrawable(context, R.drawable.com));
        HashMap headerParams = Util.getHeaderParam(context);
        headerParams.put("Authorization", "Zoho-oauthtoken " + token);
        Transformation circularImage = ImageUtilConfig.Companion.getInstance().getCircularImage();
        if(callback != null) {
            imageLoadingLibrary.getImage(context, imageData, headerParams, circularImage, callback, zuid);
        }
    }


    /**
     * A null stored time counts as a change. For example, stored "100" and server "100" return
     * false with no write, while stored "100" with server "120", or stored null, save the new
     * value and return true.
     */
    boolean checkForProfilePicUpdate(Context context, String updatedTime) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        String existingProfileTime = dbHelper.getProfilePicUpdatedTime(this.zuid);

        if(existingProfileTime != null && existingProfileTime.equals(updatedTime)) {
            return false;
        }

        dbHelper.updateProfilePicUpdateTime(this.zuid, updatedTime);
        return true;
    }

    /**
     * Does the same check for profile data. The new time is saved before returning true, so a
     * second call with the same value returns false.
     */
    boolean hasUserProfileDataChanged(Context context, String updatedTime) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        String existingProfileTime = dbHelper.getProfileUpdateTime(this.zuid);

        if(existingProfileTime.equals(updatedTime)) {
            return false;
        }

        dbHelper.updateProfileDataTime(this.zuid, updatedTime);
        return true;
    }

    /**
     * Starts the SDK's invalid-token handling for a non-null token; the failure then carries the
     * token status name as its trace. A null token is reported as a plain failure.
     */
    private void handleInvalidToken(Context context, IAMToken iamToken, ImageLoadingLibrary.PhotoFetchCallback callback) {
        if (iamToken == null) {
            if(callback != null) {
                callback.photoFetchFailed(ImageErrorCodes.PHOTO_FETCH_FAILED);
            }
            return;
        }
        // The token status name is wrapped in a new exception and set as the trace of the photo
        // error given to the callback.
        IAMErrorCodes iamErrorCodes = iamToken.getStatus();
        final ImageErrorCodes imageErrorCodes = ImageErrorCodes.PHOTO_FETCH_FAILED;
        imageErrorCodes.setTrace(new Exception(iamErrorCodes.getName()));
        // Only the failure hook forwards to the callback; the initiated and complete hooks do
        // nothing here.
        IAMOAuth2SDK.getInstance(context).handleInvalidToken(this, iamToken, new IAMTokenCallback() {
            @Override
            protected void onTokenFetchInitiated() {
            }

            @Override
            protected void onTokenFetchComplete(IAMToken iamToken) {
               
            }

            @Override
            protected void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                if(callback != null) {
                    callback.photoFetchFailed(imageErrorCodes);
                }
            }
        });
        // The callback also receives the failure right after handling starts, without waiting for
        // the token outcome.
        if(callback != null) {
            callback.photoFetchFailed(imageErrorCodes);
        }
    }

    /**
     * isCalledInternally decides what happens to an unusable token. When true, the token is
     * recorded in errorToken and PHOTO_FETCH_FAILED is reported directly. When false, the token
     * goes to handleInvalidToken.
     */
    protected void getPhoto(Context context, ImageLoadingLibrary.PhotoFetchCallback callback, boolean isCalledInternally) {
        if (Util.isMainThread()) {
            UserData currUser = this;
            new AsyncTask<Void, Void, IAMToken>() {
                @Override
                protected IAMToken doInBackground(Void... voids) {
                    return IAMOAuth2SDKImpl.Companion.getInstance(context).getTokenFromBG(currUser);
                }

                @Override
                protected void onPostExecute(IAMToken iamToken) {
                    super.onPostExecute(iamToken);
                    if(iamToken != null && IAMOAuth2SDK.getInstance(context).isValidToken(iamToken)) {
                        // Photo fetch in case of success
                        getProfileInfo(context, iamToken.getToken(), callback);
                    } else if (isCalledInternally) {
                        // currUser is this same instance, so the token is recorded on it from
                        // onPostExecute on the main thread.
                        currUser.errorToken = iamToken;
                        callback.photoFetchFailed(ImageErrorCodes.PHOTO_FETCH_FAILED);
                    } else {
                        handleInvalidToken(context, iamToken, callback);
                    }
                }
            }.execute();
        } else {
            IAMToken iamToken = IAMOAuth2SDKImpl.Companion.getInstance(context).getTokenFromBG(this);
            if(iamToken != null && IAMOAuth2SDK.getInstance(context).isValidToken(iamToken)) {
                // Photo fetch in case of success
                getProfileInfo(context, iamToken.getToken(), callback);
            } else if (isCalledInternally) {
                errorToken = iamToken;
                callback.photoFetchFailed(ImageErrorCodes.PHOTO_FETCH_FAILED);
            } else {
                handleInvalidToken(context, iamToken, callback);
            }
        }
    }

    /**
     * Fetches the profile photo through ImageLoadingLibrary, clearing the cached photo if it was updated since the last fetch.
     */
    public void getPhoto(Context context, ImageLoadingLibrary.PhotoFetchCallback callback) {
        // On the main thread, a non-null token whose status is inactive_refreshtoken gets neither
        // a fetch nor handleInvalidToken, so the callback is not called. Off the main thread,
        // every unusable token goes to handleInvalidToken.
        if (Util.isMainThread()) {
            UserData currUser = this;
            new AsyncTask<Void, Void, IAMToken>() {
                @Override
                protected IAMToken doInBackground(Void... voids) {
                    return IAMOAuth2SDKImpl.Companion.getInstance(context).getTokenFromBG(currUser);
                }

                @Override
                protected void onPostExecute(IAMToken iamToken) {
                    super.onPostExecute(iamToken);
                    if(iamToken != null && IAMOAuth2SDK.getInstance(context).isValidToken(iamToken)) {
                        // Photo fetch in case of success
                        getProfileInfo(context, iamToken.getToken(), callback);
                    } else if(iamToken == null || iamToken.getStatus() != IAMErrorCodes.inactive_refreshtoken) {
                        handleInvalidToken(context, iamToken, callback);
                    }
                }
            }.execute();
        } else {
            IAMToken iamToken = IAMOAuth2SDKImpl.Companion.getInstance(context).getTokenFromBG(this);
            if(iamToken != null && IAMOAuth2SDK.getInstance(context).isValidToken(iamToken)) {
                // Photo fetch in case of success
                getProfileInfo(context, iamToken.getToken(), callback);
            } else {
                handleInvalidToken(context, iamToken, callback);
            }
        }

    }

    /**
     * Receives the result of getUserInfo and refreshAndReturnUserData. onFailed covers token,
     * network and parse failures, and neither method is called when checkAndUpdateUserData skips
     * the account.
     */
    public interface UserFetchListener {
        void onSuccess(UserData userDataFetched);
        void onFailed(IAMErrorCodes iamErrorCode);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the fields the parcel constructor reads, in the same order; the byte array may
     * be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(location);
        dest.writeString(zuid);
        dest.writeString(displayName);
        dest.writeString(currScopes);
        dest.writeString(accountsBaseURL);
        dest.writeByteArray(photoData);
        dest.writeByte((byte) (isSSOAccount ? 1 : 0));
        dest.writeString(locale);
        dest.writeString(gender);
        dest.writeString(firstName);
        dest.writeString(timeZone);
        dest.writeString(lastName);
        dest.writeString(appLockStatus);
    }

    @Override
    public String toString() {
        // Leaves out photoData, isSignedIn, locationMeta, the MFA flags and the profile times.
        return "email='" + email + '\'' + "\n"
                + ", location='" + location + '\'' + "\n"
                + ", zuid='" + zuid + '\'' + "\n"
                + ", displayName='" + displayName + '\'' + "\n"
                + ", currScopes='" + currScopes + '\'' + "\n"
                + ", accountsBaseURL='" + accountsBaseURL + '\'' + "\n"
                + ", isSSOAccount='" + isSSOAccount + '\'' + "\n"
                +", locale='"+locale + '\''+"\n"
                +", gender='" + gender + '\''+"\n"
                +", firstName='" + firstName + '\''+ "\n"
                +", timeZone='" + timeZone + '\''+"\n"
                +", lastName='" + lastName + '\''
                + ", appLockStatus='" + appLockStatus + '\'' ;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends on zuid alone; null or any other type is unequal.
        UserData oUser = o instanceof UserData ? (UserData) o : null;
        if(oUser != null)
            return zuid.equals(oUser.zuid);
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing zuid alone; a null zuid hashes to 0.
        return zuid != null ? zuid.hashCode() : 0;
    }

    public boolean isMfaWithBioMetricConfigured() {
        return mfaWithBioMetricConfigured;
    }

    public boolean isMfaSetupCompleted() {
        return mfaSetupCompleted;
    }
}
