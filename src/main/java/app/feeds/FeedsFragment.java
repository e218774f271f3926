package app.feeds;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.files.Logger2;
import app.model.ItemHolder;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.ResponseParser;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.ui.ToastHelper;

/**
 * Feed screen. Its two response handlers turn raw API replies into adapter updates, error text and
 * user messages.
 */
public class FeedsFragment extends BaseNetworkFragment {

	/**
	 * Handles one feed request. onSuccess passes a JSON array to the ResponseParser method chosen
	 * by type, and StreamFeedCallback receives the parsed items.
	 */
	private class StreamFeedResponseHandler extends StreamsApi2.RequestCallback {

		/**
		 * Receives the parsed result and always works on handler.fragment.
		 */
		private class StreamFeedCallback implements ApiCallback<ItemHolder>{

			final StreamFeedResponseHandler handler;

			StreamFeedCallback(StreamFeedResponseHandler handler) {
				this.handler = handler;
			}

			@Override
			public void onFailure(StreamsException streamsException) {
				// Online state is refreshed before the error is given to handleFeedsErrorFor.
				getAdapter(handler.fragment).setOnline(isOnline(handler.fragment));
				handleFeedsErrorFor(handler.fragment, streamsException);

				// A refresh is forced here only for an empty list. A non-empty list is left as it
				// is.
				if (getAdapter( handler.fragment).getList().isEmpty()) {
					getAdapter( handler.fragment).notifyDataSetChanged();
				}
			}

			@Override
			public void onError(VolleyError volleyError) {

				try {
					// Falls back to the application context because getContext() returns null once
					// the fragment is detached.
					String error = ErrorMessages.getErrorMessage(
							volleyError,
							(handler.fragment.getContext() == null
									? StreamsApplication.getInstance()
									: handler.fragment.getContext())
					);
					getAdapter( handler.fragment).setError(error, false);
				} catch (Exception ignored) {
					Logger2.INSTANCE.logDebug("onVolleyException exception", "onVolleyException" + ignored, null);
				}

				// The cache load runs before the emptiness check below, so the snackbar decision
				// sees any items it puts in the list.
				loadFromCacheFor(handler.fragment, handler.fromCache);

				// A snackbar needs items still on screen and a page the user can see. getView()
				// may be null, hence the catch.
				if (!getAdapter( handler.fragment).getList().isEmpty() && handler.fragment.getUserVisibleHint()) {
					try {
						Snackbar.make(
										handler.fragment.getView(),
										ErrorMessages.getMessage(
												volleyError,
												(handler.fragment.getContext() == null)
														? StreamsApplication.getInstance()
														: handler.fragment.getContext()
										),
										Snackbar.LENGTH_SHORT
								)
										.show();
					} catch (Exception e) {
						Logger2.INSTANCE.logDebug("getview exception", "getview error" + e, null);
					}
				}
				getAdapter( handler.fragment).notifyDataSetChanged();
			}

			@Override
			public void onSuccess(ItemHolder itemHolder) {
				getAdapter( handler.fragment).setOnline(isOnline(handler.fragment));
				ArrayList items = itemHolder.items;
				getAdapter( handler.fragment).addNewItems( items);
				// The new_streams_feed view is shown only for a non-empty batch and only while the
				// fragment has a view.
				if (items != null && items.size() > 0) {
					if (handler.fragment.getView() != null) {
						handler.fragment.getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
					}
				}


				if (getAdapter( handler.fragment).getList().isEmpty()) {
					getAdapter( handler.fragment).notifyDataSetChanged();
				}
			}
		}

		final FeedsFragment fragment;
		final String type;
		final boolean fromCache;

		StreamFeedResponseHandler(FeedsFragment fragment, boolean fromCache, String type) {
			this.fragment = fragment;
			this.fromCache = fromCache;
			this.type = type;
		}

		@Override
		public void onError(VolleyError error) {
			setLoadStarted( fragment, false);

			try {
				// networkResponse is null when no HTTP response arrived. The resulting exception
				// lands in the catch, so only a real 400 status gets the unableToReach toast.
				if (error.networkResponse.statusCode == 400) {
					ToastHelper.makeToastFromText(fragment.getContext(), fragment.getResources().getString(R.string.unableToReach), Toast.LENGTH_SHORT).show();

				}
			} catch (Exception ex) {
				Logger2.INSTANCE.logDebug("onResponseErrorHandler exception", "onResponseErrorHandler" + ex, null);
			}

			// The newFeedsCall flag is cleared on every reply, error or success.
			fragment.getArguments().putBoolean("newFeedsCall", false);
			try {
				String errMsg = ErrorMessages.getErrorMessage(error, (fragment.getContext() == null) ? StreamsApplication.getInstance() : fragment.getContext());
				getAdapter( fragment).setError(errMsg, false);
			} catch (Exception ignored) {
				Logger2.INSTANCE.logDebug("onResponseErrorHandler exception", "onResponseErrorHandler" + ignored, null);
			}

			// With items on screen and the page visible, the error shows as a snackbar on the
			// view. Without a view it shows as a toast on the application context. The adapter is
			// refreshed only for a non-empty list here.
			if (!getAdapter( fragment).getList().isEmpty()) {
				if (fragment.getUserVisibleHint()) {

					try {
						if (fragment.getView() != null) {
							try {
								Snackbar.make(fragment.getView(), ErrorMessages.getMessage(error, fragment.getContext() == null ? StreamsApplication.getInstance() : fragment.getContext()), Snackbar.LENGTH_SHORT).show();
							} catch (Exception e) {
								Logger2.INSTANCE.logDebug("getMessage exception", "getMessage" + e, null);
							}
						} else {
							try {
								ToastHelper.makeToastFromText(StreamsApplication.getInstance(), ErrorMessages.getMessage(error, fragment.getContext() == null ? StreamsApplication.getInstance() : fragment.getContext()), Toast.LENGTH_SHORT).show();
							} catch (Exception ex) {
								Logger2.INSTANCE.logDebug("getMessage", "ERROR" + ex, null);
							}
						}
					}catch(Exception ex){
						Logger2.INSTANCE.logDebug("get message error", "error for get message" + ex, null);
					}
				}
				getAdapter( fragment).notifyDataSetChanged();
			}
			// The cache fallback runs last, after the error has been shown.
			loadFromCacheFor( fragment, fromCache);
		}

		@Override
		public void onSuccess(Object object) {
			setLoadStarted( fragment, false);
			fragment.getArguments().putBoolean("newFeedsCall", false);
			JSONArray response = new JSONArray();
			try {
				// A JSON object instead of an array carries a server error
				boolean isNotArray = false;
				try {
					// A reply that is not a String throws ClassCastException into the catch.
					// isNotArray then stays false and the reply is treated as a JSONArray below.
					if (((String) object).startsWith("{")) {
						isNotArray = true;
					}
				} catch (Exception ex) {
					Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler" + ex, null);
				}
				if (isNotArray) {
					try {
						// Expected error shape: {"response":{"error":{"message":...,"code":...}}}.
						// An object without "response" is dropped. Either way the method returns,
						// and no parser runs for an object reply.
						JSONObject obj = new JSONObject((String) object);
						if (obj.has("response")) {
							try {
								JSONObject msgObject = obj.getJSONObject("response").getJSONObject("error");
								StreamsException exception = new StreamsException(null, msgObject.getString("message"), msgObject.getString("code"));
								getAdapter( fragment).setOnline(isOnline(fragment));
								handleFeedsErrorFor(fragment, exception);

								if (getAdapter( fragment).getList().isEmpty()) {
									getAdapter( fragment).notifyDataSetChanged();
								}
							} catch (JSONException ex) {
								Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler issue" + ex, null);
							}
						}
					} catch (JSONException ex) {
						Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler case issue" + ex, null);
					}
					return;
				}
			} catch (Exception ex) {
				Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler" + ex, null);
			}
			try {
				if (object instanceof String) {
					response = new JSONArray((String) object);
				} else {
					// If the string fails to parse, response stays the empty array created above.
					// The parser still runs and gets no items.
					response = (JSONArray) object;
				}
			} catch (JSONException ex) {
				Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHand issue" + ex, null);
			}

			StreamFeedCallback callback = new StreamFeedCallback(this);
			ResponseParser parser = ResponseParser.getInstance();

			// Only these two exact type strings pick a group wall parser. Every other type uses
			// parseFeeds with the "view" argument.
			if (type.equals("View Group Wall Tasks")) {
				parser.parseGroupWallTasks(response, callback);
			} else if (type.equals("View Group Wall Notes")) {
				parser.parseGroupWallNotes(response, callback);
			} else
				parser.parseFeeds(response, fragment.getArguments().getString("view"), callback);
		}
	}

	/**
	 * Same reply and error handling as StreamFeedResponseHandler. The difference is that parsed
	 * items go through applyFeedsResultFor together with source and fromCache.
	 */
	private class StreamListResponseHandler extends StreamsApi2.RequestCallback {
		final FeedsFragment fragment;
		final String type;
		final String source;

		final boolean fromCache;

		StreamListResponseHandler(FeedsFragment fragment, String source, boolean fromCache,
				String type) {
			this.fragment = fragment;
			this.source = source;
			this.fromCache = fromCache;
			this.type = type;
		}

		@Override
		public void onError(VolleyError error) {
			setLoadStarted( fragment, false);
			try {
				if (error.networkResponse.statusCode == 400) {
					ToastHelper.makeToastFromText(fragment.getContext(), fragment.getResources().getString(R.string.unableToReach), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Logger2.INSTANCE.logDebug(" handler", "response handler error" + ex, null);
			}

			fragment.getArguments().putBoolean("newFeedsCall", false);
			try {
				String errMsg = ErrorMessages.getErrorMessage(error, (fragment.getContext() == null) ? StreamsApplication.getInstance() : fragment.getContext());
				getAdapter( fragment).setError(errMsg, false);
			} catch (Exception ignored) {
				Logger2.INSTANCE.logDebug(" handler", "response handler error" + ignored, null);
			}
			if (!getAdapter( fragment).getList().isEmpty()) {
				if (fragment.getUserVisibleHint()) {
					try {
						if (fragment.getView() != null) {
							try {
								Snackbar.make(fragment.getView(), ErrorMessages.getMessage(error, fragment.getContext() == null ? StreamsApplication.getInstance() : fragment.getContext()), Snackbar.LENGTH_SHORT).show();
							} catch (Exception e) {
								Logger2.INSTANCE.logDebug(" handler", "response error" + e, null);
							}
						} else {
							try {
								ToastHelper.makeToastFromText(StreamsApplication.getInstance(), ErrorMessages.getMessage(error, fragment.getContext() == null ? StreamsApplication.getInstance() : fragment.getContext()), Toast.LENGTH_SHORT).show();
							} catch (Exception ex) {
								Logger2.INSTANCE.logDebug(" handler", "response issue for handler" + ex, null);
							}
						}
					} catch (Exception ex) {
						Logger2.INSTANCE.logDebug(" exception handler", "response handler error" + ex, null);
					}
				}
				getAdapter( fragment).notifyDataSetChanged();
			}

			// The cache fallback runs after the error message, so a snackbar reflects only the
			// items that were on screen before it.
			loadFromCacheFor( fragment, fromCache);
		}

		/**
		 * Receives the parsed list result and always works on handler.fragment.
		 */
		private class StreamListCallback implements ApiCallback<ItemHolder>{

			final StreamListResponseHandler handler;

			StreamListCallback(StreamListResponseHandler handler) {
				this.handler = handler;
			}

			@Override
			public void onFailure(StreamsException streamsException) {
				getAdapter( handler.fragment).setOnline(isOnline(handler.fragment));
				handleFeedsErrorFor(handler.fragment, streamsException);

				if (getAdapter( handler.fragment).getList().isEmpty()) {
					getAdapter( handler.fragment).notifyDataSetChanged();
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				try {
					String errMsg = ErrorMessages.getErrorMessage(volleyError, (handler.fragment.getContext() == null) ? StreamsApplication.getInstance() : handler.fragment.getContext());
					getAdapter( handler.fragment).setError(errMsg, false);
				} catch (Exception ignored) {
					Logger2.INSTANCE.logDebug("onVolleyException handler", "onVolleyException error" + ignored, null);
				}
				// The cache load comes before the emptiness check, so the snackbar decision
				// includes any items it adds.
				loadFromCacheFor( handler.fragment, handler.fromCache);
				if (!getAdapter( handler.fragment).getList().isEmpty() && handler.fragment.getUserVisibleHint()) {
					try {
						Snackbar.make(handler.fragment.getView(), ErrorMessages.getMessage(volleyError, handler.fragment.getContext() == null ? StreamsApplication.getInstance() : handler.fragment.getContext()), Snackbar.LENGTH_SHORT).show();
					} catch (Exception e) {
						Logger2.INSTANCE.logDebug("adapter getlist handler", "adapter getlist error" + e, null);
					}
				}
				getAdapter( handler.fragment).notifyDataSetChanged();
			}

			@Override
			public void onSuccess(ItemHolder itemHolder) {
				getAdapter( handler.fragment).setOnline(isOnline(handler.fragment));
				// Source and fromCache travel with the items, because how they are applied depends
				// on them.
				applyFeedsResultFor(
						handler.fragment, itemHolder, handler.source, handler.fromCache
				);

				if (getAdapter( handler.fragment).getList().isEmpty()) {
					getAdapter( handler.fragment).notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onSuccess(Object object) {

			setLoadStarted( fragment, false);
			fragment.getArguments().putBoolean("newFeedsCall", false);
			JSONArray response = new JSONArray();
			try {
				// A JSON object instead of an array carries a server error
				boolean isNotArray = false;
				try {
					// A non-String reply throws into the catch and is then handled as a JSONArray.
					if (((String) object).startsWith("{")) {
						isNotArray = true;
					}
				} catch (Exception ex) {
					Logger2.INSTANCE.logDebug("response handler", "onResponseSuccessHandler" + ex, null);
				}
				if (isNotArray) {
					try {
						JSONObject obj = new JSONObject((String) object);
						if (obj.has("response")) {
							try {
								JSONObject msgObject = obj.getJSONObject("response").getJSONObject("error");
								StreamsException exception = new StreamsException(null, msgObject.getString("message"), msgObject.getString("code"));
								getAdapter( fragment).setOnline(isOnline(fragment));
								handleFeedsErrorFor(fragment, exception);

								if (getAdapter( fragment).getList().isEmpty()) {
									getAdapter( fragment).notifyDataSetChanged();
								}
							} catch (JSONException ex) {
								Logger2.INSTANCE.logDebug("response handler", "onResponseSuccessHandler issue" + ex, null);
							}
						}
					} catch (JSONException ex) {
						Logger2.INSTANCE.logDebug("response handler", "JSONException handler issue" + ex, null);
					}
					return;
				}
			} catch (Exception ex) {
				Logger2.INSTANCE.logDebug("response handler", "onResponseSuccessHandler" + ex, null);
			}
			try {
				if (object instanceof String) {
					response = new JSONArray((String) object);
				} else {
					response = (JSONArray) object;
				}
			} catch (JSONException ex) {
				Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler" + ex, null);
			}

			StreamListCallback callback = new StreamListCallback(this);
            ResponseParser parser = ResponseParser.getInstance();

            if (type.equals("View Group Wall Tasks")) {
                parser.parseGroupWallTasks(response, callback);
            } else if (type.equals("View Group Wall Notes")) {
                parser.parseGroupWallNotes(response, callback);
            } else {
                parser.parseFeeds(response, fragment.getArguments().getString("view"), callback);
            }
		}
	}
}
